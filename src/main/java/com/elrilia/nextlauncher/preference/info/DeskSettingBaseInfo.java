package com.elrilia.nextlauncher.preference.info;

/**
 * The entries of a choice setting and the values they stand for, kept in parallel arrays.
 */
public class DeskSettingBaseInfo {
		protected String[] mEntries;
		protected String[] mEntryValues;

		public String[] getEntries() {
			return mEntries;
		}

		public void setEntries(String[] entries) {
			mEntries = entries;
		}

		public String[] getEntryValues() {
			return mEntryValues;
		}

		public void setEntryValues(String[] entryValues) {
			mEntryValues = entryValues;
		}

		/**
		 * The index of value in the entry values, or -1 when it is absent, null, or no values are set.
		 */
		public int findIndexOfValue(String value) {
			if (value != null && mEntryValues != null) {
				for (int i = 0; i < mEntryValues.length; i++) {
					if (value.equals(mEntryValues[i])) {
						return i;
					}
				}
			}
			return -1;
		}
}
