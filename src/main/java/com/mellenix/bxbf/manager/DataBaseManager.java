/*
 * Static data access over the database held by DBOpenHelper, for three uses: a per-url cache
 * stamped with its write time and read back against a caller-chosen maximum age, data grouped by
 * type, and a search history. Each write runs in a transaction ended in finally, and each query
 * closes its cursor in finally. DBOpenHelper.createDataBaseHelper must have run first; otherwise
 * getInstance returns null and every method here throws.
 */
package com.mellenix.bxbf.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DataBaseManager {

	private DataBaseManager() {
	}
	/**-------数据缓存--------**/
	/**保存缓存数据
	 * @param url 请求地址
	 * @param data 数据
	 * **/
	public static void addCacheData(String url, String data) {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			// Delete and insert run in one transaction, which keeps at most one row per url and
			// refreshes last_time. last_time holds epoch milliseconds as a decimal string.
			sd.beginTransaction();
			String sql = "delete from t_cache_data where url = ?";
			sd.execSQL(sql, new Object[] { url });

			sql = "insert into t_cache_data(url,data,last_time) values (?,?,?)";
			long nowTime=new Date().getTime();
			sd.execSQL(sql, new Object[] { url, data,String.valueOf(nowTime) });
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	/**本地获取缓存时间
	 * **/
	public static final long CLEAR_HOME_CACHE_DATA_DATE=2*60*60*1000;
	/**
	 * Like CLEAR_HOME_CACHE_DATA_DATE (2 hours, 7,200,000 ms), these are milliseconds: 1, 12, 24
	 * and 48 hours.
	 */
	public static final long CLEAR_CACHE_DATA_DATE_1=1*60*60*1000;
	public static final long CLEAR_CACHE_DATA_DATE_12=12*60*60*1000;
	public static final long CLEAR_CACHE_DATA_DATE_24=24*60*60*1000;
	public static final long CLEAR_CACHE_DATA_DATE_48=48*60*60*1000;
	/**获取缓存数据
	 * **/
	public static String getCacheData(String url,long clearDate) {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sd.rawQuery("select * from t_cache_data where url = ?", new String[] { url });
			// Only the first matching row is read, and addCacheData keeps one per url.
			if (cursor.moveToNext()) {
				String last_time= cursor.getString(cursor.getColumnIndex("last_time"));
				// Long.valueOf throws NumberFormatException if last_time is not numeric;
				// addCacheData writes it with String.valueOf of a long.
				long lastTime=Long.valueOf(last_time);
				long nowTime=new Date().getTime();
				// An expired row returns null but stays in the table until it is overwritten or
				// deleted. For example, with clearDate 3,600,000 and a row written 3,700,000 ms
				// ago, 3,700,000 > 3,600,000, so the result is null. An age exactly equal to
				// clearDate still returns the data.
				if(nowTime-lastTime>clearDate){
					return null;
				}
				return cursor.getString(cursor.getColumnIndex("data"));
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	/**获取当前请求的缓存数据日期
	 * **/
	public static String getCacheDate(String url) {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sd.rawQuery("select * from t_cache_data where url = ?", new String[] { url });
			// Returns the raw millisecond string with no age check, or null when the url has no
			// row.
			if (cursor.moveToNext()) {
				String last_time= cursor.getString(cursor.getColumnIndex("last_time"));
                return last_time;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
	/**清除所有缓存
	 * **/
	public static void clearCacheData() {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "delete from t_cache_data";
			sd.execSQL(sql);
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	/**删除指定缓存
	 * **/
	public static void deleteCacheData(String url) {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			// LIKE with a trailing % removes every row whose url begins with the given text, so
			// one call can clear many urls; a % or _ inside url also acts as a wildcard.
			String sql = "delete from t_cache_data where url like ?";
			sd.execSQL(sql, new Object[]{url+"%"});
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	/**-------我的收藏--------**/
	/**添加收藏数据
	 * @param type 类型
	 * @param data 数据
	 * **/
	public static void addCollectionData(String type,String data) {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "insert into t_collection_data(type,data) values (?,?)";
			sd.execSQL(sql, new Object[] { type,data });
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	/**获取收藏数据
	 * **/
	public static List<String> getCollectionData(String type) {
		List<String> collections = new ArrayList<String>();
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sd.rawQuery("select * from t_collection_data where type = ?", new String[] { type });
			while (cursor.moveToNext()) {
				String data= cursor.getString(cursor.getColumnIndex("data"));
				collections.add(data);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return collections;
	}
	/**清除所有收藏数据
	 * **/
	public static void clearCollectionData() {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "delete from t_collection_data";
			sd.execSQL(sql);
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	/**-------搜索栏--------**/
	/**保存搜索内容
	 * @param content 内容
	 * **/
	public static void addSearchHistory(String content) {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = null;
		try {
			// An exact duplicate is not inserted again, so it keeps its older id and its earlier
			// place in the newest-first list.
			cursor = sd.rawQuery("select * from t_search_history where content=?", new String[]{content});
			if(cursor!=null&&cursor.getCount()>0){
				return;
			}
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		try {
			sd.beginTransaction();
			String sql = "insert into t_search_history(content) values (?)";
			sd.execSQL(sql, new Object[] { content });
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}
	/**获取搜索记录
	 * **/
	public static ArrayList<String> getSearchHistory() {
		ArrayList<String> history = new ArrayList<String>();
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			// Returns the newest entries first by id, at most 10; older rows stay in the table and
			// are only left out of the result.
			cursor = sd.rawQuery("select * from t_search_history order by id desc limit 0,10", null);
			while (cursor.moveToNext()) {
				String data= cursor.getString(cursor.getColumnIndex("content"));
				history.add(data);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return history;
	}
	/**清除所有搜索记录
	 * **/
	public static void clearSearchHistory() {
		final SQLiteDatabase sd = DBOpenHelper.getInstance().getWritableDatabase();
		try {
			sd.beginTransaction();
			String sql = "delete from t_search_history";
			sd.execSQL(sql);
			sd.setTransactionSuccessful();
		} finally {
			sd.endTransaction();
		}
	}

}
