/*
 * SQLite helper for collect.db whose table schema is copied from the completed-downloads SQL with
 * the table name swapped.
 */
package com.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nostra13.universal.database.VideoSql;
import com.nostra13.universal.database.videoOpenHelper;

/**
 * 收藏的视频，单独一个库 collect.db
 */
public class VideoCollectOpenHelper extends SQLiteOpenHelper{
	public static final int VERSION=1;
	public static final String DBNAME = "collect.db";
	public static final String COLLECT_TABLE_NAME = "collect";
	/** 列与下载完成表（VideoSql）相同 */
	public static final String COLLECT_SQL = VideoSql.videoComple_sql.replace(
			"table " + videoOpenHelper.COMPLETE_TABLE_NAME, "table " + COLLECT_TABLE_NAME);

	public VideoCollectOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// COLLECT_SQL relies on videoComple_sql containing the exact lowercase text table followed
		// by a space and COMPLETE_TABLE_NAME. Otherwise replace changes nothing, and this creates
		// a table under the completion name instead of collect.
		db.execSQL(COLLECT_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version bump drops all favorites before recreating the table.
		db.execSQL("DROP TABLE IF EXISTS "+COLLECT_TABLE_NAME);
		onCreate(db);
	}

}
