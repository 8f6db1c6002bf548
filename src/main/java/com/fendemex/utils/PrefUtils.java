/*
 * Stores int settings under string keys in one private preferences file, opening it by name on
 * each call.
 */
package com.fendemex.utils;

import android.content.Context;

/**
 * The app's stored choices, kept in one shared-preferences file.
 */
public class PrefUtils {
	private static final String FILE_NAME = "fendemex_settings";

	public static int getInt(Context context, String key, int defaultValue) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		// apply writes to disk in the background, but a getInt right after already sees the new
		// value.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
}
