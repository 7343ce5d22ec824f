/*
 * A light model driven by an optional animation: an alpha animation sets the blending opacity, and
 * any other animation replaces the model's whole transform.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.evrotia.livewallpaper.animation.AlphaAnimation;
import com.evrotia.livewallpaper.animation.Animation;

public class LightEntity extends BaseEntity {
	BlendingAttribute mBlendingAttribute;
	
	public LightEntity(ModelInstance modelInstance, String name, BlendingAttribute blendingAttribute) {
		super(modelInstance, name);
		mBlendingAttribute = blendingAttribute;
	}
	
	@Override
	public void update(float deltaMills) {
		Animation animation = getAnimation();
		// Cleared before each use so values from an earlier frame don't carry over.
		sTransformation.clear();
		// The delta is multiplied by 1000 before it reaches the animation; nothing changes when no
		// animation is set or getTransformation returns false.
		if (animation != null && animation.getTransformation(deltaMills * 1000, sTransformation)) {
			if(animation instanceof AlphaAnimation) {
				mBlendingAttribute.opacity = sTransformation.getAlpha();
			} else {
				getModelInstance().transform.set(sTransformation.getMatrix());
			}
		}
	}
}
