/*
 * Android service that turns start intents into calls on a single DownloadManager obtained through
 * getInstance. onCreate starts the manager, or, if it is already running, re-broadcasts its tasks
 * to the UI. onStartCommand reads an int "type" extra and, for most types, a VideoRecommendItem
 * "resolve" extra, then pauses, deletes, continues, adds or closes tasks. onDestroy closes the
 * manager if it is still running.
 */
package com.nostra13.universal.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.VideoRecommendItem;

public class DownloadService extends Service {

	static final String TAG = "DownloadService";
	private DownloadManager mDownloadManager;
	
	private int count = 0;

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "onBind--" + action);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		String action = intent.getAction();
		Log.d(TAG, "onUnbind--" + action);
		return super.onUnbind(intent);
	}

	public class MyBinder extends Binder {
		public int getCount() {
			return count;
		}
	}

	// 声明MyBinder
	private MyBinder binder = new MyBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化下载线程管理器
		mDownloadManager = DownloadManager.getInstance(this);
		//可能之前已经开启服务
		if (!mDownloadManager.isRunning()) {
			mDownloadManager.startManage();
		}else{
			//重新发送更新消息给界面
			mDownloadManager.reBroadcastAddAllTask();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Exceptions from reading extras or from manager calls are caught and ignored, so a bad
		// intent still returns the default start mode.
		try{
			if (Contant.SERVICE_ACTION.equals(intent.getAction()))
			{
				// A missing "type" gives -1, which reaches the default branch and does nothing.
				int command = intent.getIntExtra("type", -1);
				switch (command) {
				case 2:
					// This repeats the onCreate check, so a UI that sends type 2 gets the current
					// task list again without restarting the manager.
					if (!mDownloadManager.isRunning()) {
						mDownloadManager.startManage();
					}else{
						//重新发送更新消息给界面
						mDownloadManager.reBroadcastAddAllTask();
					}
					break;
				case 3:// 暂停下载
					VideoRecommendItem resolvePause = intent.getParcelableExtra("resolve");
					// Without an item in the extra, the call returns at once and the manager is
					// not touched.
					if (resolvePause == null||android.text.TextUtils.isEmpty(""+resolvePause.Pid))
						return super.onStartCommand(intent, flags, startId);

					mDownloadManager.pauseTask(resolvePause);
					break;
				case 4:// 删除任务
					VideoRecommendItem resolveDelete = intent
							.getParcelableExtra("resolve");
					if (resolveDelete == null||android.text.TextUtils.isEmpty(""+resolveDelete.Pid))
						return super.onStartCommand(intent, flags, startId);

					mDownloadManager.deleteTask(resolveDelete);
					break;
				case 5:// 继续下载
					VideoRecommendItem resolveItem = intent.getParcelableExtra("resolve");
					if (resolveItem == null||android.text.TextUtils.isEmpty(""+resolveItem.Pid))
						return super.onStartCommand(intent, flags, startId);

					mDownloadManager.continueTask(resolveItem);
					break;
				case 6:// 添加下载任务
					VideoRecommendItem resolve = intent.getParcelableExtra("resolve");
					if (resolve == null||android.text.TextUtils.isEmpty(""+resolve.Pid))
						return super.onStartCommand(intent, flags, startId);
					
					//检查是否已经加入下载队列
					if(!mDownloadManager.hasTask(resolve))
						mDownloadManager.addTask(resolve);
					break;
				case 7:// 关闭下载管理
					mDownloadManager.close();
					break;
				// -1 falls through to default on purpose, with no action.
				case -1:

				default:
					break;
				}
			}
		}catch(Exception e){
			
		}
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Close runs only while the manager is running, which matches the startManage check in
		// onCreate.
		if (mDownloadManager.isRunning()) {
			mDownloadManager.close();
		}
	}
}
