/*
 * Stores named playlists in the PlaylistLocal table, each with an autoincrement id and a title
 * matched without regard to ASCII case. Every title goes through the same apostrophe-to-space
 * replacement before it is stored or matched, so "Bob's" is saved and looked up as "Bob s". Song
 * counts come from a join with PlaylistAndVideo, the table kept by PlaylistVideoDao.
 */
package com.search.forplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.search.forplayer.entity.Playlist2;

import java.util.ArrayList;

public class PlaylistLocalDao {
	private final SQLiteDatabase database;

	public static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE PlaylistLocal("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT "
				+ ");";
		db.execSQL(sql);
	}

	public PlaylistLocalDao(SQLiteDatabase database) {
		this.database = database;
	}

	// Inserts the playlist if no playlist with that title exists and returns its id
	public int insertPlaylist(Playlist2 e) {
		ContentValues c = new ContentValues();
		c.put("title", e.getName().replaceAll("'", " "));

		// The insert adds nothing when a title equal ignoring case already exists, so inserting
		// "Rock" and then "ROCK" returns the first row's id both times.
		String sql = "INSERT INTO PlaylistLocal(title) SELECT '"+e.getName().replaceAll("'", " ")+"' WHERE NOT EXISTS("
				+ "SELECT * FROM PlaylistLocal WHERE title = '"+e.getName().replaceAll("'", " ")+"' COLLATE NOCASE);";
		database.execSQL(sql);

		// If several titles match (ASCII case is ignored), the last row's id is returned; 0 if
		// none.
		int id = 0;
		String sql2 = "SELECT * FROM PlaylistLocal WHERE title = '"+e.getName().replaceAll("'", " ")+"' COLLATE NOCASE";
		Cursor rawQuery = database.rawQuery(sql2, null);
		if(rawQuery.moveToFirst()) {
			do {
				int integer = rawQuery.getInt(rawQuery.getColumnIndex("id"));
				id = integer;
			} while(rawQuery.moveToNext());
		}
		rawQuery.close();

		return id;
	}

	public void deletePlaylist(Playlist2 e) {
		try {
			// Only the playlist row is removed; its member rows in PlaylistAndVideo stay unless
			// PlaylistVideoDao.clearPlaylist is called for the same id.
			database.delete("PlaylistLocal", "id = " + e.getId(), null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void renamePlaylist(Playlist2 e) {
		ContentValues c = new ContentValues();
		// The update is skipped if any playlist, this one included, already has that title.
		c.put("title", e.getName().replaceAll("'", " "));

		try {
			// The update targets the row by id, and any exception is logged here, so the caller is
			// not told whether the rename happened.
			database.update("PlaylistLocal", c, "id = " + e.getId() 
					+ " AND NOT EXISTS(SELECT * FROM PlaylistLocal WHERE title = "
					+ "'" + e.getName().replaceAll("'", " ") + "' COLLATE NOCASE)", null);
		} catch (Exception ex) {
			Log.e("updateBookmark()", "DEV------------>" + ex.getMessage());
		}
	}

	public ArrayList<Playlist2> getAllPlaylists() {
		ArrayList<Playlist2> list = new ArrayList<Playlist2>();

		// The LEFT JOIN keeps playlists that have no videos, and COUNT of the joined column gives
		// 0 for them; the newest ids come first.
		String sql = "SELECT COUNT(PlaylistAndVideo.playlistLocalId) as 'count', "
				+ "PlaylistLocal.id, PlaylistLocal.title "
				+ "FROM PlaylistLocal "
				+ "LEFT JOIN PlaylistAndVideo ON PlaylistLocal.id = PlaylistAndVideo.playlistLocalId "
				+ "GROUP BY PlaylistLocal.id "
				+ "ORDER BY PlaylistLocal.id DESC";
		Cursor cursor = database.rawQuery(sql, null);
		Log.i("getAllPlaylistLocal()", "PlayTube------------>" + cursor.getCount());
		if (cursor.moveToFirst()) {
			do {
				Playlist2 playlist = new Playlist2();
				playlist.setId(cursor.getInt(cursor.getColumnIndex("id")));
				playlist.setName(cursor.getString(cursor.getColumnIndex("title")));
				playlist.setSize(cursor.getInt(cursor.getColumnIndex("count")));
				list.add(playlist);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public Playlist2 getPlaylistByTitle(String name) {
		Playlist2 e = null;
		String sql = "SELECT * FROM PlaylistLocal WHERE title = '" + name.replaceAll("'", " ") + "' COLLATE NOCASE";
		Cursor rawQuery = database.rawQuery(sql, null);
		// If several titles match, the loop keeps the last row; null is returned when none match.
		if (rawQuery.moveToFirst()) {
			do {
				e = new Playlist2();
				e.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
				e.setName(rawQuery.getString(rawQuery.getColumnIndex("title")));
			} while (rawQuery.moveToNext());
		}
		rawQuery.close();
		return e;
	}

	public Playlist2 getPlaylistById(int i) {
		Playlist2 e = null;
		// An int holds no LIKE wildcards, so 7 matches only the row whose id is 7; null is
		// returned if there is none.
		String sql = "SELECT * FROM PlaylistLocal WHERE id like '" + i + "'";
		Cursor rawQuery = database.rawQuery(sql, null);
		if (rawQuery.moveToFirst()) {
			do {
				e = new Playlist2();
				e.setId(rawQuery.getInt(rawQuery.getColumnIndex("id")));
				e.setName(rawQuery.getString(rawQuery.getColumnIndex("title")));
			} while (rawQuery.moveToNext());
		}
		rawQuery.close();
		return e;
	}
}
