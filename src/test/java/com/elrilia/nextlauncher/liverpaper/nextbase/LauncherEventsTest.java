/*
 * Drives the wallpaper scene with launcher events under Robolectric and checks where its camera
 * goes. Offsets go in through offsetChange and launcher events go in as broadcasts built by
 * launcherEvent. The renderer is stepped by hand with frame and frames, so each assertion sees the
 * camera after a known number of frames. It covers the camera following the scroll and standing
 * still in preview, a long click zooming toward the last touch and back, and the sweep after a
 * jump between first and last screens, including how scrolls and touches hold or end it.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.evrotia.livewallpaper.framework.launcher.WallpaperBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherEventsTest {
	/**
	 * Offset 0 puts the camera 0.375 scene widths left of centre, offset 1 the same distance
	 * right, and offset 0.5 at the centre.
	 */
	private static final float FIRST_SCREEN_X = -0.375f * Scene.WIDTH;
	private static final float LAST_SCREEN_X = 0.375f * Scene.WIDTH;

	private Scene mScene;
	private PerspectiveCamera mCamera;

	@Before
	public void setUp() {
		mScene = new Scene();
		mCamera = mScene.camera();
	}

	@After
	public void tearDown() {
		// Each test makes a new Scene, so its renderer is stopped here after each one.
		mScene.mRenderer.stop();
	}

	@Test
	public void theCameraFollowsTheScrollExceptInPreview() {
		scroll(0);
		assertEquals(FIRST_SCREEN_X, mCamera.position.x, 0.01f);
		scroll(0.5f);
		assertEquals(0, mCamera.position.x, 0.01f);
		scroll(1);
		assertEquals(LAST_SCREEN_X, mCamera.position.x, 0.01f);
		assertEquals(600, mCamera.position.z, 0.01f);

		// With width and height swapped the camera stands at z 400, and swapping back gives 600
		// again; a scroll follows each resize before the check.
		mScene.mRenderer.resize(Scene.HEIGHT, Scene.WIDTH);
		scroll(1);
		assertEquals(400, mCamera.position.z, 0.01f);
		mScene.mRenderer.resize(Scene.WIDTH, Scene.HEIGHT);
		scroll(1);
		assertEquals(600, mCamera.position.z, 0.01f);

		// In preview the camera jumps to the centre, and later offsets no longer move it.
		mScene.mBase.previewStateChange(true);
		assertEquals(0, mCamera.position.x, 0.01f);
		scroll(0);
		assertEquals(0, mCamera.position.x, 0.01f);
	}

	@Test
	public void aLongClickZoomsTowardTheTouchAndReleasingZoomsBack() {
		scroll(0.5f);
		Vector3 rest = mCamera.position.cpy();
		Vector3 restDirection = mCamera.direction.cpy();

		// no touch recorded yet: no zoom
		event(WallpaperBroadcastReceiver.EVENT_LONG_CLICK_START);
		mScene.mRenderer.frames(30);
		assertTrue(mCamera.position.epsilonEquals(rest, 0.01f));
		event(WallpaperBroadcastReceiver.EVENT_LONG_CLICK_END);
		mScene.mRenderer.frames(30);

		// The touch point is recorded first, and the zoom then heads along the camera's pick ray
		// through it.
		mScene.mBase.touchDown(900, 1500, 0, 0);
		Vector3 toward = mCamera.getPickRay(900, 1500).direction.cpy();
		event(WallpaperBroadcastReceiver.EVENT_LONG_CLICK_START);
		mScene.mRenderer.frame();
		// The first frame covers only part of the 350, so the zoom is animated and not a jump.
		float firstStep = mCamera.position.dst(rest);
		mScene.mRenderer.frames(30);
		// 350 units along the touch ray, turned part of the way toward it
		Vector3 moved = mCamera.position.cpy().sub(rest);
		assertTrue(firstStep > 0 && firstStep < 350);
		assertEquals(350, moved.len(), 0.5f);
		assertTrue(moved.nor().epsilonEquals(toward, 0.001f));
		assertTrue(mCamera.direction.dot(toward) > restDirection.dot(toward));

		// the return sets out from where the zoom ended, back along the same ray
		Vector3 zoomedDirection = mCamera.direction.cpy();
		event(WallpaperBroadcastReceiver.EVENT_LONG_CLICK_END);
		mScene.mRenderer.frame();
		// One frame after release the camera is still about 350 out and keeps its zoomed
		// direction, so the return sets out from where the zoom stopped.
		assertEquals(350, mCamera.position.dst(rest), 5);
		assertTrue(mCamera.position.cpy().sub(rest).nor().epsilonEquals(toward, 0.001f));
		assertTrue(mCamera.direction.epsilonEquals(zoomedDirection, 0.01f));
		mScene.mRenderer.frames(30);
		assertTrue(mCamera.position.epsilonEquals(rest, 0.01f));

		event(WallpaperBroadcastReceiver.EVENT_LONG_CLICK_START);
		mScene.mRenderer.frames(30);
		// Dragging left to x 200 while zoomed moves the camera left of its rest position.
		mScene.mBase.touchDragged(200, 1500, 0);
		assertTrue(mCamera.position.cpy().sub(rest).x < 0);

		event(WallpaperBroadcastReceiver.EVENT_LONG_CLICK_END);
		mScene.mRenderer.frames(30);
		// After release, position and direction are both back at rest, drag included.
		assertTrue(mCamera.position.epsilonEquals(rest, 0.01f));
		assertTrue(mCamera.direction.epsilonEquals(restDirection, 0.001f));
	}

	@Test
	public void aJumpBetweenFirstAndLastScreensSweepsTheCamera() {
		scroll(1);
		headTail(true);
		mScene.mRenderer.frame();
		// After one frame the camera lies between the two ends, so the jump is swept, not snapped.
		assertTrue(mCamera.position.x < LAST_SCREEN_X && mCamera.position.x > FIRST_SCREEN_X);
		// 2.5 of the range a second: 0.4 s, 12 frames
		mScene.mRenderer.frames(12);
		assertEquals(FIRST_SCREEN_X, mCamera.position.x, 0.01f);

		// during a scroll the sweep waits for its end
		event(WallpaperBroadcastReceiver.EVENT_SCROLL_START);
		headTail(false);
		// While the scroll is still in progress, the sweep asked for by headTail(false) has not
		// moved the camera.
		mScene.mRenderer.frames(5);
		assertEquals(FIRST_SCREEN_X, mCamera.position.x, 0.01f);
		event(WallpaperBroadcastReceiver.EVENT_SCROLL_END);
		mScene.mRenderer.frames(3);
		float held = mCamera.position.x;
		// Three frames after the scroll ends, the sweep is under way but not finished.
		assertTrue(held > FIRST_SCREEN_X && held < LAST_SCREEN_X);

		// a touch held down pauses it, an offset reported meanwhile ends it
		mScene.mBase.touchDown(100, 100, 0, 0);
		mScene.mRenderer.frames(5);
		assertEquals(held, mCamera.position.x, 0.01f);
		mScene.mBase.touchUp(100, 100, 0, 0);
		mScene.mRenderer.frame();
		assertTrue(mCamera.position.x > held);
		mScene.mBase.touchDown(100, 100, 0, 0);
		// The offset reported while the touch is down ends the sweep, so after release the camera
		// settles at the centre, not the last screen.
		scroll(0.5f);
		mScene.mBase.touchUp(100, 100, 0, 0);
		mScene.mRenderer.frames(12);
		assertEquals(0, mCamera.position.x, 0.01f);
	}

	private void scroll(float offset) {
		mScene.mBase.offsetChange(offset, 0, 0.25f, 0, 0, 0);
	}

	private static void event(String event) {
		Scene.broadcast(launcherEvent(event));
	}

	private static void headTail(boolean toHead) {
		Scene.broadcast(launcherEvent(WallpaperBroadcastReceiver.EVENT_HEAD_TAIL)
				.putExtra(WallpaperBroadcastReceiver.EXTRA_TO_HEAD, toHead));
	}

	static Intent launcherEvent(String event) {
		// Only the event extra is set, so coordinates, flag and direction take the receiver's
		// defaults unless a caller adds them, as headTail adds toHead.
		return new Intent("com.elrilia.nextlauncher.livewallpaper.event").putExtra(WallpaperBroadcastReceiver.EXTRA_EVENT, event);
	}
}
