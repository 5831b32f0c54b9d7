/*
 * Small Android helpers for sharing text, picking a cache directory and checking connectivity.
 */
package com.platform.units;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class ToolsUtilSelf {

	/**
	 * 分享视频的标题和地址
	 */
	public static void shareText(Activity activity, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body is the title, a space, then the URL.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		// The chooser asks the user to pick an app each time instead of using a default.
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 外部存储可用时用外部缓存目录，否则用内部缓存目录
	 */
	public static String getDiskCacheDirPath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can still return null while mounted, so the fallback tests for
			// null rather than the state.
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service or no active network counts as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

}
