/*
 * Records finished videos in the comple table of comp.db, and checks for or removes them by url,
 * using videoOpenHelper for connections. Every method opens the database, makes one call and
 * closes it again, so the db field keeps only the latest connection.
 */
package com.nostra13.universal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VideoCompleDao {
	
	private videoOpenHelper  openHelper;
	private SQLiteDatabase db;
	
	public VideoCompleDao(Context context) {
		openHelper = new videoOpenHelper(context);
	}

	/**
	 * 插入到数据库
	 * @param itemid
	 * @param title
	 * @param duration
	 * @param favCount
	 * @param watchCount
	 * @param imgUrl
	 * @param url
	 * @param c_id
	 */
	public void insert(String itemid , String title, String duration, 
			String favCount, String watchCount, String imgUrl,
			String url, String c_id)
	{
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
		// The schema has no unique key, so the same url can be inserted twice unless the caller
		// checks isQuery first, as videoToCollect does.
		db.insert(videoOpenHelper.COMPLETE_TABLE_NAME, null, values);
		db.close();
	}
	public void delete(String url) {
		db = openHelper.getWritableDatabase();// 表示要读写
		// Deletes every row whose url matches; no match deletes nothing.
		db.delete(videoOpenHelper.COMPLETE_TABLE_NAME, VideoSql.url+"=?",
				new String[] { url });
		db.close();
	}
	/**
	 * Returns true when at least one row has this url; the row count is the only thing read.
	 */
	public Boolean isQuery(String url) {

		db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(videoOpenHelper.COMPLETE_TABLE_NAME,
				new String[] { VideoSql.url }, VideoSql.url+"=?", new String[] { url },
				null, null, null);
		if (cursor.getCount()< 1) {// 如果没有数据

			cursor.close();
			db.close();
			return false;// false 说明不存在
		}else{

			cursor.close();
			db.close();
			return true;// true 存在数据库
		}
	}
}
