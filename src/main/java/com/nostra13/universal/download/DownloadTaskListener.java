package com.nostra13.universal.download;

/**
 * 任务回调接口
 */
public interface DownloadTaskListener {
	/**
	 * 任务准备
	 */
	void preDownload(DownloadTask task);

	/**
	 * 更新下载进度
	 */
	void updateProcess(DownloadTask task);

	/**
	 * 下载完了
	 */
	void finishDownload(DownloadTask task);

	/**
	 * 得到错误的时候调用
	 */
	void errorDownload(DownloadTask task, Throwable error);
}
