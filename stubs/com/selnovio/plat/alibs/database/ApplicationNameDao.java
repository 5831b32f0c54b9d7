package com.selnovio.plat.alibs.database;

import com.selnovio.plat.alibs.bean.Advert;

/**
 * Stand-in for the ad service's app-info store: has no records. It reaches no server.
 */
public class ApplicationNameDao {

	public static String getApplicationInfos(Advert advert) {
		return "";
	}
}
