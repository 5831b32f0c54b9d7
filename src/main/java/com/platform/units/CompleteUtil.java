/*
 * Reads every completed-download record from videoOpenHelper's complete table into
 * VideoDetailListEntity objects.
 */
package com.platform.units;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universal.database.VideoSql;
import com.nostra13.universal.database.videoOpenHelper;
import com.platform.entity.VideoDetailListEntity;

import java.util.ArrayList;
import java.util.List;

public class CompleteUtil {

	private videoOpenHelper openHelper;
	private SQLiteDatabase db;

	/**
	 * Only the helper is created here; no database is opened until query.
	 */
	public CompleteUtil(Context context) {
		openHelper = new videoOpenHelper(context);
	}

	public List<VideoDetailListEntity> query() {
		List<VideoDetailListEntity> videoList = null;
		// Each call opens the database and closes it before returning, so db is valid only inside
		// query. With zero rows it returns null rather than an empty list, so callers must check
		// for null.
		db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(videoOpenHelper.COMPLETE_TABLE_NAME, new String[] { VideoSql.video_itemid, VideoSql.video_title,
				VideoSql.duration, VideoSql.favCount, VideoSql.watchCount, VideoSql.imgUrl, VideoSql.url ,VideoSql.c_id}, null, null, null,
				null, null);

		if (cursor.getCount() >= 1) {
			videoList = new ArrayList<VideoDetailListEntity>();
			while (cursor.moveToNext()) {
				// Eight columns are copied as strings by name, and every entity is marked
				// collected.
				VideoDetailListEntity entity = new VideoDetailListEntity();
				entity.setId(cursor.getString(cursor.getColumnIndex(VideoSql.video_itemid)));
				entity.setTitle(cursor.getString(cursor.getColumnIndex(VideoSql.video_title)));
				entity.setDuration(cursor.getString(cursor.getColumnIndex(VideoSql.duration)));
				entity.setFavCount(cursor.getString(cursor.getColumnIndex(VideoSql.favCount)));
				entity.setWatchCount(cursor.getString(cursor.getColumnIndex(VideoSql.watchCount)));
				entity.setImgUrl(cursor.getString(cursor.getColumnIndex(VideoSql.imgUrl)));
				entity.setUrl(cursor.getString(cursor.getColumnIndex(VideoSql.url)));
				entity.setC_id(cursor.getString(cursor.getColumnIndex(VideoSql.c_id)));
				entity.setCollected(true);
				videoList.add(entity);
			}
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
		}
		return videoList;
	}

}
