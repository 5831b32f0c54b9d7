/*
 * Carries one video's metadata and download progress, stored through ORMLite column annotations
 * and passed between components as a Parcelable. Pid is both the database id and the sole identity
 * used by equals and copy. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, or values land in the wrong fields.
 */
package com.nostra13.universal.utilcore;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class VideoRecommendItem implements Parcelable {
	/**
	 * Primary key; equals compares only this field.
	 */
	@DatabaseField(columnName = "Pid", id = true)
	public String Pid;// 唯一的标志
	@DatabaseField(columnName = "id")
	public String id;
	@DatabaseField(columnName = "title")
	public String title;// 描述
	@DatabaseField(columnName = "favCount")
	public String favCount;
	@DatabaseField(columnName = "duration")
	public String duration;// 时间长度
	@DatabaseField(columnName = "createTime")
	public String createTime;// 创建时间
	@DatabaseField(columnName = "FileSize")
	public String FileSize;// 文件大小
	@DatabaseField(columnName = "bigImgUrl")
	public String bigImgUrl;
	@DatabaseField(columnName = "imgUrl")
	public String imgUrl;
	@DatabaseField(columnName = "watchCount")
	public String watchCount;
	@DatabaseField(columnName = "url")
	public String url;
	/**
	 * 下载的状态，同步到数据库：
	 * 0表示下载中<br>
	 * 1表示暂停 <br>
	 * 2表示下载成功<br>
	 * 3表示等待下载 <br>
	 * 4下载失败<br>
	 * */
	@DatabaseField(columnName = "status")
	public int status = -1;
	@DatabaseField(columnName = "downloadSize")
	public long downloadSize;// 下载进度
	/**
	 * Has no column, so it is not stored in the database, though copy and parcelling carry it.
	 */
	public long downTime;// 剩余下载时间
	/**
	 * Starts at -1, not 0, on a fresh item; copy overwrites it.
	 */
	@DatabaseField(columnName = "totalSize")
	public long totalSize=-1;// 总文件大小
	@DatabaseField(columnName = "downloadPercent")
	public int downloadPercent;// 下载百分比
	/**
	 * ORMLite builds loaded rows through a no-argument constructor.
	 */
	public VideoRecommendItem() {

	}
	
	/**
	 * The new item's Pid is null, so copy always runs here; every field but status is taken, and
	 * status stays -1.
	 */
	public VideoRecommendItem(VideoRecommendItem baseItem) {
		copy(baseItem);
	}

	/**
	 * Copies when this item has no Pid yet or the same Pid (compared by value). status is never
	 * copied.
	 */
	public  void copy(VideoRecommendItem baseItem) {
		// Example: with this Pid "a" and the other Pid "b", nothing changes and no error is
		// raised.
		if(Pid==null||Pid.equals(baseItem.Pid)){
			this.id=baseItem.id;
			this.Pid=baseItem.Pid;
			this.title=baseItem.title;
			this.favCount=baseItem.favCount;
			this.duration=baseItem.duration;
			this.createTime=baseItem.createTime;
			this.FileSize=baseItem.FileSize;
			this.bigImgUrl=baseItem.bigImgUrl;
			this.imgUrl=baseItem.imgUrl;
			this.watchCount=baseItem.watchCount;
			this.url=baseItem.url;
			this.downloadSize=baseItem.downloadSize;
			this.downloadPercent=baseItem.downloadPercent;
			this.downTime=baseItem.downTime;
			this.totalSize=baseItem.totalSize;
			
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof VideoRecommendItem) {
			VideoRecommendItem selfItem = (VideoRecommendItem) o;
			// Items with equal Pid are equal whatever their progress, so List.remove and contains
			// match by Pid alone.
			return selfItem.Pid.equals(this.Pid);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "RecommendItem [Pid=" + Pid + ", id=" + id + ", title=" + title
				+ ", favCount=" + favCount + ", duration=" + duration
				+ ", createTime=" + createTime + ", FileSize=" + FileSize
				+ ", bigImgUrl=" + bigImgUrl + ", imgUrl=" + imgUrl
				+ ", watchCount=" + watchCount + ", url=" + url  + ", status=" + status
				+ ", downloadSize=" + downloadSize + ", downloadPercent="
				+ downloadPercent + ", downTime=" + downTime + ", totalSize="
				+ totalSize + "]";
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	public VideoRecommendItem(Parcel source) {
		id = source.readString();
		Pid = source.readString();
		title = source.readString();
		favCount = source.readString();
		duration = source.readString();
		createTime = source.readString();
		FileSize = source.readString();
		bigImgUrl = source.readString();
		imgUrl = source.readString();
		watchCount = source.readString();
		url = source.readString();
		// Status travels through parcels even though copy skips it.
		status = source.readInt();
		downloadSize = source.readLong();
		downloadPercent = source.readInt();
		downTime = source.readLong();
		totalSize = source.readLong();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(Pid);
		dest.writeString(title);
		dest.writeString(favCount);
		dest.writeString(duration);
		dest.writeString(createTime);
		dest.writeString(FileSize);
		dest.writeString(bigImgUrl);
		dest.writeString(imgUrl);
		dest.writeString(watchCount);
		dest.writeString(url);
		dest.writeInt(status);
		dest.writeLong(downloadSize);
		dest.writeInt(downloadPercent);
		dest.writeLong(downTime);
		dest.writeLong(totalSize);
	}

	/**
	 * Required by Parcelable to rebuild items, such as the one read by getParcelableExtra in the
	 * receiver.
	 */
	public static final Creator<VideoRecommendItem> CREATOR = new Creator<VideoRecommendItem>() {
		@Override
		public VideoRecommendItem createFromParcel(Parcel source) {
			return new VideoRecommendItem(source);
		}

		@Override
		public VideoRecommendItem[] newArray(int size) {
			return new VideoRecommendItem[size];
		}
	};

}
