package com.selnovio.plat.alibs.utils;

import android.content.Context;

import com.selnovio.plat.alibs.bean.Advert;

/**
 * Stand-in for the ad service's click record store: keeps nothing. It reaches no server.
 */
public class DatabaseUtil {

	public static void insert(Context context, Advert advert) {
	}
}
