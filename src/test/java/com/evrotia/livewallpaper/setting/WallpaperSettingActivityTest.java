/*
 * Runs the entry-screen checks again on the settings screen, reusing the static helpers of
 * SettingConfWallpaperActivityTest. It covers the texts and recommended row, store routing with
 * and without the store or a network, the follow-us link, closing on FINISH_SETTING, and the
 * static download and browser helpers. On this screen, download, rate and follow-us are rows whose
 * first child is the label TextView, which label() reads.
 */
package com.evrotia.livewallpaper.setting;

import static com.evrotia.livewallpaper.setting.SettingConfWallpaperActivityTest.APP;
import static com.evrotia.livewallpaper.setting.SettingConfWallpaperActivityTest.PLAY;
import static com.evrotia.livewallpaper.setting.SettingConfWallpaperActivityTest.assertRecommended;
import static com.evrotia.livewallpaper.setting.SettingConfWallpaperActivityTest.assertView;
import static com.evrotia.livewallpaper.setting.SettingConfWallpaperActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private WallpaperSettingActivity open() {
		return Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
	}

	private static String label(WallpaperSettingActivity activity, int rowId) {
		// The label is the first child of the row, and the click listener sits on the row itself.
		return text(((ViewGroup) activity.findViewById(rowId)).getChildAt(0));
	}

	@Test
	public void opensWithTextsAndOneItemPerRecommendedApp() {
		WallpaperSettingActivity activity = open();
		assertEquals("Download the launcher", label(activity, R.id.setting_download));
		assertEquals("Rate this wallpaper", label(activity, R.id.setting_rate));
		assertEquals("Follow us", label(activity, R.id.setting_follow_us));
		assertEquals("More live wallpapers", text(activity.findViewById(R.id.setting_more_wallpaper)));
		assertRecommended(activity, (LinearLayout) activity.findViewById(R.id.recommendAppLayout));
	}

	@Test
	public void storeRoutesWithGooglePlay() {
		SettingConfWallpaperActivityTest.installPlay(app);
		WallpaperSettingActivity activity = open();
		activity.findViewById(R.id.setting_download).performClick();
		assertView(app, "market://details?id=com.elrilia.nextlauncher", PLAY);
		activity.findViewById(R.id.setting_rate).performClick();
		// Rate leads to the store page of this wallpaper's own package.
		assertView(app, "market://details?id=" + APP, PLAY);
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.recommendAppLayout);
		// Using the second item checks that each item carries its own package, not just the first
		// one.
		row.getChildAt(1).findViewById(R.id.clickLayout).performClick();
		assertView(app, "market://details?id=" + row.getChildAt(1).findViewById(R.id.clickLayout).getTag(), PLAY);
		activity.findViewById(R.id.setting_more_wallpaper).performClick();
		assertView(app, "https://play.google.com/store/search?q=com.elrilia.nextlauncher.liverpaper", PLAY);
	}

	@Test
	public void storeRoutesWithoutGooglePlayOrNetworkOnlyToast() {
		WallpaperSettingActivity activity = open();
		activity.findViewById(R.id.setting_rate).performClick();
		// Rate without the store shows the install-store tip, while more wallpapers shows its own
		// message.
		assertEquals(app.getString(R.string.install_playmarket_tips), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.setting_more_wallpaper).performClick();
		assertEquals(app.getString(R.string.install_google_play), ShadowToast.getTextOfLatestToast());
		SettingConfWallpaperActivityTest.cutNetwork(app);
		activity.findViewById(R.id.setting_rate).performClick();
		// With no network either, rate shows the network message instead.
		assertEquals(app.getString(R.string.networkunavailible), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void followUsOpensTheBrowser() {
		WallpaperSettingActivity activity = open();
		activity.findViewById(R.id.setting_follow_us).performClick();
		// The follow-us page opens with no package set, so any browser can handle it.
		assertView(app, "http://www.facebook.com/SampleWallpaperPage", null);
	}

	@Test
	public void finishSettingBroadcastClosesTheScreen() {
		WallpaperSettingActivity activity = open();
		// The activity listens for this broadcast while it is open, and delivery waits until the
		// main looper is idled.
		app.sendBroadcast(new Intent(WallpaperSettingActivity.FINISH_SETTING));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadFileDirectlyBroadcastsTheTrimmedRequestAndIgnoresBlanks() {
		WallpaperSettingActivity.downloadFileDirectly(app, " app.apk ", "http://example.com/app.apk", 1, "com.example.app");
		// A blank URL and then a null name are ignored, so only the first call broadcasts.
		WallpaperSettingActivity.downloadFileDirectly(app, "app.apk", " ", 1, "com.example.app");
		WallpaperSettingActivity.downloadFileDirectly(app, null, "http://example.com/app.apk", 1, "com.example.app");
		SettingConfWallpaperActivityTest.assertOneDownloadBroadcast(app);
	}

	@Test
	public void gotoBrowserOpensTheUrlAndIgnoresABlankOne() {
		// An empty URL starts nothing, just as the blank one does on the entry screen.
		WallpaperSettingActivity.gotoBrowser(app, "");
		assertNull(shadowOf(app).getNextStartedActivity());
		WallpaperSettingActivity.gotoBrowser(app, "http://example.com/");
		assertView(app, "http://example.com/", null);
	}
}
