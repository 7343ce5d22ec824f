package com.elrilia.nextlauncher.liverpaper.renderer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;

/**
 * Renderer stand-in: plays the part of libGDX's Android wallpaper backend on the headless backend.
 * There is no render thread; the caller's thread creates the listener and runs each frame (posted
 * runnables first, then render), so Android's main looper stays the caller's. The graphics report
 * the screen size given and a fixed time step per frame, so runs repeat.
 */
public class StubRenderer extends HeadlessApplication {
	private final ScreenGraphics mScreen;

	public StubRenderer(ApplicationListener listener, int width, int height, float frameSeconds) {
		super(listener);
		mScreen = new ScreenGraphics(width, height, frameSeconds);
		GL20 gl = StubGL20.create();
		mScreen.setGL20(gl);
		Gdx.graphics = mScreen;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}

	@Override
	protected void mainLoop() {
		// Frames are driven by the caller, see start and frame.
	}

	/**
	 * create, then resize to the screen, as the wallpaper backend does when the surface appears.
	 */
	public void start() {
		listener.create();
		listener.resize(mScreen.mWidth, mScreen.mHeight);
	}

	public void frame() {
		executeRunnables();
		listener.render();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame();
		}
	}

	/**
	 * The screen turns: the new size is reported and the listener resized.
	 */
	public void resize(int width, int height) {
		mScreen.mWidth = width;
		mScreen.mHeight = height;
		listener.resize(width, height);
	}

	public void stop() {
		listener.dispose();
	}

	private static class ScreenGraphics extends MockGraphics {
		private int mWidth;
		private int mHeight;
		private final float mFrameSeconds;

		ScreenGraphics(int width, int height, float frameSeconds) {
			mWidth = width;
			mHeight = height;
			mFrameSeconds = frameSeconds;
		}

		@Override
		public int getWidth() {
			return mWidth;
		}

		@Override
		public int getHeight() {
			return mHeight;
		}

		@Override
		public int getBackBufferWidth() {
			return mWidth;
		}

		@Override
		public int getBackBufferHeight() {
			return mHeight;
		}

		@Override
		public float getDeltaTime() {
			return mFrameSeconds;
		}
	}
}
