/*
 * Holds one process-wide writable SQLite database that getDatabase opens lazily and reopens if it
 * was closed. The static transaction helpers act on that same instance and do nothing until it is
 * open.
 */
package com.search.forplayer.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager {
	private static SQLiteDatabase database;
	private static SQLiteOpenHelper openHelper;

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		// A failure to open is only logged, so the caller may get null or a closed database.
		if (database == null || !database.isOpen()) {
			try {
				openHelper = new DbOpenHelper(context);
				database = openHelper.getWritableDatabase();
				Log.i("open()", "DEV------------>" + "Create db");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("open()", "DEV------------>" + e.getMessage());
			}
		}
		return database;
	}

	public static void beginTransaction() {
		if (database != null && database.isOpen()) {
			database.beginTransaction();
		}
	}

	public static void endTransaction() {
		if (database != null && database.isOpen()) {
			// Every transaction is marked successful before it ends, so all work done since
			// beginTransaction is committed.
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		public DbOpenHelper(Context context) {
			super(context, "PlayTubeDb", null,
					1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Called only when the database file has no schema yet; it creates the three tables,
			// and onUpgrade is empty.
			VideoDao.createTable(db);

			PlaylistLocalDao.createTable(db);
			PlaylistVideoDao.createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
