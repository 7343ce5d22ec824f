package com.evrotia.livewallpaper.animation;

import com.badlogic.gdx.math.Matrix4;

/**
 * What an animation gives for one moment: an opacity and a transform.
 */
public class Transformation {
	private float mAlpha = 1f;
	private Matrix4 mMatrix = new Matrix4();

	/**
	 * Back to fully opaque and the identity transform.
	 */
	public void clear() {
		mAlpha = 1f;
		mMatrix.idt();
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public Matrix4 getMatrix() {
		return mMatrix;
	}
}
