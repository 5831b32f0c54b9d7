/*
 * Singleton queue that runs video downloads as DownloadTask AsyncTasks, at most three at once, and
 * reports changes as broadcasts. Tasks enter the waiting list through addTask or continueTask.
 * While the manager is running, startWaiting moves them into the downloading list. The shared
 * listener removes finished or failed tasks and calls startWaiting again, so the queue drains
 * without polling. Pause, delete and close cancel a task and drop it from both lists themselves,
 * because a cancelled task never reaches the listener's finish or error callbacks.
 */
package com.nostra13.universal.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.MD5;
import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理：同时下载 MAX_DOWNLOAD_COUNT 个，其余等待。每个变化都发 Contant.FIRST_RECEIVER_ACTION 广播，
 * "type" 6 加入、0 进度、1 完成、3 暂停、4 删除、9 失败，"resolve" 为视频。在主线程调用。
 */
public class DownloadManager {

	private static final int MAX_DOWNLOAD_COUNT = 3;

	private static DownloadManager instance;

	private Context mContext;
	private boolean isRunning = false;

	/** 正在下载的任务（通知的定时器在别的线程读它） */
	public List<DownloadTask> mDownloadingTasks = new CopyOnWriteArrayList<DownloadTask>();
	/** 等待下载的任务 */
	private List<DownloadTask> mWaitingTasks = new ArrayList<DownloadTask>();

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
		// 一个进程只有一个 Application
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Until this runs, added tasks only wait; after close() it must run again to restart the
	 * queue.
	 */
	public void startManage() {
		isRunning = true;
		startWaiting();
	}

	/** 把所有任务重新以"加入"(6)通知界面 */
	public void reBroadcastAddAllTask() {
		for (DownloadTask task : allTasks()) {
			broadcast(6, task.getBaseItem());
		}
	}

	/** 正在下载或等待中 */
	public boolean hasTask(VideoRecommendItem item) {
		return findTask(item) != null;
	}

	/**
	 * Does not check hasTask, so a second call for the same Pid queues a second task.
	 */
	public void addTask(VideoRecommendItem item) {
		mWaitingTasks.add(new DownloadTask(item, listener));
		broadcast(6, item);
		startWaiting();
	}

	public void pauseTask(VideoRecommendItem item) {
		DownloadTask task = removeTask(item);
		if (task != null) {
			broadcast(3, task.getBaseItem());
			startWaiting();
		}
	}

	/** 从文件已有的字节继续 */
	public void continueTask(VideoRecommendItem item) {
		// A new DownloadTask is needed because an AsyncTask can execute only once; it resumes from
		// the file's current length. Nothing is broadcast here.
		if (!hasTask(item)) {
			mWaitingTasks.add(new DownloadTask(item, listener));
			startWaiting();
		}
	}

	public void deleteTask(VideoRecommendItem item) {
		removeTask(item);
		// Must match the path DownloadTask builds: FILE_ROOT + MD5(Pid) + .mp4.
		File file = new File(StorageUtils.FILE_ROOT + MD5.getMD5(item.Pid.getBytes()) + ".mp4");
		if (file.exists()) {
			file.delete();
		}
		broadcast(4, item);
		startWaiting();
	}

	/** 停止管理，所有任务暂停 */
	public void close() {
		// Cleared first so startWaiting, reached from any later callback, starts nothing.
		isRunning = false;
		// Loops over the snapshot from allTasks, so removing from the live lists does not disturb
		// the iteration.
		for (DownloadTask task : allTasks()) {
			removeTask(task.getBaseItem());
			broadcast(3, task.getBaseItem());
		}
	}

	private List<DownloadTask> allTasks() {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>(mDownloadingTasks);
		tasks.addAll(mWaitingTasks);
		return tasks;
	}

	/**
	 * Matches by Pid, searching downloading tasks before waiting ones, and returns the first hit.
	 */
	private DownloadTask findTask(VideoRecommendItem item) {
		for (DownloadTask task : allTasks()) {
			if (task.getBaseItem().Pid.equals(item.Pid)) {
				return task;
			}
		}
		return null;
	}

	/** 取消任务并移出队列，取消后它不再回调 */
	private DownloadTask removeTask(VideoRecommendItem item) {
		DownloadTask task = findTask(item);
		if (task != null) {
			// cancel(false) does not interrupt the thread; DownloadTask's copy loop polls
			// isCancelled and stops after the current read.
			task.cancel(false);
			mDownloadingTasks.remove(task);
			mWaitingTasks.remove(task);
		}
		return task;
	}

	private void startWaiting() {
		// Example: with 1 downloading and 5 waiting, 2 are started and 3 keep waiting; nothing
		// starts while isRunning is false.
		while (isRunning && mDownloadingTasks.size() < MAX_DOWNLOAD_COUNT && !mWaitingTasks.isEmpty()) {
			DownloadTask task = mWaitingTasks.remove(0);
			mDownloadingTasks.add(task);
			// The pool executor lets the three tasks run in parallel; plain execute() would run
			// them one after another.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	private void broadcast(int type, VideoRecommendItem item) {
		// DownReceiverService 会改 FIRST_RECEIVER_ACTION，发送时再读
		Intent intent = new Intent(Contant.FIRST_RECEIVER_ACTION);
		intent.putExtra("type", type);
		intent.putExtra("resolve", item);
		mContext.sendBroadcast(intent);
	}

	private DownloadTaskListener listener = new DownloadTaskListener() {

		@Override
		public void preDownload(DownloadTask task) {
		}

		@Override
		public void updateProcess(DownloadTask task) {
			broadcast(0, task.getBaseItem());
		}

		@Override
		public void finishDownload(DownloadTask task) {
			mDownloadingTasks.remove(task);
			// Forced to 100 because the already-complete path and downloads of unknown length
			// publish no progress.
			task.getBaseItem().downloadPercent = 100;
			broadcast(1, task.getBaseItem());
			startWaiting();
		}

		@Override
		public void errorDownload(DownloadTask task, Throwable error) {
			if (error instanceof FileAlreadyExistException) {
				// 整个文件已在本地，算下载完成
				finishDownload(task);
				return;
			}
			// Not re-queued; since hasTask is now false, continueTask can add it again.
			mDownloadingTasks.remove(task);
			broadcast(9, task.getBaseItem());
			startWaiting();
		}
	};
}
