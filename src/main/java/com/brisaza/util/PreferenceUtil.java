/*
 * Wraps Android SharedPreferences with static helpers: each call opens the named private
 * preference file from the given context and reads or writes one key, with writes done
 * synchronously through commit.
 */
package com.brisaza.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	public static void clearAll(Context appContext,String preName) {
		// Removes every key in this preference file, including keys not set through this class.
		getPreference(appContext,preName).edit().clear().commit();
	}

	public static boolean getBoolean(Context appContext, String preName,String key) {
		// An absent key reads as false.
		return getPreference(appContext,preName).getBoolean(key, false);
	}

	public static int getInt(Context appContext, String preName,String key) {
		// A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
		return getPreference(appContext,preName).getInt(key, -1);
	}

	private static SharedPreferences getPreference(Context appContext,String preName) {
		return appContext.getSharedPreferences(
				preName, Context.MODE_PRIVATE);
	}

	public static String getString(Context appContext,String preName, String key) {
		return getPreference(appContext,preName).getString(key, null);
	}

	public static void putBoolean(Context appContext,String preName,
			String key, boolean value) {
		getPreference(appContext,preName).edit().putBoolean(key, value)
				.commit();
	}

	public static void putInt(Context appContext,String preName, String key,
			int value) {
		getPreference(appContext,preName).edit().putInt(key, value).commit();
	}

	public static void putString(Context appContext,String preName,String key,
			String value) {
		getPreference(appContext,preName).edit().putString(key, value)
				.commit();
	}

	public static void removeBoolean(Context appContext,String preName,
			String key) {
		// Removal works by key alone, so this method and the other two remove methods behave
		// identically whatever type was stored.
		getPreference(appContext,preName).edit().remove(key).commit();
	}

	public static void removeSInt(Context appContext,String preName,String key) {
		getPreference(appContext,preName).edit().remove(key).commit();
	}

	public static void removeString(Context appContext,String preName,String key) {
		getPreference(appContext,preName).edit().remove(key).commit();
	}

}
