package com.selnovio.plat.alibs.help;

import android.app.Activity;

/**
 * Stand-in for the ad service's H5 ad download: only records the last adUrl handed in.
 * It reaches no server.
 */
public class H5AdHelper {

	public static String lastAdUrl;

	public void excutedH5Download(Activity activity, int adlibid, String adUrl, String iconUrl, String pName, String packageName) {
		lastAdUrl = adUrl;
	}
}
