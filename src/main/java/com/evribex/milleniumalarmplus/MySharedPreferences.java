/*
 * Wraps the app's default shared preferences in static, typed read and write helpers keyed by
 * string. A read returns the given default when the key is absent. Each write commits one value
 * with apply(), so the next read sees it at once while the disk write happens in the background.
 */
package com.evribex.milleniumalarmplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences.
 */
class MySharedPreferences {

	/**
	 * The preferences are looked up on every call instead of being cached; any Context of the app
	 * reaches the same default file.
	 */
	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * If a key holds a value of another type, the getter throws ClassCastException instead of
	 * returning the default.
	 */
	static int readInteger(Context context, String key, int defaultValue) {
		return preferences(context).getInt(key, defaultValue);
	}

	static boolean readBoolean(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}

	static String readString(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	static long readLong(Context context, String key, long defaultValue) {
		return preferences(context).getLong(key, defaultValue);
	}

	/**
	 * Each write opens its own editor, so several writes in a row are several separate applies.
	 */
	static void writeInteger(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).apply();
	}

	static void writeBoolean(Context context, String key, boolean value) {
		preferences(context).edit().putBoolean(key, value).apply();
	}

	static void writeString(Context context, String key, String value) {
		preferences(context).edit().putString(key, value).apply();
	}

	static void writeLong(Context context, String key, long value) {
		preferences(context).edit().putLong(key, value).apply();
	}
}
