/*
 * Feeds intents straight into WallpaperBroadcastReceiver.onReceive and records each listener call
 * through a dynamic proxy, so the test sees which ILauncherEventListener methods run and with what
 * arguments. An unrecognised "event" value and an intent without an "event" extra must call
 * nothing.
 */
package com.evrotia.livewallpaper.framework.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBroadcastReceiverTest {
	@Test
	public void unknownOrMissingEventsCallNothingAndKnownOnesCarryTheirValues() {
		final List<String> calls = new ArrayList<String>();
		ILauncherEventListener listener = (ILauncherEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ILauncherEventListener.class}, (proxy, method, args) -> {
					// args is null for a method with no parameters, so a call is recorded as its
					// name plus its arguments, for example "onChangeLauncherLayer[2]".
					calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
					return null;
				});
		WallpaperBroadcastReceiver receiver = new WallpaperBroadcastReceiver(listener);

		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("event", "shake"));
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("x", 3f));
		assertEquals(0, calls.size());

		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("event", "changeLayer").putExtra("flag", 2));
		receiver.onReceive(RuntimeEnvironment.getApplication(),
				new Intent().putExtra("event", "longClick").putExtra("x", 3f).putExtra("y", 4f));
		// The int "flag" extra reaches the layer callback, and the float x and y extras reach the
		// long-click callback in that order.
		assertEquals("[onChangeLauncherLayer[2], onLauncherLongClick[3.0, 4.0]]", calls.toString());
	}
}
