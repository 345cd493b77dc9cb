/*
 * Holds a single SQLiteOpenHelper for the database file BXBF.db at version 1. Its onCreate creates
 * the t_cache_data and t_search_history tables. createDataBaseHelper must run before getInstance,
 * which returns null until then.
 */
package com.mellenix.bxbf.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;
	public static DBOpenHelper helper = null;

	/**
	 * Synchronized so concurrent first calls still build a single helper; later calls keep the
	 * existing one and ignore their context.
	 */
	public static synchronized void createDataBaseHelper(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
	}

	public static DBOpenHelper getInstance() {
		return helper;
	}

	private DBOpenHelper(Context context) {
		super(context, "BXBF" + ".db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String cacheData = "create table t_cache_data(id Integer primary key autoincrement,url varchar(160),data TEXT,last_time varchar(20))";
		db.execSQL(cacheData);
		String searchHistory = "create table t_search_history(id Integer primary key autoincrement,content TEXT)";
		db.execSQL(searchHistory);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void close() {
		if (helper != null) {
			try {
				super.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
