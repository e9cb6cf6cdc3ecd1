/*
 * Stores and reads YouTube video records in a single SQLite table named video, where youtubeId is
 * unique and acts as the key for every update and lookup. The caller supplies the open database;
 * createTable builds the schema, insertVideo adds rows, and the update methods change one flag
 * column (favorite, download or history) for the row matching a video's youtubeId. The read
 * methods map each cursor row field by field into a QuyenVideoYoutube, two of them by joining with
 * the PlaylistAndVideo table to add playlist order. Favorite and history work as ordering keys:
 * any positive value puts a video in that list, larger values sort first, and the clear methods
 * reset every row to 0.
 */
package com.search.forplayer.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;

import java.util.ArrayList;
import java.util.List;

public class VideoDao {
	
	/**
	 * Database handle supplied by the caller; no method here opens or closes it, so its lifetime
	 * belongs to whoever built this object.
	 */
	private final SQLiteDatabase database;
	
	public VideoDao(SQLiteDatabase database){
		this.database = database;
	}
	
	/**
	 * Static and given the database directly, so the table can be built without a VideoDao
	 * instance. There is no IF NOT EXISTS, so execSQL throws if the table is already there. The
	 * UNIQUE constraint on youtubeId is what lets the youtubeId-keyed updates and getVideo address
	 * at most one row.
	 */
	public static void createTable(SQLiteDatabase db) {
		String CREATE_USERS_TABLE = "CREATE TABLE video(id INTEGER PRIMARY KEY AUTOINCREMENT, youtubeId TEXT UNIQUE, title TEXT, duration INTEGER, viewCount INTEGER, author TEXT, description TEXT, rating TEXT, favorite INTEGER, history INTEGER, download INTEGER, playlistLocalId TEXT );";
        db.execSQL(CREATE_USERS_TABLE);
	}
	
	
	/**
	 * Insert video to database
	 */
	public long insertVideo(QuyenVideoYoutube video) {
		ContentValues values = new ContentValues();
		values.put("youtubeId", video.getVideoId());
	    values.put("title", video.getTitle());
	    values.put("duration", video.getDuration());
	    values.put("viewCount", video.getViewCount());
	    values.put("author", video.getAuthor());
	    values.put("description", video.getDescription());
	    values.put("rating", video.getRating());
	    values.put("favorite", video.getFavorite());
	    values.put("download", video.getDownload());
	    values.put("playlistLocalId", video.getPlaylistLocalId());
	    // With CONFLICT_IGNORE, a video whose youtubeId is already stored is not inserted and
	    // raises no exception; the existing row, including its favorite and download values, stays
	    // as it was.
	    return database.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	/**
	 *Update video favorite column
	 */
	public void updateFavorite(QuyenVideoYoutube video) {
		ContentValues values = new ContentValues();
		// Only the favorite column is written, taken from the video object itself; all other
		// columns of the matching row are untouched.
		values.put("favorite", video.getFavorite());
		
		try{
			// Matches on youtubeId, not on the local id. If no row matches, nothing changes and no
			// error is raised; database errors are caught and only logged, so the caller never
			// learns that the update failed.
			database.update("video", values, "youtubeId = ?", new String[]{String.valueOf(video.getVideoId())});
	    }
	    catch(Exception e)
	    {
	        Log.e("updateBookmark()", "DEV.XY------------>"+e.getMessage());
	    }		
	}
	
	/**
	 *Update video download column
	 */
	public void updateDownload(QuyenVideoYoutube video, int download) {
		ContentValues values = new ContentValues();
		// The new download value comes from the argument, not from the video, so the video object
		// is used only for its youtubeId.
		values.put("download", download);
		
		try{
			database.update("video", values, "youtubeId = ?", new String[]{String.valueOf(video.getVideoId())});
	    }
	    catch(Exception e)
	    {
	        Log.e("updateBookmark()", "DEV.XY------------>"+e.getMessage());
	    }		
	}
	
	/**
	 *Update video history column
	 */
	public void updateHistory(QuyenVideoYoutube video, int history) {
		ContentValues values = new ContentValues();
		// As with download, the history value comes from the argument; a positive value puts the
		// video in getHistoryVideos, 0 takes it out.
		values.put("history", history);
		
		try{
			database.update("video", values, "youtubeId = ?", new String[]{String.valueOf(video.getVideoId())});
	    }
	    catch(Exception e)
	    {
	        Log.e("updateBookmark()", "DEV.XY------------>"+e.getMessage());
	    }		
	}
	
	public QuyenVideoYoutube getVideo(String videoYouTubeID){
		String selectQuery = "SELECT * FROM video WHERE youtubeId = ?";
		// Bound as a query argument, so the id is never spliced into the SQL text.
		Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(videoYouTubeID)});
		// Stays null when no row has this youtubeId, so callers must check for null.
		QuyenVideoYoutube video = null;
		// Because youtubeId is unique the loop runs at most once; with more rows each pass would
		// replace the object, leaving the last one.
		if(cursor.moveToFirst()) {
			do {
				video = new QuyenVideoYoutube();
				video.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
				video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
				video.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				video.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				video.setRating(cursor.getString(cursor.getColumnIndex("rating")));
				video.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
				video.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
				video.setDownload(cursor.getInt(cursor.getColumnIndex("download")));
				video.setId(cursor.getInt(cursor.getColumnIndex("id")));
				video.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
				
			} while(cursor.moveToNext());
		}
		cursor.close();
		return video;
	}


	/**
	 * Get all playlist videos
	 */
	public List<QuyenVideoYoutube> getAllPlaylistVideos() {
		List<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();
		// A left join, so stored videos come back whether or not they have a PlaylistAndVideo row;
		// indexPlaylist is read from the joined columns.
		String selectQuery = SqlJoinBuilder.leftJoinQuery("video", "PlaylistAndVideo",
				"youtubeId", "youtubeIdVideo") ;
		Cursor cursor = database.rawQuery(selectQuery, null);
		// An empty result returns null rather than an empty list, as the other list methods also
		// do.
		if(cursor.moveToFirst()) {
			do {
				QuyenVideoYoutube video = new QuyenVideoYoutube();
				video.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
				video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
				video.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				video.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				video.setRating(cursor.getString(cursor.getColumnIndex("rating")));
				
				video.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
				video.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
				video.setDownload(cursor.getInt(cursor.getColumnIndex("download")));
				video.setId(cursor.getInt(cursor.getColumnIndex("id")));
				video.setPlaylistOrder(cursor.getInt(cursor.getColumnIndex("indexPlaylist")));
				video.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
				videos.add(video);
			} while(cursor.moveToNext());
			cursor.close();
			return videos;
		}
		cursor.close();
		return null;
	}


	
	/**
	 * Get playlist local videos
	 */
	public ArrayList<QuyenVideoYoutube> getVideosInPlaylist(Playlist2 playlist) {
		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();
		// The playlist id and the ORDER BY text are appended as the tail of the condition, so the
		// SQL depends on the builder aliasing PlaylistAndVideo as t2. DESC puts the highest
		// indexPlaylist first, e.g. entries with 1, 5, 3 come back as 5, 3, 1.
		String selectQuery = SqlJoinBuilder.innerJoinQuery("video", "PlaylistAndVideo",
				"youtubeId", "youtubeIdVideo",
				"playlistLocalId",
				playlist.getId()
				+ " ORDER BY t2.indexPlaylist"
				+ " DESC");
		Cursor cursor = database.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()) {
			do {
				QuyenVideoYoutube video = new QuyenVideoYoutube();
				video.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
				video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
				video.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				video.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				video.setRating(cursor.getString(cursor.getColumnIndex("rating")));
				
				video.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
				video.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
				video.setDownload(cursor.getInt(cursor.getColumnIndex("download")));
				video.setId(cursor.getInt(cursor.getColumnIndex("id")));
				video.setPlaylistOrder(cursor.getInt(cursor.getColumnIndex("indexPlaylist")));
				video.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
				videos.add(video);
			} while(cursor.moveToNext());
			cursor.close();
		} else {
			// A playlist with no videos yields null, not an empty list.
			cursor.close();
			return null;
		}
		return videos;
	}


	
	/**
	 * Get all videos favorite
	 */
	public ArrayList<QuyenVideoYoutube> getFavoriteVideos() {
		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();
		// Any positive favorite value marks a favorite; a row with favorite 9 is listed before one
		// with favorite 4, and rows at 0 are left out.
		String selectQuery = "SELECT * FROM video WHERE favorite > 0 ORDER BY favorite DESC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		if(cursor.moveToFirst()) {
			do {
				QuyenVideoYoutube video = new QuyenVideoYoutube();
				video.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
				video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
				video.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				video.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				video.setRating(cursor.getString(cursor.getColumnIndex("rating")));
				
				video.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
				video.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
				video.setDownload(cursor.getInt(cursor.getColumnIndex("download")));
				video.setId(cursor.getInt(cursor.getColumnIndex("id")));
				video.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
				videos.add(video);
			} while(cursor.moveToNext());
			cursor.close();
			return videos;
		}
		cursor.close();
		return null;
	}

		
	/**
	 * Get all videos has in History
	 */
	public ArrayList<QuyenVideoYoutube> getHistoryVideos() {
		ArrayList<QuyenVideoYoutube> videos = new ArrayList<QuyenVideoYoutube>();
		// Same rule as favorites: history above 0 means the video was watched, and larger values
		// are listed first, e.g. 30 before 12.
		String selectQuery = "SELECT * FROM video" + 
				" WHERE history > 0 "
				+ " ORDER BY history DESC";
		Cursor cursor = database.rawQuery(selectQuery, null);
		// Logs the row count before the cursor is read.
		Log.i("getVideoFavorite()", "PlayTube------------>" + cursor.getCount());
		if(cursor.moveToFirst()) {
			do {
				QuyenVideoYoutube video = new QuyenVideoYoutube();
				video.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
				video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				video.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				video.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
				video.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
				video.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				video.setRating(cursor.getString(cursor.getColumnIndex("rating")));
				
				video.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
				video.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
				video.setDownload(cursor.getInt(cursor.getColumnIndex("download")));
				video.setId(cursor.getInt(cursor.getColumnIndex("id")));
				video.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
				videos.add(video);
			} while(cursor.moveToNext());
			cursor.close();
			return videos;
		}
		cursor.close();
		return null;
	}

	/**
	 * Clear videos' history (history column return 0)
	 */
	public void clearHistory() {
		ContentValues values = new ContentValues();
		values.put("history", 0);		
		try{
			// A null where clause updates every row, so the whole history list empties at once
			// while the rows themselves remain.
			database.update("video", values, null, null);
	    }
	    catch(Exception e)
	    {
	        Log.e("updateBookmark()", "DEV.XY------------>"+e.getMessage());
	    }		
	}
	
	/**
	 * Clear videos' favorites (favorite column return 0)
	 */
	public void clearFavorites() {
		ContentValues values = new ContentValues();
		values.put("favorite", 0);		
		try{
			// Updates every row in the same way, leaving the download and history columns as they
			// are.
			database.update("video", values, null, null);
	    }
	    catch(Exception e)
	    {
	        Log.e("updateBookmark()", "DEV.XY------------>"+e.getMessage());
	    }		
	}
}
