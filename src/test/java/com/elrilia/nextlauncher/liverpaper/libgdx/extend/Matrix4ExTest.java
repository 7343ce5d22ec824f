/*
 * Checks Matrix4Ex.convertMatrixToEulerAngle against matrices built from known rotations,
 * including the two cases where the middle angle is plus or minus 90. Also checks that
 * VectorUtil.calVectorAngle answers in degrees and gives 0 when either vector has zero length.
 */
package com.elrilia.nextlauncher.liverpaper.libgdx.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

public class Matrix4ExTest {
	@Test
	public void anglesComeBackFromAKnownRotationAndAtPlusMinus90() {
		assertArrayEquals(new float[] {30, 40, 50}, euler(30, 40, 50), 0.01f);
		// at +/-90 only the sum or the difference of the other two is known; it goes in the first
		assertArrayEquals(new float[] {50, 90, 0}, euler(20, 90, 30), 0.01f);
		assertArrayEquals(new float[] {-10, -90, 0}, euler(20, -90, 30), 0.01f);
	}

	@Test
	public void vectorAngleIsInDegreesAndZeroForAZeroVector() {
		assertEquals(90, VectorUtil.calVectorAngle(new Vector3(2, 0, 0), new Vector3(0, 3, 0)), 0.001f);
		// The two vectors differ in length but point opposite ways and give 180, so only their
		// directions count.
		assertEquals(180, VectorUtil.calVectorAngle(new Vector3(1, 1, 0), new Vector3(-2, -2, 0)), 0.01f);
		assertEquals(0, VectorUtil.calVectorAngle(new Vector3(), new Vector3(0, 3, 0)), 0f);
	}

	private static float[] euler(float x, float y, float z) {
		// The rotations are applied about X, then Y, then Z, and the angles are expected back in
		// that same order.
		Matrix4 matrix = new Matrix4().rotate(Vector3.X, x).rotate(Vector3.Y, y).rotate(Vector3.Z, z);
		float[] values = new float[20];
		// The matrix goes in at offset 4 of a larger array, so the test also checks that the
		// conversion reads from its offset argument.
		System.arraycopy(matrix.val, 0, values, 4, 16);
		float[] euler = new float[3];
		Matrix4Ex.convertMatrixToEulerAngle(values, 4, euler);
		return euler;
	}
}
