/*
 * Runs a 3D scene one frame per render call. Each frame first advances any queued loading while
 * mLoading is set, then passes the model batch and the instance list to the subclass. A subclass
 * queues its assets on mAssets and sets mLoading itself, since nothing here starts loading, and it
 * must do so after create has made the manager. onLoadPercentChange and onLoaded are the
 * subclass's hooks into that loading path.
 */
package com.elrilia.nextlauncher.liverpaper.libgdx.extend;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Base of a 3D scene: loads the queued assets frame by frame, then hands every frame to the
 * subclass. Input and gesture callbacks answer false, so events pass on to the next processor.
 */
public abstract class Base3D implements ApplicationListener, InputProcessor, GestureDetector.GestureListener {
	protected AssetManager mAssets;
	protected boolean mLoading;
	protected PerspectiveCamera mCamera;
	protected ModelBatch mModelBatch;
	protected Array<ModelInstance> mInstances = new Array<ModelInstance>();
	/**
	 * How many assets have already been reported through onLoadPercentChange; comparing it with
	 * the manager's count means a frame that finishes two assets reports twice, not once.
	 */
	private int mLoadedCount = 0;

	@Override
	public void create() {
		mAssets = new AssetManager();
		mModelBatch = new ModelBatch();
	}

	@Override
	public void render() {
		if (mLoading) {
			// update returns true once the whole queue is loaded; the progress loop still runs
			// before onLoaded, so the last asset is reported first.
			boolean done = mAssets.update();
			// The manager finishes the assets one by one in queue order; one call for each.
			while (mLoadedCount < mAssets.getLoadedAssets()) {
				mLoadedCount++;
				onLoadPercentChange(mAssets.getProgress());
			}
			if (done) {
				mLoading = false;
				onLoaded();
			}
		}
		// The subclass is called on every frame, also while loading, and must draw with whatever
		// instances it has added so far.
		render(mModelBatch, mInstances);
	}

	protected abstract void render(ModelBatch modelBatch, Array<ModelInstance> instances);

	protected void onLoadPercentChange(float percent) {
	}

	protected void onLoaded() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// The null checks let dispose run even when create never did.
		if (mModelBatch != null) {
			mModelBatch.dispose();
		}
		if (mAssets != null) {
			mAssets.dispose();
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {
	}
}
