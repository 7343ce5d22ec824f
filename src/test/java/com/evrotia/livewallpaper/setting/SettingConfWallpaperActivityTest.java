/*
 * Drives the entry screen under Robolectric: it builds the activity with setup(), clicks its views
 * and reads the intents, toasts and broadcasts recorded by the shadow application. Store links are
 * sent to the store package only when installPlay has registered it; otherwise a toast explains
 * what is missing, and with no active network a different toast appears. The static helpers here
 * are shared with WallpaperSettingActivityTest, which checks the same routes on the settings
 * screen. Robolectric gives each test a fresh application, so package and network changes do not
 * carry over between tests.
 */
package com.evrotia.livewallpaper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingConfWallpaperActivityTest {
	/**
	 * Store links must name this package so that only the store app handles them.
	 */
	static final String PLAY = "com.android.vending";
	/**
	 * The app's own package, used to resolve icon drawables and to build the wallpaper service's
	 * component name.
	 */
	static final String APP = "com.elrilia.nextlauncher.liverpaper.nextbase";

	private final Application app = RuntimeEnvironment.getApplication();

	private SettingConfWallpaperActivity open() {
		// setup() runs the activity through create, start and resume, so its views exist and their
		// click listeners are set.
		return Robolectric.buildActivity(SettingConfWallpaperActivity.class).setup().get();
	}

	static void installPlay(Context context) {
		PackageInfo info = new PackageInfo();
		info.packageName = PLAY;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PLAY;
		// Registering the package in the shadow package manager is what makes the activity treat
		// the store as installed.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	static void cutNetwork(Context context) {
		// A null active network is how the shadow connectivity service reports that there is no
		// connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Checks the next started intent is a VIEW of uri, in the given package (or none). */
	static void assertView(Application app, String uri, String pkg) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive launches in order.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
		assertEquals(pkg, intent.getPackage());
	}

	/** Checks a row of recommend_app_grid_item views: one per array entry, icon and package in order. */
	static void assertRecommended(Context context, LinearLayout row) {
		// The two arrays are parallel: entry i gives a drawable name, resolved at run time with
		// getIdentifier, and the package that item links to.
		String[] icons = context.getResources().getStringArray(R.array.app_icon_id);
		String[] pkgs = context.getResources().getStringArray(R.array.app_pkg_name);
		assertEquals(icons.length, row.getChildCount());
		for (int i = 0; i < icons.length; i++) {
			int iconId = context.getResources().getIdentifier(icons[i], "drawable", APP);
			ImageView icon = (ImageView) row.getChildAt(i).findViewById(R.id.appImageView);
			// The shadow drawable records which resource ID it was loaded from, which proves the
			// right icon was set.
			assertEquals(iconId, shadowOf(icon.getDrawable()).getCreatedFromResId());
			// The click handler builds the store link from this tag, as storeRoutesWithGooglePlay
			// shows.
			assertEquals(pkgs[i], row.getChildAt(i).findViewById(R.id.clickLayout).getTag());
		}
	}

	@Test
	public void opensWithTextsAndOneItemPerRecommendedApp() {
		SettingConfWallpaperActivity activity = open();
		assertEquals("Set wallpaper", text(activity.findViewById(R.id.sett_conf_open_btn_id)));
		assertEquals("Settings", text(activity.findViewById(R.id.sett_conf_setting_id)));
		assertEquals("Get the launcher", text(activity.findViewById(R.id.sett_conf_download_tx_id)));
		assertEquals("More wallpapers", text(activity.findViewById(R.id.sett_conf_get_more_id)));
		assertRecommended(activity, (LinearLayout) activity.findViewById(R.id.sett_conf_more_ly_id));
	}

	@Test
	public void setWallpaperAsksForThisServiceAndCloses() {
		SettingConfWallpaperActivity activity = open();
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The activity asks the system to preview this one wallpaper directly rather than opening
		// the general chooser.
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", intent.getAction());
		assertEquals(new ComponentName(APP, APP + ".LiveWallpaperEntranceService"),
				intent.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		// After launching, the entry screen finishes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setWallpaperFallsBackToTheChooser() {
		String chooser = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER";
		ComponentName handler = new ComponentName("com.example.chooser", "com.example.chooser.Chooser");
		// With checkActivities(true), startActivity throws when nothing resolves the intent.
		// Nothing handles the direct preview request, so it fails and the activity falls back to
		// the chooser action, which this handler is registered to answer.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
		IntentFilter filter = new IntentFilter(chooser);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
		shadowOf(app).checkActivities(true);
		SettingConfWallpaperActivity activity = open();
		activity.findViewById(R.id.sett_conf_open_btn_id).performClick();
		assertEquals(chooser, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void settingsOpensTheSettingsScreen() {
		SettingConfWallpaperActivity activity = open();
		activity.findViewById(R.id.sett_conf_setting_id).performClick();
		assertEquals(WallpaperSettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeRoutesWithGooglePlay() {
		installPlay(app);
		SettingConfWallpaperActivity activity = open();
		activity.findViewById(R.id.sett_conf_download_id).performClick();
		// Download leads to the launcher's store page.
		assertView(app, "market://details?id=com.elrilia.nextlauncher", PLAY);
		LinearLayout row = (LinearLayout) activity.findViewById(R.id.sett_conf_more_ly_id);
		row.getChildAt(0).findViewById(R.id.clickLayout).performClick();
		// A recommended item leads to the store page of the package in its tag.
		assertView(app, "market://details?id=" + row.getChildAt(0).findViewById(R.id.clickLayout).getTag(), PLAY);
		activity.findViewById(R.id.sett_conf_get_more_id).performClick();
		// More wallpapers uses a web search address but is still pinned to the store package.
		assertView(app, "https://play.google.com/store/search?q=com.elrilia.nextlauncher.liverpaper", PLAY);
	}

	@Test
	public void storeRoutesWithoutGooglePlayOrNetworkOnlyToast() {
		SettingConfWallpaperActivity activity = open();
		activity.findViewById(R.id.sett_conf_download_id).performClick();
		// Without the store package, download and more wallpapers show two different messages.
		assertEquals(app.getString(R.string.install_playmarket_tips), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.sett_conf_get_more_id).performClick();
		assertEquals(app.getString(R.string.install_google_play), ShadowToast.getTextOfLatestToast());
		cutNetwork(app);
		activity.findViewById(R.id.sett_conf_download_id).performClick();
		// With neither the store nor a network, the network message is the one shown.
		assertEquals(app.getString(R.string.networkunavailible), ShadowToast.getTextOfLatestToast());
		// None of these clicks started an activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadFileDirectlyBroadcastsTheTrimmedRequestAndIgnoresBlanks() {
		// The first call's name is trimmed to "app.apk"; the blank name and the empty URL in the
		// next two calls send nothing.
		SettingConfWallpaperActivity.downloadFileDirectly(app, " app.apk ", "http://example.com/app.apk", 1, "com.example.app");
		SettingConfWallpaperActivity.downloadFileDirectly(app, " ", "http://example.com/app.apk", 1, "com.example.app");
		SettingConfWallpaperActivity.downloadFileDirectly(app, "app.apk", "", 1, "com.example.app");
		assertOneDownloadBroadcast(app);
	}

	/** Exactly one broadcast: DOWNLOAD_START for app.apk from http://example.com/app.apk. */
	static void assertOneDownloadBroadcast(Application app) {
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		Intent intent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(SettingConfWallpaperActivity.ACTION_DOWNLOAD_START, intent.getAction());
		// The request goes out as a broadcast with this fixed data string.
		assertEquals("download://", intent.getDataString());
		assertEquals("app.apk", intent.getStringExtra("download_file_name_key"));
		assertEquals("http://example.com/app.apk", intent.getStringExtra("download_url_key"));
		// Only the suffix is checked, because the prefix depends on the device's storage
		// directory.
		assertTrue(intent.getStringExtra("download_save_file_path_key").endsWith("/NextLauncher_Data/download/app.apk"));
		assertEquals("com.example.app", intent.getStringExtra("download_package_name_key"));
	}

	@Test
	public void gotoBrowserOpensTheUrlAndIgnoresABlankOne() {
		// A blank URL made only of spaces is ignored, just like an empty one.
		SettingConfWallpaperActivity.gotoBrowser(app, " ");
		assertNull(shadowOf(app).getNextStartedActivity());
		SettingConfWallpaperActivity.gotoBrowser(app, "http://example.com/");
		// The browser intent names no package, so any app that can view the link may open it.
		assertView(app, "http://example.com/", null);
	}
}
