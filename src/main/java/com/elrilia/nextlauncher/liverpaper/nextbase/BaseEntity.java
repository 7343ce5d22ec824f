package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.evrotia.livewallpaper.animation.Animation;
import com.evrotia.livewallpaper.animation.Transformation;

/**
 * One object of the scene: its model instance, an optional animation and a local rotation.
 */
public class BaseEntity {
	/**
	 * Shared scratch result for the entities' animations; update runs on the render thread only.
	 */
	protected static Transformation sTransformation = new Transformation();

	protected ModelInstance mModelInstance;
	protected String mName;
	private Animation mAnimation;
	private Transformation mLocalTransformation = new Transformation();
	private Vector3 mRotationAxis = new Vector3(0, 1, 0);
	private float mRotation;

	public BaseEntity(ModelInstance modelInstance, String name) {
		mModelInstance = modelInstance;
		mName = name;
	}

	public ModelInstance getModelInstance() {
		return mModelInstance;
	}

	public void update(float delta) {
	}

	public Animation getAnimation() {
		return mAnimation;
	}

	public void setAnimation(Animation animation) {
		mAnimation = animation;
	}

	public void setRotationAxis(float x, float y, float z) {
		mRotationAxis.set(x, y, z);
	}

	public void setRotation(float degrees) {
		mRotation = degrees;
	}

	/**
	 * The matrix is the rotation set by setRotationAxis and setRotation.
	 */
	public Transformation getLocalTransformation() {
		mLocalTransformation.getMatrix().setToRotation(mRotationAxis, mRotation);
		return mLocalTransformation;
	}
}
