/*
 * Download error for an existing target file; it only passes on its message id.
 */
package com.nostra13.universal.download;

/**
 * 文件已经存在
 */
public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String msgid) {
		super(msgid);
	}
}
