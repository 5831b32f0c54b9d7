/*
 * Holds the adopen table's create statement and column names, which AdopenDao uses as
 * ContentValues keys and query columns.
 */
package com.nostra13.universal.database;

public class AdopenSql {

	public static final String ID = "_id";//id 固定
	public static final String adopen_sql = "create table adopen (_id Integer primary key autoincrement ," +
			"picsrc text ," +
			"adurl text ," +
			"json text )";
	public static final String picsrc = "picsrc";
	public static final String adurl = "adurl";
	public static final String json = "json";

	
}
