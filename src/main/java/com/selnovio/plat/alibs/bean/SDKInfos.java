/*
 * Holds the picture cache directory path given to the constructor, unchecked and never changed
 * afterwards.
 */
package com.selnovio.plat.alibs.bean;

/**
 * 广告 SDK 的本地信息：图片缓存目录由调用方给出
 */
public class SDKInfos {

	private String picCacheDirPath;

	public SDKInfos(String picCacheDirPath) {
		this.picCacheDirPath = picCacheDirPath;
	}

	public String getPicCacheDirPath() {
		return picCacheDirPath;
	}
}
