/*
 * Wraps one SharedPreferences file with a single editor made in the constructor and kept for the
 * object's life. Puts accumulate in that editor while getters read the stored file, so a put value
 * cannot be read back until commit writes it.
 */
package com.sytadex.go.weatherex.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file; puts are gathered in one editor until commit.
 */
public class PreferencesManager {

	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	private PreferencesManager(SharedPreferences preferences) {
		mPreferences = preferences;
		mEditor = preferences.edit();
	}

	public static PreferencesManager getSharedPreference(Context context, String fileName, int mode) {
		return new PreferencesManager(context.getSharedPreferences(fileName, mode));
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mEditor.putInt(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
	}

	/**
	 * Writes all gathered puts synchronously and returns whether the write succeeded.
	 */
	public boolean commit() {
		return mEditor.commit();
	}
}
