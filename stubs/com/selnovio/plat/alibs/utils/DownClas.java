package com.selnovio.plat.alibs.utils;

import android.app.Activity;

import com.selnovio.plat.alibs.bean.Advert;

/**
 * Stand-in for the ad service's app download: only records the last Advert handed in.
 * It reaches no server.
 */
public class DownClas {

	public static Advert lastAdvert;

	public static void downloadApp(Activity activity, Advert advert, String tag) {
		lastAdvert = advert;
	}
}
