/*
 * Checked exception carrying only a message, for download failures.
 */
package com.nostra13.universal.download;

/**
 * 下载出错
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String message) {
		super(message);
	}
}
