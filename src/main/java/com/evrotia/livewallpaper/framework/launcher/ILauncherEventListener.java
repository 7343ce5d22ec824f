package com.evrotia.livewallpaper.framework.launcher;

/**
 * Events the launcher reports to the wallpaper, see WallpaperBroadcastReceiver.
 */
public interface ILauncherEventListener {
	public void onLauncherLongClickStart(float x, float y);

	public void onLauncherLongClickEnd();

	public void onLauncherLongClick(float x, float y);

	public void onLauncherScrollStart(float x, float y);

	public void onLauncherScrollEnd(float x, float y);

	public void onLauncherVisible();

	public void onLauncherInVisible();

	public void onChangeLauncherLayer(int flag);

	/**
	 * The launcher jumped between its first and last screens; toHead means it went to the first.
	 */
	public void onScreenChangeBetweenHeadAndTail(boolean toHead);
}
