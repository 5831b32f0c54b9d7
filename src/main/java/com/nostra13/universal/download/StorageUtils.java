package com.nostra13.universal.download;

import android.os.Environment;

/**
 * 下载文件的存放位置
 */
public class StorageUtils {

	/** 外部存储上本应用的目录，以"/"结尾；第一次写入时创建 */
	public static final String FILE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamevideo/";

}
