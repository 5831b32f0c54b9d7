/*
 * Defines the comple table for finished downloads and the column names that VideoCompleDao writes.
 */
package com.nostra13.universal.database;

public class VideoSql {

	public static final String ID = "_id";//id 固定
	/**
	 * 下载完成的视频
	 */
	public static final String videoComple_sql = "create table comple (_id Integer primary key autoincrement ," +
			"itemid varchar(32) ," +
			"title varchar(50) ," +
			"favCount varchar(50) ," +
			"duration varchar(50) ," +
			"watchCount varchar(50) ," +
			"c_id varchar(50) ," +
			"imgUrl text ," +
			"url text )";
	public static final String video_itemid = "itemid";
	public static final String video_title = "title";
	public static final String favCount = "favCount";
	public static final String duration = "duration";
	public static final String watchCount = "watchCount";
	public static final String imgUrl = "imgUrl";
	public static final String url = "url";
	public static final String c_id = "c_id";
	
}
