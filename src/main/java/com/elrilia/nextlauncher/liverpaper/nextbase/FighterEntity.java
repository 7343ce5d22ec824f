/*
 * A model entity that stores an integer type, returned by getType; as an IFly, flyTo replaces its
 * whole transform with the matrix FlyController hands it.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;

public class FighterEntity extends BaseEntity implements IFly{
	private int mType;
	
	public int getType() {
		return mType;
	}
	
	public FighterEntity(ModelInstance modelInstance, String name, int type) {
		super(modelInstance, name);
		mType = type;
	}

	@Override
	public void flyTo(Matrix4 transform) {
		mModelInstance.transform.set(transform);
	}
}
