/*
 * Null-safe emptiness check that is true only for null or the empty string.
 */
package com.nostra13.universal.download;

public class TextUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

}
