/*
 * Checks that getValueIndex returns null until both entries and entry values are set, and then one
 * flag per entry value that is true when that value is among the selected ones; unknown and null
 * selections are ignored.
 */
package com.elrilia.nextlauncher.preference.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DeskSettingMultiInfoTest {

	@Test
	public void getValueIndexFlagsTheSelectedEntries() {
		DeskSettingMultiInfo info = new DeskSettingMultiInfo();
		assertNull(info.getValueIndex());
		info.setSelectValues(new String[] {"c", "a"});
		assertNull(info.getValueIndex());

		info.setEntries(new String[] {"A", "B", "C"});
		info.setEntryValues(new String[] {"a", "b", "c"});
		info.setSelectValues(new String[] {"c", "x", null, "a"});
		assertArrayEquals(new boolean[] {true, false, true}, info.getValueIndex());
	}
}
