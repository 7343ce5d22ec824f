/*
 * Places a beam model at a fixed offset tilted 45 degrees about X, then turns it 0.75 degrees
 * about its local Y on every update, whatever the delta.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class BeamEntity extends BaseEntity {
	public BeamEntity(ModelInstance modelInstance, String name) {
		super(modelInstance, name);
		
		mModelInstance.transform.translate(-5, 452, -60);
		mModelInstance.transform.rotate(1, 0, 0, 45);
	}
	
	@Override
	public void update(float delta) {
		mModelInstance.transform.rotate(0, 1, 0, 0.75f);
	}
}
