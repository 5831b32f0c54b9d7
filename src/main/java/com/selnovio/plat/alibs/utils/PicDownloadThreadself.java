/*
 * Thread that downloads src to path through IconloadThread.fetch, ignoring its result; the
 * constructor does not keep adNum or advert.
 */
package com.selnovio.plat.alibs.utils;

import com.selnovio.plat.alibs.bean.Advert;

/**
 * 下载广告图片到 path（adNum、advert 只是调用方传来的对应关系，下载本身不用）
 */
public class PicDownloadThreadself extends Thread {

	private String src;
	private String path;

	public PicDownloadThreadself(String src, String path, int adNum, Advert advert) {
		this.src = src;
		this.path = path;
	}

	@Override
	public void run() {
		IconloadThread.fetch(src, path);
	}
}
