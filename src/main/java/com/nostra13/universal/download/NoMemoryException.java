/*
 * Download error subclass that only forwards its message id to DownloadException.
 */
package com.nostra13.universal.download;

/**
 * 手机内存异常
 */
public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String msgid) {
		super(msgid);
	}
}
