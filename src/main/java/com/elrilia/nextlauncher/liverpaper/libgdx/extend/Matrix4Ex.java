/*
 * Adds to libGDX Matrix4 a static helper that reads a rotation stored in a float array at the
 * given offset and writes three angles, in degrees, into euler[0], euler[1] and euler[2].
 */
package com.elrilia.nextlauncher.liverpaper.libgdx.extend;

import com.badlogic.gdx.math.Matrix4;

public class Matrix4Ex extends Matrix4 {
	public static void convertMatrixToEulerAngle(float[] matrix, int offset, float[] euler) {
		float matrix8 = matrix[offset + Matrix4.M02];
		
		// near +/-90 degrees the remaining two angles are not separable, so the third one is fixed to 0
		if(matrix8 < -1 + 0.00001f) {
			euler[0] = (float)(Math.toDegrees(Math.atan2(matrix[offset + Matrix4.M21], matrix[offset + Matrix4.M11])));
			euler[1] = -90;
			euler[2] = 0;
		} else if(matrix8 > 1 - 0.00001f) {
			euler[0] = (float)(Math.toDegrees(Math.atan2(matrix[offset + Matrix4.M21], matrix[offset + Matrix4.M11])));
			euler[1] = 90;
			euler[2] = 0;
		} else {
			euler[0] = (float)(Math.toDegrees(Math.atan2(-matrix[offset + Matrix4.M12], matrix[offset + Matrix4.M22])));
			// Because asin is used, euler[1] stays within -90..90, while the two atan2 angles can
			// span -180..180.
			euler[1] = (float)(Math.toDegrees(Math.asin(matrix8)));
			euler[2] = (float)(Math.toDegrees(Math.atan2(-matrix[offset + Matrix4.M01], matrix[offset + Matrix4.M00])));
		}
	}
}
