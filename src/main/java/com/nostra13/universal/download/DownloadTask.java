/*
 * Downloads one video in the background with HTTP Range resume. It writes into a RandomAccessFile
 * from the position given by the file's current length and updates the item's totalSize,
 * downloadSize and downloadPercent as bytes arrive. doInBackground turns any thrown error into its
 * result, and onPostExecute hands that result to the listener's finish or error callback on the
 * main thread.
 */
package com.nostra13.universal.download;

import android.os.AsyncTask;

import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个视频的下载：下载到 FILE_ROOT + MD5(Pid) + ".mp4"，已有的字节用 Range 续传。
 * 回调都在主线程。取消（暂停/删除）后不再回调。
 */
public class DownloadTask extends AsyncTask<Void, Integer, Throwable> {

	private static final int BUFFER_SIZE = 8 * 1024;
	private static final int TIME_OUT = 30 * 1000;

	private final VideoRecommendItem baseItem;
	private final DownloadTaskListener listener;
	private final File file;

	DownloadTask(VideoRecommendItem baseItem, DownloadTaskListener listener) {
		this.baseItem = baseItem;
		this.listener = listener;
		this.file = new File(StorageUtils.FILE_ROOT + MD5.getMD5(baseItem.Pid.getBytes()) + ".mp4");
	}

	public VideoRecommendItem getBaseItem() {
		return baseItem;
	}

	@Override
	protected void onPreExecute() {
		listener.preDownload(this);
	}

	@Override
	protected Throwable doInBackground(Void... params) {
		try {
			download();
			return null;
		} catch (Throwable e) {
			return e;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// cancel() 之前排进主线程的进度也不再送出
		if (!isCancelled()) {
			listener.updateProcess(this);
		}
	}

	@Override
	protected void onPostExecute(Throwable error) {
		if (error == null) {
			listener.finishDownload(this);
		} else {
			listener.errorDownload(this, error);
		}
	}

	private void download() throws IOException, DownloadException {
		File dir = file.getParentFile();
		dir.mkdirs();
		// Bytes already on disk decide where to resume; 0 means a fresh download with no Range
		// header.
		long start = file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(baseItem.url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");// 断点续传
		}
		try {
			int code = conn.getResponseCode();
			long length = conn.getContentLength();
			// 416: 本地文件已经到了末尾
			if (code == 416 || (code == HttpURLConnection.HTTP_OK && start > 0 && length == start)) {
				// A 200 whose length equals the local size also counts as complete: the server
				// ignored Range, and the file already holds that many bytes. The manager treats
				// this exception as a finish.
				baseItem.totalSize = baseItem.downloadSize = start;
				throw new FileAlreadyExistException(file.getName());
			}
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;// 服务器不支持续传，从头下载
			}
			// Any other status fails; for example, 404 becomes IOException HTTP 404.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			// Example: 1,000 bytes on disk and a 206 with length 4,000 give a total of 5,000. An
			// unknown length (-1) gives -1, which turns off percent updates and the completeness
			// check.
			long total = length < 0 ? -1 : start + length;
			// Only the bytes still to fetch are checked against usable space.
			if (length > 0 && dir.getUsableSpace() < length) {
				throw new NoMemoryException(file.getName());
			}
			baseItem.totalSize = total;
			baseItem.downloadSize = start;
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				// setLength(start) keeps exactly the resumed prefix: 0 after a 200 restart drops
				// the old bytes, while a 206 keeps them.
				out.setLength(start);
				out.seek(start);
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				// Checking isCancelled both before and after each read stops a paused or deleted
				// task within one read; the return skips the completeness check.
				while (!isCancelled() && (n = in.read(buffer)) != -1) {
					if (isCancelled()) {
						return;
					}
					out.write(buffer, 0, n);
					baseItem.downloadSize += n;
					if (total > 0) {
						// Long arithmetic, since total is long; for example, 2,500 of 5,000 gives
						// 50.
						int percent = (int) (baseItem.downloadSize * 100 / total);
						// A resumed task starts from its stored percent, so an unchanged value is
						// not published again.
						if (percent != baseItem.downloadPercent) {
							baseItem.downloadPercent = percent;
							publishProgress(percent);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A body that ends short of total is an error, and the partial file stays for the next
			// resume.
			if (!isCancelled() && total > 0 && baseItem.downloadSize < total) {
				throw new IOException("incomplete " + baseItem.downloadSize + "/" + total);
			}
		} finally {
			conn.disconnect();
		}
	}
}
