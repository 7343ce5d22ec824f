/*
 * Keeps the selected values of a multi-choice setting and converts them into one checked flag per
 * entry.
 */
package com.elrilia.nextlauncher.preference.info;

/**
* <br>功能简述:多选信息
*/
public class DeskSettingMultiInfo extends DeskSettingBaseInfo {

		private String[] mSelectValues;
		
		public String[] getSelectValues() {
			return mSelectValues;
		}

		public void setSelectValues(String[] selectValues) {
			mSelectValues = selectValues;
		}

		/**
		 * Sets result[i] to true where findIndexOfValue maps a selected value to entry i. Values
		 * it reports as -1 are skipped, duplicates mark the same slot, and a null selection or
		 * null entries give null.
		 */
		public boolean[] getValueIndex() {
			if (mSelectValues == null || mEntries == null) {
				return null;
			}
			
			boolean[] result = new boolean[mEntries.length];
			
			for (String value : mSelectValues) {
				int index = findIndexOfValue(value);
				if (index != -1) {
					result[index] = true;
				}
			}
			
			return result;
		}

}
