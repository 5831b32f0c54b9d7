/*
 * Downloads one URL to one file path, as its own thread or through the static fetch that other
 * downloaders call directly. fetch streams into a temp file beside the target and moves it onto
 * the target only after the whole body was read, so a failed connection or read leaves the target
 * as it was and returns false.
 */
package com.selnovio.plat.alibs.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把 url 下载到文件 path（先写同目录的临时文件，完成后改名，文件存在即完整）
 */
public class IconloadThread extends Thread {

	private String url;
	private String path;

	public IconloadThread(String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		fetch(url, path);
	}

	static boolean fetch(String url, String path) {
		File file = new File(path);
		File tmp = null;
		HttpURLConnection conn = null;
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// Keeping the temp file in the target's directory lets the final renameTo stay within
			// one filesystem.
			tmp = File.createTempFile("down", ".tmp", parent);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status but 200 counts as failure; finally still removes the temp file and closes
			// the connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			}
			file.delete();
			return tmp.renameTo(file);
		} catch (IOException e) {
			return false;
		} finally {
			// After a successful rename tmp no longer exists, so this delete only matters when
			// fetch stopped early.
			if (tmp != null) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
