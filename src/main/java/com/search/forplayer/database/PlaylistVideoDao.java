/*
 * Keeps playlist membership in the PlaylistAndVideo table, one row per video id in each playlist.
 * Rows are keyed by the autoincrement indexPlaylist, so they carry their insertion order. Playlist
 * ids are joined into the SQL text, while video ids are bound as parameters.
 */
package com.search.forplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.PlaylistItem2;
import com.search.forplayer.entity.QuyenVideoYoutube;

public class PlaylistVideoDao {
	private final SQLiteDatabase database;

	public static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE PlaylistAndVideo("
				+ "playlistLocalId INTEGER, "
				+ "indexPlaylist INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "youtubeIdVideo TEXT "
				+ ");";
		db.execSQL(sql);
	}

	public PlaylistVideoDao(SQLiteDatabase database) {
		this.database = database;
	}

	public void addVideoToPlaylist(PlaylistItem2 e) {
		ContentValues c = new ContentValues();
		c.put("youtubeIdVideo", e.getVideoId());
		c.put("playlistLocalId", e.getPlaylistId());

		// Inserts only if the video is not already in the playlist
		String sql = "INSERT INTO PlaylistAndVideo(playlistLocalId, youtubeIdVideo) "
				+ "SELECT "+e.getPlaylistId()+",? WHERE NOT EXISTS("
				+ "SELECT * FROM PlaylistAndVideo WHERE playlistLocalId = "+e.getPlaylistId()
				+ " AND youtubeIdVideo = ?);";
		// The same id fills both placeholders, the inserted value and the NOT EXISTS check; a null
		// id becomes the text "null".
		String videoId = String.valueOf(e.getVideoId());
		database.execSQL(sql, new Object[] { videoId, videoId });
	}

	public boolean containsVideo(PlaylistItem2 e) {
		String sql = "SELECT * FROM PlaylistAndVideo "
				+ "WHERE youtubeIdVideo = ? "
				+ "AND playlistLocalId = "+e.getPlaylistId();
		Cursor rawQuery = database.rawQuery(sql, new String[] { String.valueOf(e.getVideoId()) });
		// Any row linking this video to this playlist makes the result true.
		int count = rawQuery.getCount();
		rawQuery.close();
		if(count > 0) {
			return true;
		}
		return false;
	}

	public void clearPlaylist(Playlist2 e) {
		try {
			// Removes every member of the playlist but keeps its PlaylistLocal row.
			database.delete("PlaylistAndVideo", "playlistLocalId = " + e.getId(), null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void removeVideoFromPlaylist(QuyenVideoYoutube video, Playlist2 playlist) {
		try {
			// Deletes all rows pairing this video id with this playlist.
			database.delete("PlaylistAndVideo", "playlistLocalId = " + playlist.getId() 
					+ " AND youtubeIdVideo = ?", new String[] { String.valueOf(video.getVideoId()) });
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateVideoInPlaylist(QuyenVideoYoutube video, Playlist2 playlist) {
		ContentValues c = new ContentValues();
		c.put("youtubeIdVideo", video.getVideoId());
		c.put("playlistLocalId", playlist.getId());

		// Failures are logged and swallowed.
		try {
			// The row is chosen by indexPlaylist matched against the video's playlist order.
			database.update("PlaylistAndVideo", c, "indexPlaylist = "+video.getPlaylistOrder(), null);
		} catch (Exception e) {
			Log.e("updateBookmark()", "DEV------------>" + e.getMessage());
		}
	}
}
