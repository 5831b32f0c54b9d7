/*
 * Keeps rows of picture source, link and JSON text in the adopen table of adopen.db and reads them
 * back, getting connections from AdopenOpenHelper. Each method opens the database itself, runs one
 * insert, delete or query, and closes it before returning, so the db field holds only the
 * connection of the latest call.
 */
package com.nostra13.universal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AdopenDao {
	
	private AdopenOpenHelper  openHelper;
	private SQLiteDatabase db;
	
	public AdopenDao(Context context) {
		openHelper = new AdopenOpenHelper(context);
	}

	/**
	 * 插入到数据库
	 * @param picsrc
	 * @param adurl
	 * @param json
	 */
	public void insert(String picsrc , String adurl, String json)
	{
		db = openHelper.getWritableDatabase();//表示要读写
		ContentValues values = new ContentValues();
		values.put(AdopenSql.picsrc, picsrc);
		values.put(AdopenSql.adurl, adurl);
		values.put(AdopenSql.json, json);
		// SQLite fills _id from its autoincrement rule; the row id that insert returns is
		// discarded here.
		db.insert(AdopenOpenHelper.ADOPEN_TABLE_NAME, null, values);
		db.close();
	}
	public void delete(String adurl) {
		db = openHelper.getWritableDatabase();// 表示要读写
		// Removes every row whose adurl equals the argument; when no row matches, nothing is
		// deleted.
		db.delete(AdopenOpenHelper.ADOPEN_TABLE_NAME, AdopenSql.adurl+"=?",
				new String[] { adurl });
		db.close();
	}
	public AdopenEntity query() {
		
		db = openHelper.getReadableDatabase();
		AdopenEntity entity = null ;
		Cursor cursor = db.query(AdopenOpenHelper.ADOPEN_TABLE_NAME,
				new String[] { AdopenSql.picsrc, AdopenSql.adurl , AdopenSql.json }, null, null,
				null, null, null);
		// An empty table gives null rather than an empty entity.
		if (cursor.getCount()< 1) {// 如果没有数据
			
			cursor.close();
			db.close();
			entity =  null;
		}else{
			entity = new AdopenEntity();
			// The loop body returns after filling the entity from the first row, so with several
			// rows only the first one in the cursor's order is read.
			while (cursor.moveToNext()) {
				entity.setPicsrc(cursor.getString(cursor.getColumnIndex(AdopenSql.picsrc)));
				entity.setAdurl(cursor.getString(cursor.getColumnIndex(AdopenSql.adurl)));
				entity.setJson(cursor.getString(cursor
						.getColumnIndex(AdopenSql.json)));
				cursor.close();
				db.close();
				return entity;
			}
			cursor.close();
			db.close();
		}
		
		return entity;
	}
	public Boolean isQuery(String adurl) {

		db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(AdopenOpenHelper.ADOPEN_TABLE_NAME,
				new String[] { AdopenSql.adurl }, AdopenSql.adurl+"=?", new String[] { adurl },
				null, null, null);
		// The row count is used only to report presence: one or more rows with this adurl gives
		// true.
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
