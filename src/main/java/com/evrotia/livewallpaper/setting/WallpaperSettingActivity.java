/*
 * Builds the wallpaper settings screen and sends its taps to a store app, a browser or a download
 * broadcast. onCreate adds one tile per entry in two parallel resource arrays and wires the fixed
 * rows to onClick, which hands off to static helpers that need only a Context. The number parsed
 * from R.string.uid picks the store: 201 targets the Amazon store package, any other value targets
 * the Google Play package, and only values other than 200 and 201 allow a direct APK download. A
 * FINISH_SETTING broadcast closes the screen, and its receiver lives from onCreate to onDestroy.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;
import com.evrotia.livewallpaper.down.DownloadUtil;

public class WallpaperSettingActivity extends Activity implements View.OnClickListener {
	private static final int CHANEL_ID = 200;
	private static final int AMAZON_CHANEL_ID = 201;
	
	public static final String NEXT_LAUNCHER_PACKAGE = "com.elrilia.nextlauncher";
	public static final String MORE_WALLPAPER_SEARCH = "com.elrilia.nextlauncher.liverpaper";
	private static final String GOOGLE_PACKAGE = "com.android.vending";
	private static final String AMAZON_PACKAGE = "com.amazon.venezia";

	private static final String DOWNLOAD_DIRECTORY_PATH = Environment
			.getExternalStorageDirectory() + "/NextLauncher_Data/download/";
	public static final String APP_SEARCH = "https://play.google.com/store/search?q=";
	public static final String BROWSER_APP_DETAIL = "https://play.google.com/store/apps/details?id=";
	public static final String APP_DETAIL = "market://details?id=";
	public static final String AMAZON_APP_SEARCH = "http://www.amazon.com/gp/mas/dl/android?s=";
	public static final String AMAZON_APP_DETAIL = "http://www.amazon.com/gp/mas/dl/android?p=";
	
	public static final String DOWNLOAD_TASK_ID_KEY = "download_task_id_key"; 
	public static final String DOWNLOAD_FILE_NAME_KEY = "download_file_name_key";
	public static final String DOWNLOAD_URL_KEY = "download_url_key";
	public static final String DOWNLOAD_SAVE_FILE_PATH_KEY = "download_save_file_path_key";
	public static final String DOWNLOAD_ALREADY_PERCENT_KEY = "download_already_percent_key";
	public static final String ACTION_DOWNLOAD_START = "com.elrilia.nextlauncher.download.DownloadBrocastReceiver.DOWNLOAD_START";
	public static final String DOWNLOAD_PACKAGE_NAME_KEY = "download_package_name_key";
	/**
	 * Static counter shared by every call in the process; each direct download takes the next
	 * value as its task id.
	 */
	private static int sDownloadId = 0;
	public static final String FINISH_SETTING = "finishSetting";
	
	private RelativeLayout mDownload;
	private RelativeLayout mRate;
	private RelativeLayout mFollowUs;
	private TextView mMoreWallpaper;
	private LinearLayout mRecommendAppLayout;
	
	private IntentFilter mFilter;
	private FinishReceiver mFinishReceiver;
	
	/**
	 * Recommended tiles go through gotoDownloadApp with a null url and file name, so a tap opens a
	 * store or web detail page for the tagged package.
	 */
	private View.OnClickListener mOnAppClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			String packageName = (String) v.getTag();
			gotoDownloadApp(getApplicationContext(), packageName, null, null);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		mDownload = (RelativeLayout) findViewById(R.id.setting_download);
		mRate = (RelativeLayout) findViewById(R.id.setting_rate);
		mFollowUs = (RelativeLayout) findViewById(R.id.setting_follow_us);
		mMoreWallpaper = (TextView) findViewById(R.id.setting_more_wallpaper);

		mRecommendAppLayout = (LinearLayout) findViewById(R.id.recommendAppLayout);
		initRecommendAppLayout();
		
		mDownload.setOnClickListener(this);
		mRate.setOnClickListener(this);
		mFollowUs.setOnClickListener(this);
		mMoreWallpaper.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy; both calls must stay paired, or the
		// receiver outlives the activity or the unregister call fails.
		mFinishReceiver = new FinishReceiver();
		mFilter = new IntentFilter(FINISH_SETTING);
		registerReceiver(mFinishReceiver, mFilter);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mFinishReceiver);
	}
	
	private void initRecommendAppLayout() {
		// The two arrays are read by the same index, so app_pkg_name must have at least as many
		// entries as app_icon_id.
		String[] array_id = getResources().getStringArray(R.array.app_icon_id);
		String[] array_name = getResources().getStringArray(R.array.app_pkg_name);

		LayoutInflater inflater = LayoutInflater.from(this);
		String pkgName = getPackageName();
		for (int i = 0; i < array_id.length; ++i) {
			// Icon names are resolved at run time against this app's own package, so each name
			// must match a drawable in that package.
			int id = getResources().getIdentifier(array_id[i], "drawable", pkgName);
			String pkg = array_name[i];

			FrameLayout layout = (FrameLayout) inflater.inflate(R.layout.recommend_app_grid_item, null);
			ImageView iconImageView = (ImageView) layout.findViewById(R.id.appImageView);
			iconImageView.setImageResource(id);
			
			// The same drawable also goes into the second image view of the item layout.
			iconImageView = (ImageView) layout.findViewById(R.id.fakeImageView);
			iconImageView.setImageResource(id);

			FrameLayout appItemLayout = (FrameLayout) layout.findViewById(R.id.clickLayout);
			// The tag holds the package name read back by mOnAppClickListener. That listener
			// passes a null url, so these items never start a direct download.
			appItemLayout.setTag(pkg);
			appItemLayout.setOnClickListener(mOnAppClickListener);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			// Equal weights split the row evenly: with four entries, each tile gets a quarter of
			// the width.
			params.weight = 1;

			mRecommendAppLayout.addView(layout, params);
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		case R.id.setting_download:
			DownloadUtil.forwardToDownloadLauncher(getApplicationContext());
			break;
		case R.id.setting_rate:
			// Passing this app's own package name makes this open its store page; on a non-store
			// channel the null url sends it to the Play web page instead.
			gotoDownloadApp(WallpaperSettingActivity.this, getPackageName(), null, null);
			break;
		case R.id.setting_follow_us:
			followUs();
			break;
		case R.id.setting_more_wallpaper:
			gotoMarketSearch(WallpaperSettingActivity.this, MORE_WALLPAPER_SEARCH);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Order matters: no network shows a toast and stops. Both store channels open the store detail
	 * page and ignore url. Other channels download url directly when it is non-null, otherwise
	 * they open the Play web page in a browser.
	 */
	public static void gotoDownloadApp(final Context context, final String pkgName, final String url, String fileName) {
		// The network check runs first, so with no connection no store or browser is opened, even
		// on a store channel.
		if(isNetworkOK(context) == false) {
			Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
		} else if (getChannelId(context) == CHANEL_ID) {
				gotoMarketDetail(context, pkgName);
		} else if (getChannelId(context) == AMAZON_CHANEL_ID) {
			gotoMarketDetail(context, pkgName);
		} else if (url != null) {
			if (isCanUseSdCard() == false) {
				Toast.makeText(context, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
			}else {
				if (fileName == null) {
					// With no file name, the last segment of the package is used: "a.b.wallpaper"
					// gives "wallpaper", so the saved file is "wallpaper.apk".
					fileName = pkgName.substring(pkgName.lastIndexOf(".") + 1);
				}
				String fileFullName = fileName + ".apk";
				downloadFileDirectly(context, fileFullName, url, 1, pkgName);
				Toast.makeText(context, R.string.start_download,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			gotoBrowser(context, BROWSER_APP_DETAIL + pkgName);
		}
	}
	
	public static void gotoMarketSearch(Context context, String pkgs) {
		if(isMarketExist(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Only channel 201 uses the Amazon search URL; every other channel, including
			// unparsable ones, searches Google Play.
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				intent.setPackage(AMAZON_PACKAGE);
				intent.setData(Uri.parse(AMAZON_APP_SEARCH + pkgs));
			} else {
				intent.setPackage(GOOGLE_PACKAGE);
				intent.setData(Uri.parse(APP_SEARCH + pkgs));
			}
			// NEW_TASK is needed because callers may pass an application context, which cannot
			// start an activity without it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException exp) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				exp.printStackTrace();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		} else {
			// Reached when the channel's store package is not installed; the toast names the store
			// the user should install.
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_google_play, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public static boolean isNetworkOK(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager mag = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mag != null) {
			NetworkInfo netWorkInfo = mag.getActiveNetworkInfo();
			// A network that exists but is not connected counts as unavailable.
			if (netWorkInfo != null && netWorkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads the numeric string resource R.string.uid. A non-numeric value falls back to
	 * CHANEL_ID, so that build takes the Google Play paths. Any other number is kept as it
	 * is.
	 */
	public static int getChannelId(Context context) {
		// The 0 is overwritten on both paths, so it never reaches the caller.
		int id = 0;
		String channel = getUid(context);
		try {
			id = Integer.parseInt(channel);
		} catch (NumberFormatException e) {
			id = CHANEL_ID;
			e.printStackTrace();
		}
		return id;
	}
	
	public static String getUid(Context context) {
		return context.getString(R.string.uid);
	}
	
	public static boolean gotoMarketDetail(Context context, String packageName) {
		boolean isSuccess = false;
		if(isMarketExist(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				intent.setPackage(AMAZON_PACKAGE);
				intent.setData(Uri.parse(AMAZON_APP_DETAIL + packageName));
			} else {
				intent.setPackage(GOOGLE_PACKAGE);
				intent.setData(Uri.parse(APP_DETAIL + packageName));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				isSuccess = true;
			} catch (ActivityNotFoundException exp) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				exp.printStackTrace();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		} else {
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.install_playmarket_tips, Toast.LENGTH_SHORT).show();
			}
		}
		return isSuccess;
	}
	
	public static boolean isMarketExist(Context context) {
		String pkg = "";
		// Channel 200 and every unknown channel share the Google Play check, so only 201 looks for
		// the Amazon package.
		switch (getChannelId(context)) {
			case CHANEL_ID :
				pkg = GOOGLE_PACKAGE;
				break;
				
			case AMAZON_CHANEL_ID :
				pkg = AMAZON_PACKAGE;
				break;
	
			default :
				pkg = GOOGLE_PACKAGE;
				break;
		}
		return isAppExist(context, pkg);
	}
	
	/**
	 * [Summary]
	 * 		Check the application with the packagename is exist in the phone.
	 * @param context
	 *            the context.
	 * @param pkgName
	 * 			  the application packagename.
	 * @return true the application with the packagename is exist in the phone.
	 */
	public static boolean isAppExist(Context context, String pkgName) {
		boolean result = false;
		try {
			// createPackageContext throws NameNotFoundException when the package is not installed,
			// which leaves result false.
			Context ctx = context.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
			if (ctx != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isCanUseSdCard() {
		boolean isCanUseSD = false;
		try {
			// Only the fully mounted, writable state counts; read-only or unmounted storage gives
			// false.
			isCanUseSD = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCanUseSD;
	}
	
	public static void downloadFileDirectly(Context context,
			String fileName, String fileUrl, long totalSize, String packageName) {
		if (context == null || fileName == null
				|| "".equals(fileName.trim()) || fileUrl == null
				|| "".equals(fileUrl.trim())) {
			return;
		}
		// Post-increment: the first call gets id 0 and leaves the counter at 1; the counter is
		// reset to 0 once it reaches Integer.MAX_VALUE.
		long downloadTaskId = sDownloadId++;
		if (sDownloadId >= Integer.MAX_VALUE) {
			sDownloadId = 0;
		}
		fileName = fileName.trim();
		// The file goes into the shared download folder on external storage, for example
		// "…/NextLauncher_Data/download/wallpaper.apk".
		final String saveFileName = DOWNLOAD_DIRECTORY_PATH + fileName;


		Intent downlodIntent = new Intent();
		downlodIntent
				.setAction(ACTION_DOWNLOAD_START);
		downlodIntent.setData(Uri.parse("download://"));
		downlodIntent.putExtra(DOWNLOAD_TASK_ID_KEY, downloadTaskId);
		downlodIntent.putExtra(DOWNLOAD_FILE_NAME_KEY, fileName);
		downlodIntent.putExtra(DOWNLOAD_URL_KEY, fileUrl);
		downlodIntent.putExtra(DOWNLOAD_SAVE_FILE_PATH_KEY, saveFileName);
		downlodIntent.putExtra(DOWNLOAD_PACKAGE_NAME_KEY, packageName);

		// The download itself is left to whichever receiver handles ACTION_DOWNLOAD_START; this
		// method only hands over the task id, name, url, save path and package.
		context.sendBroadcast(downlodIntent);

	}
	
	public static void gotoBrowser(Context context, String url) {
		if (context == null || url == null || "".equals(url.trim())) {
			return;
		}
		Uri uri = Uri.parse(url);
		// A blank or null url already returned above, so this only guards the parse result before
		// the view intent is built.
		if (null != uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void followUs() {
		String url = "http://www.facebook.com/SampleWallpaperPage";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Goes through saveStartActivity, so a device with no app for the web link does not crash
		// the screen.
		saveStartActivity(intent);
	}

	public void saveStartActivity(Intent intent) {
		try {
			// Any exception from starting the activity is printed and dropped, so the screen stays
			// open whatever the outcome.
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any broadcast with the FINISH_SETTING action closes this screen, whoever sends it.
	 */
	private class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			WallpaperSettingActivity.this.finish();
		}
		
	}
}
