/*
 * Fetches a URL with a plain GET and returns the body as a UTF-8 string, or null on any failure.
 */
package com.platform.units;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyGet_1 {

	/**
	 * HTTP GET 的内容 (UTF-8)。请求失败或状态码不是 200 时返回 null。
	 */
	public static String getResult(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s connect and read timeouts; a timeout raises an exception and so returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any other status, 204 included, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns.
				conn.disconnect();
			}
		}
	}

}
