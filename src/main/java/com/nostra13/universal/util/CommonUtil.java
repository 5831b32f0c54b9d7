/*
 * Chooses a storage root: external storage when mounted, otherwise the data directory.
 */
package com.nostra13.universal.util;

import android.os.Environment;

public class CommonUtil {

	/** 外部存储是否可用 */
	public static boolean hasSDCard() {
		// Only MEDIA_MOUNTED counts, so read-only media reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储的根目录，没有时为存放应用数据的 /data/data/ */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
