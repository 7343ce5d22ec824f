package com.evrotia.livewallpaper.down;

import android.content.Context;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;
import com.evrotia.livewallpaper.setting.SettingConfWallpaperActivity;

/**
 * Helpers for getting the launcher. The routing itself (network, channel, store page or browser)
 * lives in SettingConfWallpaperActivity.gotoDownloadApp.
 */
public class DownloadUtil {

	/**
	 * <br>功能简述: 跳转下载NextLauncher
	 */
	public static void forwardToDownloadLauncher(Context context) {
		SettingConfWallpaperActivity.gotoDownloadApp(context,
				SettingConfWallpaperActivity.NEXT_LAUNCHER_PACKAGE, null, null);
	}

	/**
	 * <br>功能简述: 读取配置文件中的桌面类型 (R.string.type)。不是数字时当作0
	 */
	public static int getLauncherType(Context context) {
		String type = context.getString(R.string.type);
		int launcherType = 0;
		try {
			launcherType = Integer.parseInt(type);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return launcherType;
	}
}
