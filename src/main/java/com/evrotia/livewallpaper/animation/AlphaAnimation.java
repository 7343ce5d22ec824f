/*
 * Writes only the alpha, linearly between the two values, and leaves the matrix untouched; from 1
 * to 0 at time 0.25 it gives 0.75.
 */
package com.evrotia.livewallpaper.animation;

/**
 * Fades the opacity from one value to another.
 */
public class AlphaAnimation extends Animation {
	private float mFromAlpha;
	private float mToAlpha;

	public AlphaAnimation(float fromAlpha, float toAlpha) {
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.setAlpha(mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime);
	}
}
