/*
 * Turns one launcher broadcast into one call on a single ILauncherEventListener: onReceive reads
 * the event name and calls the listener method whose EVENT_ constant matches, taking coordinates,
 * flag or direction from the extras. Apart from the listener the receiver keeps no state, so each
 * broadcast is handled on its own and in any order.
 */
package com.evrotia.livewallpaper.framework.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reads one launcher event from a broadcast and hands it to the listener. The extras: "event"
 * (a string, one of the EVENT_ values), "x" and "y" (floats), "flag" (an int) and "toHead" (a
 * boolean). An unknown or missing event is ignored.
 */
public class WallpaperBroadcastReceiver extends BroadcastReceiver {
	public static final String EXTRA_EVENT = "event";
	public static final String EXTRA_X = "x";
	public static final String EXTRA_Y = "y";
	public static final String EXTRA_FLAG = "flag";
	public static final String EXTRA_TO_HEAD = "toHead";

	public static final String EVENT_LONG_CLICK_START = "longClickStart";
	public static final String EVENT_LONG_CLICK_END = "longClickEnd";
	public static final String EVENT_LONG_CLICK = "longClick";
	public static final String EVENT_SCROLL_START = "scrollStart";
	public static final String EVENT_SCROLL_END = "scrollEnd";
	public static final String EVENT_VISIBLE = "visible";
	public static final String EVENT_INVISIBLE = "invisible";
	public static final String EVENT_CHANGE_LAYER = "changeLayer";
	public static final String EVENT_HEAD_TAIL = "screenChangeBetweenHeadAndTail";

	private ILauncherEventListener mListener;

	public WallpaperBroadcastReceiver(ILauncherEventListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String event = intent.getStringExtra(EXTRA_EVENT);
		// A switch on a null string throws, so an intent without an event is dropped here first.
		if (event == null) {
			return;
		}
		// Coordinates are read for every event and are 0 when absent; only the long click and
		// scroll cases pass them on.
		float x = intent.getFloatExtra(EXTRA_X, 0);
		float y = intent.getFloatExtra(EXTRA_Y, 0);
		switch (event) {
			case EVENT_LONG_CLICK_START :
				mListener.onLauncherLongClickStart(x, y);
				break;
			case EVENT_LONG_CLICK_END :
				mListener.onLauncherLongClickEnd();
				break;
			case EVENT_LONG_CLICK :
				mListener.onLauncherLongClick(x, y);
				break;
			case EVENT_SCROLL_START :
				mListener.onLauncherScrollStart(x, y);
				break;
			case EVENT_SCROLL_END :
				mListener.onLauncherScrollEnd(x, y);
				break;
			case EVENT_VISIBLE :
				mListener.onLauncherVisible();
				break;
			case EVENT_INVISIBLE :
				mListener.onLauncherInVisible();
				break;
			case EVENT_CHANGE_LAYER :
				// A missing flag arrives as 0.
				mListener.onChangeLauncherLayer(intent.getIntExtra(EXTRA_FLAG, 0));
				break;
			case EVENT_HEAD_TAIL :
				// A missing toHead arrives as false, which the listener takes as a jump to the
				// last screen.
				mListener.onScreenChangeBetweenHeadAndTail(intent.getBooleanExtra(EXTRA_TO_HEAD, false));
				break;
			default :
				break;
		}
	}
}
