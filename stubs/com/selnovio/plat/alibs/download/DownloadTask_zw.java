package com.selnovio.plat.alibs.download;

import android.content.Context;

import com.selnovio.plat.alibs.bean.Advert;

import java.util.List;

/**
 * Stand-in for the ad service's H5 resource download: start() does nothing. It reaches no server.
 */
public class DownloadTask_zw {

	public DownloadTask_zw(Context context, List list, String url, Advert advert, boolean push) {
	}

	public DownloadTask_zw(List<String> list, String url, Advert advert) {
	}

	public void start() {
	}
}
