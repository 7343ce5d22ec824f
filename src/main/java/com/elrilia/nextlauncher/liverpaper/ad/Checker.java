package com.elrilia.nextlauncher.liverpaper.ad;

import android.content.Context;

/**
 * Stand-in for the ad service's show checker (the ad service is not part of this project): it
 * always answers that this is the first show, so the wallpaper service goes on to schedule.
 */
public class Checker {
	public Checker(Context context) {
	}

	public boolean isSecondShow() {
		return false;
	}
}
