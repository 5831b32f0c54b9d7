/*
 * Overwrites the nextdomain string in its own private preferences file, apart from the app-name
 * file; commit() writes synchronously and nothing here reads it back.
 */
package com.selnovio.plat.alibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存下一次请求的域名（nextdomain），与应用名分开存放
 */
public class StoreLocalDataUtil {

	private static final String PREFS = "adNextDomain";
	private static final String KEY = "nextdomain";

	public static void storeAppNameData(Context context, String nextdomain) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString(KEY, nextdomain);
		editor.commit();
	}
}
