package com.nostra13.universal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Each method opens the database, does its work and closes it before returning, so no handle stays
 * open between calls.
 */
public class AdopenDao {
	
	private AdopenOpenHelper  applicationOpenHelper;
	private SQLiteDatabase db;
	
	public AdopenDao(Context context) {
		applicationOpenHelper = new AdopenOpenHelper(context);
	}

	/**
	 * 插入到数据库
	 * @param picsrc
	 * @param adurl
	 * @param json
	 */
	public void insert(String picsrc , String adurl, String json)
	{
		db = applicationOpenHelper.getWritableDatabase();//表示要读写
		ContentValues values = new ContentValues();
		values.put(AdopenSql.picsrc, picsrc);
		values.put(AdopenSql.adurl, adurl);
		values.put(AdopenSql.json, json);
		db.insert(AdopenOpenHelper.COMPLETE_TALE_NAME, null, values);
		db.close();
	}
	public void delete(String adurl) {
		db = applicationOpenHelper.getWritableDatabase();// 表示要读写
		db.delete(AdopenOpenHelper.COMPLETE_TALE_NAME, AdopenSql.adurl+"=?",
				new String[] { adurl });
		db.close();
	}
	/**
	 * Returns the first row only, or null when the table is empty.
	 */
	public AdopenEntity query() {
		
		db = applicationOpenHelper.getReadableDatabase();
		AdopenEntity applicationInfos = null ;
		Cursor cursor = db.query(AdopenOpenHelper.COMPLETE_TALE_NAME,
				new String[] { AdopenSql.picsrc, AdopenSql.adurl , AdopenSql.json }, null, null,
				null, null, null);
		if (cursor.getCount()< 1) {// 如果没有数据
			
			cursor.close();
			db.close();
			applicationInfos =  null;
		}else{
			applicationInfos = new AdopenEntity();
			// The loop body returns on its first pass, so at most one row is ever read.
			while (cursor.moveToNext()) {
				applicationInfos.setPicsrc(cursor.getString(cursor.getColumnIndex(AdopenSql.picsrc)));
				applicationInfos.setAdurl(cursor.getString(cursor.getColumnIndex(AdopenSql.adurl)));
				applicationInfos.setJson(cursor.getString(cursor
						.getColumnIndex(AdopenSql.json)));
				cursor.close();
				db.close();
				return applicationInfos;
			}
			cursor.close();
			db.close();
		}
		
		return applicationInfos;
	}
	/**
	 * Returns true when at least one row has exactly this adurl.
	 */
	public Boolean isQuery(String adurl) {

		db = applicationOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(AdopenOpenHelper.COMPLETE_TALE_NAME,
				new String[] { AdopenSql.adurl }, AdopenSql.adurl+"=?", new String[] { adurl },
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
