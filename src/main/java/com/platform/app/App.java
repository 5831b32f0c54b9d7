/*
 * Application that keeps a static reference to itself. At process start it starts
 * DownReceiverService, registers receivers for SECOND_RECEIVER_ACTION and package installs, and
 * launches GetdownloadingItems.
 */
package com.platform.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.nostra13.universal.download.AddPackger;
import com.nostra13.universal.download.DownReceiverService;
import com.nostra13.universal.download.UpdateUiReceiver;
import com.nostra13.universal.utilcore.Contant;
import com.platform.entity.VideoDetailListEntity;
import com.platform.units.GetdownloadingItems;

public class App extends Application {

	private static App ins;
	/** 列表中点击的视频，交给播放界面 */
	private VideoDetailListEntity detailListEntity;

	/**
	 * Null until onCreate has run.
	 */
	public static App getIns() {
		return ins;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ins = this;
		// 下载的广播在界面打开之前就要有人处理
		startService(new Intent(this, DownReceiverService.class));
		registerReceiver(UpdateUiReceiver.getInstance(), new IntentFilter(Contant.SECOND_RECEIVER_ACTION));
		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: URI, so the filter matches them only with this
		// data scheme.
		packageFilter.addDataScheme("package");
		registerReceiver(AddPackger.getInstance(), packageFilter);
		new GetdownloadingItems(this).execute();
	}

	public VideoDetailListEntity getDetailListEntity() {
		return detailListEntity;
	}

	public void setDetailListEntity(VideoDetailListEntity detailListEntity) {
		this.detailListEntity = detailListEntity;
	}
}
