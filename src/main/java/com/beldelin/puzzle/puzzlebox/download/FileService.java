/*
 * Wraps a SQLite table of rows (URL, thread id, byte count). FileDownloader seeds rows with save,
 * advances them with update, reads them with getData on resume and drops them with delete.
 */
package com.beldelin.puzzle.puzzlebox.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the progress of each download thread (bytes written per thread of a URL) in SQLite while
 * a download is under way; the records are removed when it completes.
 */
public class FileService {
	private final SQLiteOpenHelper openHelper;

	public FileService(Context context) {
		// Version 1 with an empty onUpgrade: the table exists once onCreate has run for a new
		// database.
		openHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Thread id -> bytes that thread has written, for the download of path under way; empty when
	 * there is none.
	 */
	public Map<Integer, Integer> getData(String path) {
		Cursor cursor = openHelper.getReadableDatabase().rawQuery(
				"select threadid, downlength from filedownlog where downpath=?",
				new String[] { path });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {
			// If a path has duplicate rows for one thread id, the last row read wins.
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	/** Replaces the records of path with map. */
	public void save(String path, Map<Integer, Integer> map) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// The delete runs inside this transaction on the same helper's database, so a failed
		// insert rolls the old rows back too.
		db.beginTransaction();
		try {
			delete(path);
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("downpath", path);
				values.put("threadid", entry.getKey());
				values.put("downlength", entry.getValue());
				db.insert("filedownlog", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void update(String path, int threadId, int downLength) {
		ContentValues values = new ContentValues();
		values.put("downlength", downLength);
		// Changes an existing row only; if save never made a row for this path and thread, nothing
		// changes.
		openHelper.getWritableDatabase().update("filedownlog", values,
				"downpath=? and threadid=?",
				new String[] { path, String.valueOf(threadId) });
	}

	public void delete(String path) {
		// Removes the rows of every thread for this path.
		openHelper.getWritableDatabase().delete("filedownlog", "downpath=?",
				new String[] { path });
	}
}
