package com.elrilia.nextlauncher.liverpaper.ad;

import android.content.Context;

/**
 * Stand-in for the ad service's push scheduler (the ad service is not part of this project):
 * scheduling does nothing, and no ad is ever shown.
 */
public class AdSchedule {
	public AdSchedule(Context context) {
	}

	public void scheduleNextAdPush() {
	}
}
