/*
 * Reads and writes int, boolean and String values in one private SharedPreferences file named by
 * SETTING. There is one overloaded put and one overloaded get per type, and every call opens the
 * file through prefs.
 */
package com.wz95006631.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在同一个SharedPreferences文件里的简单设置，如 lastlogin、loginflag、password
 */
public class SharedPrefsUtil {
	private static final String SETTING = "settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(SETTING, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, int value) {
		// commit writes the value synchronously before returning, so a read made right after this
		// call sees it.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Reading a key with a different type from the one stored throws ClassCastException, so each
	 * key must keep one type. The default is returned only when the key is absent.
	 */
	public static int getValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}
}
