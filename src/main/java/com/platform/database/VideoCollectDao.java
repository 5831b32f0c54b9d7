/*
 * Stores favorite videos in the collect table, with the same columns as the completed-downloads
 * SQL. Each favorite is one inserted row, and lookups and removals use only the itemid column.
 */
package com.platform.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universal.database.VideoSql;

/**
 * 视频收藏，按 itemid 存取。每个方法打开数据库，返回前关闭。
 */
public class VideoCollectDao {
	
	private VideoCollectOpenHelper openHelper;
	private SQLiteDatabase db;
	
	public VideoCollectDao(Context context) {
		openHelper = new VideoCollectOpenHelper(context);
	}

	/**
	 * 插入到数据库
	 */
	public void insert(String itemid , String title, String duration, 
			String favCount, String watchCount, String imgUrl,
			String url, String c_id)
	{
		// Does not check for an existing row, so inserting the same itemid twice leaves two rows.
		db = openHelper.getWritableDatabase();//表示要读写
		ContentValues values = new ContentValues();
		values.put(VideoSql.video_itemid, itemid);
		values.put(VideoSql.video_title, title);
		values.put(VideoSql.duration, duration);
		values.put(VideoSql.favCount, favCount);
		values.put(VideoSql.watchCount, watchCount);
		values.put(VideoSql.imgUrl, imgUrl);
		values.put(VideoSql.url, url);
		values.put(VideoSql.c_id, c_id);
		db.insert(VideoCollectOpenHelper.COLLECT_TABLE_NAME, null, values);
		db.close();
	}
	/**
	 * 取消收藏
	 */
	public void delete(String itemid) {
		db = openHelper.getWritableDatabase();// 表示要读写
		// Removes every row with this itemid, duplicates included.
		db.delete(VideoCollectOpenHelper.COLLECT_TABLE_NAME, VideoSql.video_itemid+"=?",
				new String[] { itemid });
		db.close();
	}
	/**
	 * 是否已收藏
	 */
	public Boolean isQuery(String itemid) {

		db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(VideoCollectOpenHelper.COLLECT_TABLE_NAME,
				new String[] { VideoSql.video_itemid }, VideoSql.video_itemid+"=?", new String[] { itemid },
				null, null, null);
		// Any count of one or more means favorited, so duplicate rows still read as true.
		boolean exists = cursor.getCount() >= 1;
		cursor.close();
		db.close();
		return exists;// true 已收藏
	}
}
