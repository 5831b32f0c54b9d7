package com.selnovio.plat.alibs.utils;

import android.content.Context;

/**
 * Stand-in for the ad service's show/click log: sends nothing. It reaches no server.
 */
public class SettingUtil {

	public static void show_log(Context context, int logType, String appInfos) {
	}
}
