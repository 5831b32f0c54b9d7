/*
 * Opens comp.db at schema version 1 and creates the comple table from VideoSql when the file is
 * first made.
 */
package com.nostra13.universal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class videoOpenHelper extends SQLiteOpenHelper{
	public static final int VERSION=1;
	public static final String DBNAME = "comp.db";
	public static final String COMPLETE_TABLE_NAME = "comple";

	public videoOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(VideoSql.videoComple_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the comple table with all its rows, then recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS "+COMPLETE_TABLE_NAME);
		onCreate(db);
	}

}
