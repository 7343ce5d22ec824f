/*
 * A live wallpaper service: when libGDX creates the application, it builds the NextBase listener
 * with the accelerometer enabled, passes it to initialize, and then may schedule an ad push.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.elrilia.nextlauncher.liverpaper.ad.AdSchedule;
import com.elrilia.nextlauncher.liverpaper.ad.Checker;

public class LiveWallpaperEntranceService extends AndroidLiveWallpaperService {
	public static long sStartTime = 0;
	private NextBase mNextBase;
	
	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = true;
		
		mNextBase = new NextBase(getApplicationContext());
		initialize(mNextBase, config);
		
		scheduleAdPush();
	}

	/**
	 * Schedules the next ad push only when the Checker's isSecondShow returns false.
	 */
	private void scheduleAdPush() {
		Checker checker = new Checker(getApplicationContext());
		if(!checker.isSecondShow()) {
			AdSchedule schedule = new AdSchedule(getApplicationContext());
			schedule.scheduleNextAdPush();
		}
	}
}
