package com.evrotia.livewallpaper.animation;

/**
 * A timed animation driven by the time that passes between frames. Repeat count and mode follow
 * android.view.animation.Animation: -1 repeats endlessly, mode 2 plays every other cycle backwards.
 */
public abstract class Animation {
	public static final int INFINITE = -1;
	public static final int RESTART = 1;
	public static final int REVERSE = 2;

	private long mDuration;
	private boolean mFillAfter;
	private int mRepeatCount = 0;
	private int mRepeatMode = RESTART;

	private boolean mStarted;
	private boolean mEnded;
	private float mElapsed;
	private int mRepeated;
	private boolean mBackwards;

	public void setDuration(long durationMillis) {
		mDuration = durationMillis;
	}

	public void setFillAfter(boolean fillAfter) {
		mFillAfter = fillAfter;
	}

	/**
	 * Fill enabled only governs fill before, which matters with a start offset; these animations
	 * start at once, so it changes nothing here.
	 */
	public void setFillEnabled(boolean fillEnabled) {
	}

	public void setRepeatCount(int repeatCount) {
		mRepeatCount = repeatCount;
	}

	public void setRepeatMode(int repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void start() {
		mStarted = true;
		mEnded = false;
		mElapsed = 0;
		mRepeated = 0;
		mBackwards = false;
	}

	/**
	 * Advances by elapsedMillis and writes the value for the new moment into outTransformation.
	 * Returns false when nothing was written: not started, or already over.
	 */
	public boolean getTransformation(float elapsedMillis, Transformation outTransformation) {
		if (!mStarted || mEnded) {
			return false;
		}
		mElapsed += elapsedMillis;
		float normalized = mDuration > 0 ? mElapsed / mDuration : 1f;
		if (normalized >= 1f) {
			int cycles = mDuration > 0 ? (int) normalized : 1;
			if (mRepeatCount == INFINITE || mRepeated + cycles <= mRepeatCount) {
				mRepeated += cycles;
				mElapsed -= cycles * mDuration;
				normalized = mDuration > 0 ? mElapsed / mDuration : 0f;
				if (mRepeatMode == REVERSE && cycles % 2 == 1) {
					mBackwards = !mBackwards;
				}
			} else {
				mEnded = true;
				if (!mFillAfter) {
					// Without fill after, the object goes back to how it was before.
					outTransformation.clear();
					return true;
				}
				normalized = 1f;
			}
		}
		applyTransformation(mBackwards ? 1f - normalized : normalized, outTransformation);
		return true;
	}

	/**
	 * interpolatedTime runs from 0 at the start of a forward cycle to 1 at its end.
	 */
	protected abstract void applyTransformation(float interpolatedTime, Transformation t);
}
