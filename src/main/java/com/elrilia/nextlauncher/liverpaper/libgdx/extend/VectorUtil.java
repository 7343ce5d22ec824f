/*
 * Returns the unsigned angle between two vectors in degrees, from 0 to 180.
 */
package com.elrilia.nextlauncher.liverpaper.libgdx.extend;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

public class VectorUtil {
	public static float calVectorAngle(Vector3 vec0, Vector3 vec1) {
		float dotProduct = vec0.dot(vec1);
		float cosAngle = dotProduct / (vec0.len() * vec1.len());
		cosAngle = MathUtils.clamp(cosAngle, -1, 1);
		float angle = (float)((float)Math.acos(cosAngle) / Math.PI * 180);
	
		// A zero-length vector gives 0/0, which stays NaN through the clamp, so 0 is returned.
		if(Float.isNaN(angle)) {
			return 0;
		} else {
			return angle;
		}
	}
}
