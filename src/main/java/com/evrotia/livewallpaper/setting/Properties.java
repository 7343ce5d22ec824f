package com.evrotia.livewallpaper.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private SharedPreferences. Saves commit at once, so a reader in the same process (the
 * wallpaper scene) sees the new value right after the call.
 */
public class Properties {

	private SharedPreferences mPreferences;

	public Properties(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}
