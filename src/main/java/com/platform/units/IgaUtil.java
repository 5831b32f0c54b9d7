/*
 * Static hooks that activities call from their lifecycle methods to drive the ADSDK class.
 */
package com.platform.units;

import android.app.Activity;
import android.content.Context;

import com.selnovio.plat.alibs.activity.ADSDK;

public class IgaUtil {

	/**
	 * The five keys are assigned before init, then preLoading runs.
	 */
	public static void intiIgaMainAct_Oncreat(Context context, Activity act) {
		ADSDK.imageKey = "YOUR_IMAGE_KEY";
		ADSDK.bannerKey = "YOUR_BANNER_KEY";
		ADSDK.textKey = "YOUR_TEXT_KEY";
		ADSDK.pushKey = "YOUR_PUSH_KEY";
		ADSDK.adopenKey = "YOUR_ADOPEN_KEY";
		ADSDK.init(act, context);
		ADSDK.preLoading(context);

	}

	/**
	 * Resume sets gameStatus to 1 and calls settingThread; the main-activity version also sets
	 * pushStatus and calls pushSettingThread. Pause only resets gameStatus to 0. Exceptions are
	 * printed, not thrown.
	 */
	public static void intiIgaMainAct_OnResume(Activity act) {
		try {
			ADSDK.gameStatus = 1;// app开启
			ADSDK.settingThread(act);
			ADSDK.pushStatus = 1;
			ADSDK.pushSettingThread(act);// 推送展示
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void intiIgaMainAct_OnPause(Activity act) {
		try {
			ADSDK.gameStatus = 0;// app关闭
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void intiIgaOtherAct_OnResume(Activity act) {
		try {
			ADSDK.gameStatus = 1;// app开启
			ADSDK.settingThread(act);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void intiIgaOtherAct_OnPause(Activity act) {
		try {
			ADSDK.gameStatus = 0;// app关闭
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
