/*
 * ORMLite open helper for videoclassify.db whose only job is creating the VideoRecommendItem table
 * on first open.
 */
package com.nostra13.universal.utilcore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 保存下载中视频（VideoRecommendItem）的数据库
 */
public class VideoClassifyDataHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "videoclassify.db";
	private static final int DATABASE_VERSION = 1;

	public VideoClassifyDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// IfNotExists lets this run where the table already exists. A SQLException is only
			// printed, leaving the database without the table.
			TableUtils.createTableIfNotExists(connectionSource, VideoRecommendItem.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty, so raising DATABASE_VERSION changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
