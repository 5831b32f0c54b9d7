/*
 * UI callback contract: it gets the item when a download is added, progresses, completes or
 * pauses, and it exposes the adapter to refresh.
 */
package com.nostra13.universal.download;

import android.widget.BaseAdapter;

import com.nostra13.universal.utilcore.VideoRecommendItem;

/**
 * 更新ui的接口
 */
public interface OnReceive {

	public void onAdd(VideoRecommendItem resolve);

	public void onProcess(VideoRecommendItem resolve);

	public void onComplete(VideoRecommendItem resolve);
	
	public void onPause(VideoRecommendItem resolve);
	
	public BaseAdapter getAdapter();

}
