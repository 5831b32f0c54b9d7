/*
 * Keeps registered list adapters refreshed while downloads run. Broadcasts carrying the second
 * receiver action and two repeating timers all end in message 24 on a main-looper handler, and
 * that handler calls notifyDataSetChanged on every registered adapter. The timers post their work
 * onto the same handler, so the shared download list and header list are read and changed on the
 * main thread. getInstance lazily creates one shared instance, and each construction starts both
 * timers.
 */
package com.nostra13.universal.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.nostra13.universal.utilcore.Contant;
import com.nostra13.universal.utilcore.VideoRecommendItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新ui的通知
 */
public class UpdateUiReceiver extends BroadcastReceiver {
	/**
	 * Duplicates are allowed: setAdapter adds without checking, so an adapter added twice is
	 * refreshed twice, and romoveAdapter removes only one occurrence.
	 */
	public ArrayList<BaseAdapter> adapters = new ArrayList<BaseAdapter>();
	/**
	 * Static, and reset to AllDownList.getInstance() by every constructor call.
	 */
	private static AllDownList allDownList;

	public UpdateUiReceiver() {
		allDownList = AllDownList.getInstance();
		// Each new instance starts two more Timer threads that run for as long as the process
		// lives.
		fangWenThread();
	}

	private static UpdateUiReceiver updateUiReceiver;

	public static UpdateUiReceiver getInstance() {
		synchronized (UpdateUiReceiver.class) {
			if (updateUiReceiver == null)
				updateUiReceiver = new UpdateUiReceiver();
		}
		return updateUiReceiver;
	}

	/**
	 * 在使用UpdateUiReceiver,就要设置一个listView的适配器 这样才会更新当前的页面
	 * */
	public void setAdapter(BaseAdapter adapter) {
		adapters.add(adapter);
	}

	public void romoveAdapter(BaseAdapter adapter) {
		adapters.remove(adapter);
	}

	/**
	 * Returns the count of registered adapters, not an adapter.
	 */
	public int getAdapter() {
		return adapters.size();
	}

	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * fangWenThread schedules work that uses it.
	 */
	private DownHandler mHandler = new DownHandler(this);

	/**
	 * Bound to the main looper so adapters are notified on the UI thread; the weak reference lets
	 * a queued message not keep the receiver reachable.
	 */
	static class DownHandler extends Handler {
		WeakReference<UpdateUiReceiver> reference;

		DownHandler(UpdateUiReceiver updateUiReceive) {
			super(Looper.getMainLooper());
			reference = new WeakReference<UpdateUiReceiver>(updateUiReceive);
		}

		public void handleMessage(final android.os.Message msg) {
			final UpdateUiReceiver up = reference.get();
			// Ignores other message codes and messages that arrive after the receiver was
			// collected.
			if (msg.what == 24 && up != null)
				up.handleMessage(msg);

		};
	};

	public void handleMessage(final Message msg) {
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).notifyDataSetChanged();
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals(Contant.SECOND_RECEIVER_ACTION)) {
			// A missing type defaults to -1, which falls to the default branch and does nothing.
			int type = intent.getIntExtra("type", -1);
			VideoRecommendItem baseItem = intent
					.getParcelableExtra("resolve");
			switch (type) {
			case 1:
				mHandler.sendEmptyMessage(24);
				break;
			case 3:
				mHandler.sendEmptyMessage(24);
				break;
			case 4:
				// A matching item is reset to status -1 and percent 0 before removal, so any other
				// holder of the same object sees it as reset.
				for (int i = 0; i < allDownList.downloadingItems.size(); i++) {// 将该条目从下载列表中删除
					VideoRecommendItem resolve = allDownList.downloadingItems.get(i);
					if (resolve.Pid.equals(baseItem.Pid)) {
						resolve.status = -1;
						resolve.downloadPercent = 0;
						mHandler.sendEmptyMessage(24);
						allDownList.downloadingItems.remove(resolve);
					}
				}
				break;
			case 6:
				Log.e("jdoe", "kaishifaxiaoxi");
				mHandler.sendEmptyMessage(24);
				break;
			case 9:
				mHandler.sendEmptyMessage(24);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Every second, with no initial delay, this posts a scan to the main thread that sends one
	 * refresh per item in status 0 or 3; with two such items, two refreshes queue per tick.
	 */
	public void fangWenThread() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// 更新下载进度条；下载列表只在主线程上读，接收者在那里删除条目
				mHandler.post(new Runnable() {
					public void run() {
						List<VideoRecommendItem> list = allDownList.downloadingItems;
						for (int i = 0; i < list.size(); i++) {
							VideoRecommendItem reco = list.get(i);
							// 下载中或等待下载
							if (reco.status == 0
									|| reco.status == 3) {
								mHandler.sendEmptyMessage(24);
							}

						}
					}
				});
			}

		};
		timer.schedule(timerTask, 0, 1000);
		fangWenThreadOfflineHeader();
	}

	/** 定时更新离线头部数据 */
	public void fangWenThreadOfflineHeader() {
		// Every 2 seconds, on the main thread, replaces offlineHeaderData with at most one item
		// and always sends a refresh.
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// 头部数据在主线程上更新，列表读它时不会被定时器清空
				mHandler.post(new Runnable() {
					public void run() {
						VideoRecommendItem videoRecommendItem = getHeaderList();
						// Clearing before the add keeps the header list at zero or one element.
						allDownList.offlineHeaderData.clear();
						if (videoRecommendItem != null)
							allDownList.offlineHeaderData.add(videoRecommendItem);
						mHandler.sendEmptyMessage(24);
					}
				});
			}

		};
		timer.schedule(timerTask, 0, 2000);

	}

	/**
	 * Returns null for a null or empty list, else the first item in status 0, else a placeholder.
	 * Example: statuses [3, 0, 1] give the second item; [1, 3] give the placeholder.
	 */
	private VideoRecommendItem getHeaderList() {
		if (allDownList.downloadingItems == null
				|| allDownList.downloadingItems.size() <= 0)
			return null;
		for (int i = 0; i < allDownList.downloadingItems.size(); i++) {
			if (allDownList.downloadingItems.get(i).status == 0) {

				return allDownList.downloadingItems.get(i);
			}
		}
		return getNull();
	}

	/**
	 * Only the title is set; Pid stays null and status stays -1.
	 */
	private VideoRecommendItem getNull() {
		VideoRecommendItem videoRecommendItem = new VideoRecommendItem();
		videoRecommendItem.title = "暂停中/等待中";
		return videoRecommendItem;

	}

}
