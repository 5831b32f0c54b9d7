package com.nostra13.universal.download;

/**
 * 进度条监听器
 */
public interface DownloadProgressListener {
	/**已经下载的数据大小
	* @param size
	*/
	public void onDownloadSize(int size);
}
