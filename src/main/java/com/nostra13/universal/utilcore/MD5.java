/*
 * Hashes bytes to a lowercase hex MD5 string, used here for cache and download file names.
 */
package com.nostra13.universal.utilcore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 小写十六进制的MD5摘要
	 */
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask and %02x keep leading zeros: byte -1 gives ff and 10 gives 0a, so 16
				// bytes always make 32 chars.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

}
