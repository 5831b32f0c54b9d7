/*
 * Returns the save directory under the root path; only the SD-card variant ends with a slash.
 */
package com.nostra13.universal.util;

/**
 * 文件管理
 */
public class FileManager {
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
		}
	}

}
