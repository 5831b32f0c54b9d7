/*
 * Opens adopen.db at schema version 1 and builds the adopen table from AdopenSql when the file is
 * first created.
 */
package com.nostra13.universal.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdopenOpenHelper extends SQLiteOpenHelper{
	public static final int VERSION=1;
	public static final String DBNAME = "adopen.db";
	public static final String ADOPEN_TABLE_NAME = "adopen";

	public AdopenOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AdopenSql.adopen_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising VERSION drops the adopen table and rebuilds it, so any stored rows are lost.
		db.execSQL("DROP TABLE IF EXISTS "+ADOPEN_TABLE_NAME);
		onCreate(db);
	}

}
