/*
 * Checks that FlyController deals flights in rounds without repeats. With 8 paths and 3 fighters,
 * each run of 8 flights must use all 8 paths and each run of 3 must use all 3 fighters, over 24
 * flights.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlyControllerTest {
	@Test
	public void eachRoundFliesEveryPathOnceAndEachFighterOnce() {
		FlyController controller = new FlyController();
		for (int i = 0; i < 8; i++) {
			List<PathProvider.OffsetRange> still = new ArrayList<PathProvider.OffsetRange>();
			for (int p = 0; p < 4; p++) {
				// Zero offset ranges leave the paths as given, so the x of a path's first point,
				// equal to its index i, tells the paths apart.
				still.add(new PathProvider.OffsetRange(0, 0, 0, 0, 0, 0));
			}
			controller.addPath(new PathProvider(new Bezier<Vector3>(new Vector3(i, 0, 0), new Vector3(i, 1, 0),
					new Vector3(i, 2, 0), new Vector3(i, 3, 0)), still));
		}
		for (int i = 0; i < 3; i++) {
			controller.addFlyEntity(new FighterEntity(null, "fighter", i));
		}
		controller.generateRandomSequence(5);

		// 24 flights: three rounds of the 8 paths, eight rounds of the 3 fighters
		Set<Float> paths = new HashSet<Float>();
		Set<IFly> fighters = new HashSet<IFly>();
		for (int flight = 1; flight <= 24; flight++) {
			controller.startFly();
			Bezier<Vector3> path = Scene.get(controller, "mCurPath");
			paths.add(path.points.get(0).x);
			fighters.add(controller.getCurFlyEntity());
			// 8 and 3 both divide 24, so each check falls on the end of a full round.
			if (flight % 8 == 0) {
				assertEquals(8, paths.size());
				paths.clear();
			}
			if (flight % 3 == 0) {
				assertEquals(3, fighters.size());
				fighters.clear();
			}
		}
	}
}
