/*
 * Cross-checks the project's R class against what Robolectric actually packaged. Each field's
 * value must equal the ID found by its name, and the ID must map back to the same name. At least
 * 91 names must resolve by name.
 */
package com.elrilia.nextlauncher.liverpaper.nextbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void everyPackagedResourceHasItsIdFromTheHandWrittenR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		int packaged = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// Styleable fields hold int arrays and attribute indexes rather than resource IDs, and
			// getInt on an array field would throw.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				String name = field.getName();
				int id = field.getInt(null);
				int actual = resources.getIdentifier(name, type.getSimpleName(), packageName);
				// getIdentifier returns 0 when nothing of that name and type is packaged, so those
				// fields skip the forward check.
				if (actual != 0) {
					packaged++;
					// The IDs are compared as hex strings, so a failure shows the package, type
					// and entry parts of the ID plainly.
					assertEquals(type.getSimpleName() + "/" + name, Integer.toHexString(id), Integer.toHexString(actual));
				}
				try {
					assertEquals(Integer.toHexString(id), name, resources.getResourceEntryName(id));
				} catch (Resources.NotFoundException notPackaged) {
					// R lists more than the project ships
				}
			}
		}
		// about a hundred resources are packaged
		assertTrue("packaged: " + packaged, packaged > 90);
	}
}
