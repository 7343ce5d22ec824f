package com.elrilia.nextlauncher.liverpaper.nextbase;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.elrilia.nextlauncher.liverpaper.renderer.StubRenderer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The wallpaper scene built as LiveWallpaperEntranceService builds it, run on the renderer
 * stand-in at 30 frames a second on a portrait screen.
 */
class Scene {
	static final int WIDTH = 1080;
	static final int HEIGHT = 1920;

	final NextBase mBase;
	final StubRenderer mRenderer;

	Scene() {
		mBase = new NextBase(RuntimeEnvironment.getApplication());
		mRenderer = new StubRenderer(mBase, WIDTH, HEIGHT, 1 / 30f);
		mRenderer.start();
	}

	/**
	 * Runs frames until every queued asset is in (the asset manager loads on its own thread).
	 */
	Scene load() throws InterruptedException {
		for (int i = 0; i < 2000 && (Boolean) get(mBase, "mLoading"); i++) {
			mRenderer.frame();
			Thread.sleep(2);
		}
		assertFalse("assets still loading", (Boolean) get(mBase, "mLoading"));
		return this;
	}

	PerspectiveCamera camera() {
		return get(mBase, "mCamera");
	}

	/**
	 * Sends a broadcast on the app's context and lets the main looper deliver it.
	 */
	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
