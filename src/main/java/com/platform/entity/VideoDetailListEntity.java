/*
 * Plain holder for one video. When ReturnList builds it, every string field comes from optString,
 * so counts and sizes arrive as text and absent keys become empty strings rather than null.
 */
package com.platform.entity;

/**
 * 一条视频
 */
public class VideoDetailListEntity {

	/**
	 * Filled from the JSON key id.
	 */
	private String id;
	private String title;
	private String duration;
	/**
	 * Kept as strings; the adapter joins favCount and watchCount into the count line without
	 * parsing them.
	 */
	private String favCount;
	private String watchCount;
	/**
	 * imgUrl is the thumbnail the list adapter hands to ImageLoader.
	 */
	private String imgUrl;
	private String url;
	private String c_id;
	/**
	 * Only a setter exists, and ReturnList never calls it, so it stays false unless another caller
	 * sets it.
	 */
	private boolean collected;
	private String createTime;
	private String size;
	private String bigImgUrl;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getFavCount() {
		return favCount;
	}
	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}
	public String getWatchCount() {
		return watchCount;
	}
	public void setWatchCount(String watchCount) {
		this.watchCount = watchCount;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getC_id() {
		return c_id;
	}
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getBigImgUrl() {
		return bigImgUrl;
	}
	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}
}
