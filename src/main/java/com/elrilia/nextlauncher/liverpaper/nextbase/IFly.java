/*
 * Receives a complete transform matrix; FlyController calls flyTo on each update to place the
 * entity.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import com.badlogic.gdx.math.Matrix4;

public interface IFly {
	public void flyTo(Matrix4 transform);
}
