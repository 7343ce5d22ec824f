/*
 * Shows the live-wallpaper setup screen and holds static helpers that open an app store, a browser
 * or a download broadcast. onCreate inflates the layout, wires four clickable views to onClick,
 * and fills the recommended-app row from two parallel string arrays. The route taken depends on a
 * channel number parsed from the uid string resource on each call. Channels 200 and 201 go to a
 * store package. Any other value falls back to a web detail page or a direct-download broadcast.
 * Most launch helpers catch a missing handler and show a toast or log it instead of throwing.
 */
package com.evrotia.livewallpaper.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.nextlauncher.liverpaper.nextbase.R;
import com.elrilia.nextlauncher.liverpaper.nextbase.constant.Constant;
import com.evrotia.livewallpaper.down.DownloadUtil;

/**
 * Acts as the click listener for the four setup views; the static helpers below can be called
 * without an instance.
 */
public class SettingConfWallpaperActivity extends Activity implements View.OnClickListener {

	// 通知携带的数据
	public static final String DOWNLOAD_TASK_ID_KEY = "download_task_id_key";
	public static final String DOWNLOAD_FILE_NAME_KEY = "download_file_name_key";
	public static final String DOWNLOAD_URL_KEY = "download_url_key";
	public static final String DOWNLOAD_SAVE_FILE_PATH_KEY = "download_save_file_path_key";
	public static final String DOWNLOAD_PACKAGE_NAME_KEY = "download_package_name_key";
	public static final String DOWNLOAD_ALREADY_PERCENT_KEY = "download_already_percent_key";
	/**
	 * Action of the broadcast built by downloadFileDirectly; its extras use the DOWNLOAD_*_KEY
	 * names above.
	 */
	public static final String ACTION_DOWNLOAD_START = "com.elrilia.nextlauncher.download.DownloadBrocastReceiver.DOWNLOAD_START";
	/**
	 * Search term that gotoMarketSearch receives from the "get more" link.
	 */
	public final static String MORE_WALLPAPER_SEARCH = "com.elrilia.nextlauncher.liverpaper";
	/**
	 * Computed once at class load from the external storage root; every direct download is saved
	 * straight under this folder.
	 */
	private final static String DOWNLOAD_DIRECTORY_PATH = Environment.getExternalStorageDirectory() + "/NextLauncher_Data/" + "download/";
	public static final String APP_SEARCH = "https://play.google.com/store/search?q=";
	/** 应用详情的web版地址 
	 * https://play.google.com/store/apps/details?id=*/
    public static final String BROWSER_APP_DETAIL = "https://play.google.com/store/apps/details?id=";
	/**
	 * Store-scheme detail prefix used by gotoMarketDetail for every channel except 201, while
	 * BROWSER_APP_DETAIL is the https form handed to gotoBrowser.
	 */
	public  static final String APP_DETAIL = "market://details?id=";
	private static final String GOOGLE_PACKAGE   = "com.android.vending";
	/**
	 * Compared against the number parsed from the uid string: 200 selects GOOGLE_PACKAGE and 201
	 * selects AMAZON_PACKAGE in the store helpers.
	 */
	private static final int    CHANEL_ID = 200;
	private static final int    AMAZON_CHANEL_ID = 201;
	public static final String  AMAZON_APP_DETAIL = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String  AMAZON_APP_SEARCH = "http://www.amazon.com/gp/mas/dl/android?s=";
	private static final String AMAZON_PACKAGE = "com.amazon.venezia";
	/** 完成设置Activity */
	public static final String FINISH_SETTING = "finishSetting";
	
	
	public static final String NEXT_LAUNCHER_PACKAGE = "com.elrilia.nextlauncher";

	private Button mBtnOpen;
	private Button mBtnSetting;
	private LinearLayout mRecommendAppLayout;
	private TextView mGetMore;
	private LinearLayout mDownloadLayout;
	private TextView mDownloadTx;
    /**
     * Shared by every instance in the process and advanced only by getDownLoadId.
     */
    private static int sDownloadId = 0;

	/**
	 * Request code for both intents started by openWallPaper.
	 */
	private int REQUEST_SET_LIVE_WALLPAPER = 0;
	/** 下载安装推荐应用的响应事件 */
    private android.view.View.OnClickListener mOnAppClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the package name stored on each recommended item in
			// initRecommendAppLayout. Because url is null, a channel other than 200 or 201 opens
			// the web detail page rather than downloading.
			String packageName = (String) v.getTag();
			gotoDownloadApp(getApplicationContext(), packageName, null, null);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_conf);
		// Must follow setContentView, because findViewById only finds views from the layout set
		// there.
		initComponent();
	}
	
	private void initComponent() {
		mBtnOpen = (Button) findViewById(R.id.sett_conf_open_btn_id);
		mBtnSetting = (Button) findViewById(R.id.sett_conf_setting_id);
		mRecommendAppLayout = (LinearLayout) findViewById(R.id.sett_conf_more_ly_id);
		mGetMore = (TextView) findViewById(R.id.sett_conf_get_more_id);
		mDownloadLayout = (LinearLayout) findViewById(R.id.sett_conf_download_id);
		mDownloadTx = (TextView) findViewById(R.id.sett_conf_download_tx_id);
		mBtnOpen.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		mGetMore.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);
		initRecommendAppLayout();
		initText();
	}
	
	/**
	 * <br>功能简述:初始化文本
	 */
	private void initText() {
		// Launcher type 1 selects the "free" download label; any other value keeps the default
		// label.
		int type = DownloadUtil.getLauncherType(getApplicationContext());
		int id = R.string.down_load_nextlauncher;
		if(type == 1) {
			id = R.string.down_load_nextlauncher_free;
		}
		mDownloadTx.setText(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sett_conf_open_btn_id:
			{
				// The activity finishes right after the wallpaper intent is started.
				openWallPaper(Constant.PACKAGE_NAME, Constant.SERVICE_NAME);
				finish();
				break;
			}
			case R.id.sett_conf_setting_id:
			{
				settingWallPaper();
				break;
			}
			case R.id.sett_conf_download_id:
			{
				downLoadLauncher();
				break;
			}
			case R.id.sett_conf_get_more_id:
			{
				getMore();
				break;
			}
			default:
				break;
		}
	}
	
	
	/**
	 * <br>功能简述:下载nextLauncher
	 */
	private void downLoadLauncher() {
		DownloadUtil.forwardToDownloadLauncher(getApplicationContext());
	}
	

    
	/**
	 * <br>功能简述:进入推荐应用
	 */
	private void getMore() {
		gotoMarketSearch(this, MORE_WALLPAPER_SEARCH);
	}
	/**
	 * 设置指定的动态壁纸，不支持时打开动态壁纸选择器
	 */
	private void openWallPaper(String packageName,String className) {
		// First asks the system to preview this specific wallpaper service. If no activity handles
		// that action, the general live-wallpaper chooser opens instead. If neither exists, the
		// click does nothing.
		try {
			ComponentName componentName = new ComponentName(packageName, className);
			Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
			intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName); 
			startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
			} catch (ActivityNotFoundException e) {
				try {
					startActivityForResult( new Intent( "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER" ), 
							REQUEST_SET_LIVE_WALLPAPER ); 
				} catch (ActivityNotFoundException e2) {	
				}
		}
	}
	
	private void settingWallPaper () {
    	Intent intent = new Intent();
    	intent.setClass(getApplicationContext(), WallpaperSettingActivity.class);
    	startActivity(intent);
	}
	
	
	
	
	
	
	/**
     * 初始化推荐应用栏
     */
	
    private void initRecommendAppLayout() {
    	Resources res = getResources();
    	String[] iconStrArray = res.getStringArray(R.array.app_icon_id);
    	String[] pgkStrArray  = res.getStringArray(R.array.app_pkg_name);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams params;
		// The loop runs over the icon array, so the package array must have at least as many
		// entries; each icon name is resolved as a drawable in this app's own package.
		int len = iconStrArray.length;
		final String curPgName = getPackageName();
		for (int i = 0; i < len; i++) {
			// getIdentifier returns 0 when no drawable has that name.
			int imgId = res.getIdentifier(iconStrArray[i], "drawable", curPgName);
			String pkg = pgkStrArray[i];
			FrameLayout item = (FrameLayout) inflater.inflate(R.layout.recommend_app_grid_item, null);
			ImageView iconImg = (ImageView) item.findViewById(R.id.appImageView);
			iconImg.setImageResource(imgId);
			ImageView fakeImg = (ImageView) item.findViewById(R.id.fakeImageView);
			fakeImg.setImageResource(imgId);
			FrameLayout frameLayout = (FrameLayout) item.findViewById(R.id.clickLayout);
			// The package is stored as the tag so the single shared mOnAppClickListener can tell
			// the items apart.
			frameLayout.setTag(pkg);
			frameLayout.setOnClickListener(mOnAppClickListener);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// Each item gets a 12-pixel left margin and weight 1, so all items share the row width
			// equally.
			params.leftMargin = 12;
			params.weight = 1;
			mRecommendAppLayout.addView(item, params);
		}
    }
    
	/**
	 * <br>
	 * 功能简述: 下载指定应用程序。有渠道限制
	 */
    public static void gotoDownloadApp(Context context, String packageName, String url,
    		String perferFilePath) {
    	// Decision order: with no network, only a toast is shown. Channels 200 and 201 open the
    	// store detail page. For any other channel, a non-null url starts a direct download, which
    	// needs mounted storage, and a null url opens the web detail page.
    	if (isNetworkOK(context)) {
    		if (getChannelId(context) == CHANEL_ID) {
    			gotoMarketDetail(context, packageName);
    		} else if (getChannelId(context) == AMAZON_CHANEL_ID) {
    			gotoMarketDetail(context, packageName);
    		}else {
	    		if (url != null) {
	    			if (!isCanUseSdCard()) {
						Toast.makeText(context, R.string.sdcard_cannot_use, Toast.LENGTH_SHORT).show();
					} else {
						if(perferFilePath == null) {
							// The default file name is the last package segment, e.g.
							// "com.example.app" gives "app" and then "app.apk".
							perferFilePath = packageName.substring(packageName.lastIndexOf(".") + 1);
						}
						downloadFileDirectly(context, perferFilePath + ".apk", url, 1, packageName);
						
						Toast.makeText(context, R.string.start_download, Toast.LENGTH_SHORT).show();
					}
	    		} else {
	    			gotoBrowser(context, BROWSER_APP_DETAIL + packageName);
	    		}
    		}
    	} else {
    		Toast.makeText(context, R.string.networkunavailible, Toast.LENGTH_SHORT).show();
    	}
	}
    
    
    /**
	 * <br>
	 * 功能简述: 打开应用商城包搜索界面。<br>
	 * 
	 * @param context
	 * @param pack 应用程序包名
	 */
	public static void gotoMarketSearch(Context context, String pack) {
		// If the channel's store app is missing, a channel-specific install tip is shown and
		// nothing is launched.
		if (isMarketExist(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				intent.setPackage(AMAZON_PACKAGE);
				intent.setData(Uri.parse(AMAZON_APP_SEARCH + pack));
			} else {
				intent.setPackage(GOOGLE_PACKAGE);
				intent.setData(Uri.parse(APP_SEARCH + pack));
			}
			// NEW_TASK is needed because context may be a non-activity context, such as the
			// application context passed from the item listener.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else {
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				Toast.makeText(context, R.string.install_amasonmarket_tips, 
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, R.string.install_google_play, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Returns false for a null context, a missing ConnectivityManager or no active network;
	 * otherwise returns whatever isConnected reports.
	 */
	public static boolean isNetworkOK(Context context) {
		boolean isConnected = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					isConnected = ni.isConnected();
				}
			}
		}
		return isConnected;
	}
	
	/**
	 * 得到渠道值.
	 */
	public static int getChannelId (Context context) {
		// Re-reads the resource on every call. A non-numeric uid is logged and treated as CHANEL_ID.
		String uid = getUid(context);
		int channelId = CHANEL_ID;
		try {
			channelId = Integer.parseInt(uid);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return channelId;
	}
	
	/**
     * 读取配置文件中的渠道号
     */
	public static String getUid(Context context) {
		return context.getString(R.string.uid);
    }
	
	/**
	 * <br>功能简述: 跳转到手机中指定的应用商场，查看应用程序的信息
	 * <br>注意: 为启动应用商场，得调用isMarketExist判断
	 * @param context
	 * @return true 跳转成功，否则失败
	 */
	public static boolean gotoMarketDetail(Context context, String pkgName) {
		// Returns true only when startActivity returned without throwing.
		boolean ret = false;
		if (isMarketExist(context)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				intent.setPackage(AMAZON_PACKAGE);
				intent.setData(Uri.parse(AMAZON_APP_DETAIL + pkgName));
			}else {
				intent.setPackage(GOOGLE_PACKAGE);
				intent.setData(Uri.parse(APP_DETAIL + pkgName));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				ret = true;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, R.string.mark_cannot_use, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (getChannelId(context) == AMAZON_CHANEL_ID) {
				Toast.makeText(context, 
						R.string.install_amasonmarket_tips, Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(context, R.string.install_playmarket_tips, 
						Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}
	
	   /**
     * 应用商城是否存在
     */
	public static boolean isMarketExist(Context context) {
		// Any channel other than 201 checks GOOGLE_PACKAGE, including channels that never open a
		// store.
		String market = GOOGLE_PACKAGE;
		int chanelId = getChannelId(context);
		switch (chanelId) {
		case CHANEL_ID:
			market = GOOGLE_PACKAGE;
			break;
			
		case AMAZON_CHANEL_ID:
			market = AMAZON_PACKAGE;
			break;
		}
		return isAppExist(context, market);
	}
	
	/**
     * 应用是否存在
     */
	public static boolean isAppExist(Context context, String packageName) {
		boolean exist = false;
		try {
			// createPackageContext throws NameNotFoundException for a package that is not
			// installed, which leaves exist false.
			context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			exist = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	/**
	 * <br>功能简述: 是否可以使用SDCard
	 * <br>注意: 若满则实际上是不可以使用的，但此处也返回TRUE
	 * @return
	 */
	public static boolean isCanUseSdCard() {
		boolean isSDCardAvaiable = false;
		try {
			// Only the MEDIA_MOUNTED state counts; a read-only mount or removed storage gives
			// false.
			isSDCardAvaiable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSDCardAvaiable;
	}
	
	
	/**
	 * <br>功能简述:跳转到浏览器的界面中
	 * @param context
	 * @param uriStr
	 */
	public static void gotoBrowser(Context context, String uriStr) {
		// A null context or a null or blank URI returns silently without launching anything.
		if (context == null || uriStr == null || "".equals(uriStr.trim())) {
			return;
		}
		Uri uri = Uri.parse(uriStr);
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	
	
	/**
	 * <br>功能简述: 粉我们的fb主页
	 */
	public void followUs() {
		Uri uri = Uri.parse("http://www.facebook.com/ExamplePage");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Goes through saveStartActivity, so a missing handler is logged rather than crashing the
		// activity.
		saveStartActivity(intent);
	}
	
	/**
	 * <br>功能简述: 安全的启动Activity
	 */
	public void saveStartActivity(Intent intent) {
		try {
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * <br>方法描述：用于直接下载文件
	 * @param context
	 * @param fileNameStr 文件名
	 * @param downLoadUrl 下载地址
	 * @param totalSize
	 * @param packageName 应用包名
	 */
	public static void downloadFileDirectly(Context context,
			String fileNameStr, String downLoadUrl, long totalSize, String packageName) {
		// A null or blank file name or URL sends nothing and consumes no id.
		if (context == null || fileNameStr == null
				|| "".equals(fileNameStr.trim()) || downLoadUrl == null
				|| "".equals(downLoadUrl.trim())) {
			return;
		}
		// Each successful call draws a fresh id before the intent is built.
		long id = getDownLoadId();
		String fileName = fileNameStr.trim();
		// The file name is trimmed before joining, e.g. " app.apk " is saved as
		// DOWNLOAD_DIRECTORY_PATH + "app.apk".
		String savePath = DOWNLOAD_DIRECTORY_PATH + fileName;
		Intent intent = new Intent();
		intent.setAction(ACTION_DOWNLOAD_START);
		intent.setData(Uri.parse("download://"));
		intent.putExtra(DOWNLOAD_TASK_ID_KEY, id);
		intent.putExtra(DOWNLOAD_FILE_NAME_KEY, fileName);
		intent.putExtra(DOWNLOAD_URL_KEY, downLoadUrl);
		intent.putExtra(DOWNLOAD_SAVE_FILE_PATH_KEY, savePath);
		intent.putExtra(DOWNLOAD_PACKAGE_NAME_KEY, packageName);
		context.sendBroadcast(intent);

	}
	
	private static long getDownLoadId() {
		// Returns the current value, then increments it. Once the counter reaches
		// Integer.MAX_VALUE it restarts at 0, e.g. handing out MAX_VALUE-1 makes the next id 0.
		long id = sDownloadId++;
		if (sDownloadId >= Integer.MAX_VALUE) {
			sDownloadId = 0;
		}
		return id;
	}
}
