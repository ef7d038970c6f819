/*
 * Stores and reads per-thread download progress rows in a SQLite table, keyed by url together with
 * thread_id. Every method takes the database from the shared helper, runs one SQL statement with
 * bound arguments, and closes the database before returning. The methods are synchronized, so
 * calls on one instance never overlap.
 */
package com.bravonor.adsdk.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravonor.adsdk.bean.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问接口的实现
 */
public class ThreadInfoDaoImpl implements ThreadInfoDao {

	private ThreadDbHelper dbHelper = null;

	public ThreadInfoDaoImpl(Context context) {
		// The helper comes from a static getInstance, so DAO objects built from any context get it
		// the same way.
		dbHelper = ThreadDbHelper.getInstance(context);
	}

	@Override
	public synchronized void insertThread(ThreadInfo threadInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// The column order here must match bindArgs below, position by position.
		String sql = "insert into thread_info(thread_id,url,start,end,finished, downing) values(?,?,?,?,?,?)";
		Object[] bindArgs = { threadInfo.getId(), threadInfo.getUrl(), threadInfo.getStart(), threadInfo.getEnd(), threadInfo.getFinished(), threadInfo.getDowning() };
		db.execSQL(sql, bindArgs);
		db.close();

	}

	@Override
	public synchronized void deleteThreads(String url) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String sql = "delete from thread_info where url = ?";
		Object[] bindArgs = { url };
		db.execSQL(sql, bindArgs);
		db.close();

	}

	@Override
	public synchronized void updateProgress(String url,int threadId, long finished, int downing) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// Only finished and downing change; the start and end of the range stay as they were
		// inserted.
		String sql = "update thread_info set finished = ? , downing = ? where url = ? and thread_id = ?";
		Object[] bindArgs = { finished, downing, url, threadId };
		db.execSQL(sql, bindArgs);
		db.close();

	}

	@Override
	public synchronized List<ThreadInfo> queryThreads(String url) {
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = "select * from thread_info where url = ?";
		String[] selectionArgs = { url };
		// An unknown url gives an empty list, not null.
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		while (cursor.moveToNext()) {
			ThreadInfo t = new ThreadInfo();
			// Values are read by column name, so the column order in the table does not matter
			// here.
			t.setId(cursor.getInt(cursor.getColumnIndex("thread_id")));
			t.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			t.setStart(cursor.getInt(cursor.getColumnIndex("start")));
			t.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
			t.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
			t.setDowning(cursor.getInt(cursor.getColumnIndex("downing")));
			list.add(t);
		}
		cursor.close();
		db.close();

		return list;
	}
}
