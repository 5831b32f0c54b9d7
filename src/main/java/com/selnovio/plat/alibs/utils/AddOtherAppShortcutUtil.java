/*
 * Reads and overwrites one string under one key in a private preferences file. Callers own the
 * comma-joined format, and each store replaces the whole value rather than appending to it.
 */
package com.selnovio.plat.alibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 已记录的广告应用名（每个 pname 后跟一个逗号，依次拼接），存在应用的偏好设置中
 */
public class AddOtherAppShortcutUtil {

	private static final String PREFS = "adAppName";
	private static final String KEY = "appname";

	/** 没有记录时返回 "" */
	public static String showAppNameStoreData(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
	}

	public static void storeAppNameData(Context context, String appNames) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(KEY, appNames);
		// commit() writes synchronously, so the value is saved when this returns.
		editor.commit();
	}
}
