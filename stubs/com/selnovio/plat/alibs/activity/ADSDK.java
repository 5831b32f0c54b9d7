/*
 * Static keys, flags and four public ad lists. Each set…Date call appends its Advert to one list
 * without any check, so null and duplicates are kept.
 */
package com.selnovio.plat.alibs.activity;

import android.app.Activity;
import android.content.Context;

import com.selnovio.plat.alibs.bean.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's SDK core: holds the keys, state and ad lists the project's code
 * uses. It reaches no server; init, preLoading and the setting threads do nothing.
 */
public class ADSDK {

	public static boolean showLog;
	public static boolean isdebug;

	public static String imageKey;
	public static String bannerKey;
	public static String textKey;
	public static String pushKey;
	public static String adopenKey;

	public static int gameStatus;
	public static int pushStatus;
	public static int getnexconfig;
	public static String openapp;

	public static int noticetype;
	public static int mode;
	public static String updateUrl;
	public static String content;

	public static List<Advert> image_dverts = new ArrayList<Advert>();
	public static List<Advert> char_dverts = new ArrayList<Advert>();
	public static List<Advert> banner_dverts = new ArrayList<Advert>();
	public static List<Advert> push_dverts = new ArrayList<Advert>();

	public static void setImageDate(Advert advert) {
		image_dverts.add(advert);
	}

	public static void setCharDate(Advert advert) {
		char_dverts.add(advert);
	}

	public static void setBannerDate(Advert advert) {
		banner_dverts.add(advert);
	}

	public static void setPushDate(Advert advert) {
		push_dverts.add(advert);
	}

	public static void init(Activity act, Context context) {
	}

	public static void preLoading(Context context) {
	}

	public static void settingThread(Activity act) {
	}

	public static void pushSettingThread(Activity act) {
	}
}
