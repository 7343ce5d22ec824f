/*
 * Scene entity that spins a ring model about its own bounding-box center around the Y axis. The
 * constructor turns spinning on only for a nonzero angle velocity and caches the center at that
 * point. Each update call then adds one fixed rotation step to the instance transform, so the
 * angle builds up per call and does not depend on delta.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

public class RingEntity extends BaseEntity {
	private float mSelfRotateAngleVelocity = 0;
	private boolean mSelfRotate = false;
	/**
	 * Stays null when the velocity is zero; update reads it only when mSelfRotate is true.
	 */
	private Vector3 mCenter;
	
	public RingEntity(ModelInstance instance, String name, float selfRotateAngleVelocity) {
		super(instance, name);
		mSelfRotateAngleVelocity = selfRotateAngleVelocity;
		
		if (mSelfRotateAngleVelocity != 0) {
			mSelfRotate = true;
			BoundingBox box = new BoundingBox();
			mModelInstance.model.calculateBoundingBox(box);
			mCenter = box.getCenter(new Vector3());
		}
	}
	
	@Override
	public void update(float delta) {
		if (mSelfRotate) {
			// Rotate about the model's own center around the Y axis
			Matrix4 matrix = mModelInstance.transform;
			matrix.translate(mCenter.x, mCenter.y, mCenter.z);
			matrix.rotate(0, 1, 0, mSelfRotateAngleVelocity);
			// Translating back after the rotation keeps the pivot at the center; without it the
			// model would drift by the center offset on every call.
			matrix.translate(-mCenter.x, -mCenter.y, -mCenter.z);
		}
	}
	
	private void handleSelfRotate(Matrix4 matrix) {
		setRotationAxis(0, 1, 0);
		setRotation(mSelfRotateAngleVelocity);

		matrix.mul(getLocalTransformation().getMatrix());
	}	
}
