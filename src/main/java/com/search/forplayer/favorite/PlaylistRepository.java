/*
 * Creates, renames, looks up and deletes local playlists, and each call opens a fresh
 * PlaylistLocalDao over DatabaseManager.getDatabase(context). Deleting also clears the playlist's
 * video links through PlaylistVideoDao, so the playlist row and its links change in two separate
 * DAO calls.
 */
package com.search.forplayer.favorite;

import android.content.Context;

import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.database.PlaylistLocalDao;
import com.search.forplayer.database.PlaylistVideoDao;
import com.search.forplayer.entity.Playlist2;

import java.util.ArrayList;

public class PlaylistRepository {
    private Context context;

    public PlaylistRepository(Context context) {
        this.context = context;
    }

    /**
     * The insert runs inside a DatabaseManager transaction and returns whatever id insertPlaylist
     * produced.
     */
    public int addPlaylist(Playlist2 playlist) {
        PlaylistLocalDao playlistDao = new PlaylistLocalDao(DatabaseManager.getDatabase(context));
        DatabaseManager.beginTransaction();
        int playlistId = playlistDao.insertPlaylist(playlist);
        DatabaseManager.endTransaction();
        return playlistId;
    }
    /**
     * Removes the playlist row first, then clears its video links with clearPlaylist.
     */
    public void deletePlaylist(Playlist2 playlist) {
        PlaylistLocalDao playlistDao = new PlaylistLocalDao(DatabaseManager.getDatabase(context));
        playlistDao.deletePlaylist(playlist);
        PlaylistVideoDao videoDao = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
        videoDao.clearPlaylist(playlist);
    }


    /**
     * The name is set on the caller's object before the DAO call, so that object already holds the
     * new name when renamePlaylist writes it.
     */
    public void renamePlaylist(Playlist2 playlist, String name) {
        PlaylistLocalDao playlistDao = new PlaylistLocalDao(DatabaseManager.getDatabase(context));
        playlist.setName(name);
        playlistDao.renamePlaylist(playlist);
    }

    public ArrayList<Playlist2> getAllPlaylists() {
        PlaylistLocalDao playlistDao = new PlaylistLocalDao(DatabaseManager.getDatabase(context));
        return playlistDao.getAllPlaylists();
    }

    /**
     * Looks the playlist up by name through getPlaylistByTitle.
     */
    public Playlist2 getPlaylistByName(String title) {
        PlaylistLocalDao playlistDao = new PlaylistLocalDao(DatabaseManager.getDatabase(context));
        return playlistDao.getPlaylistByTitle(title);
    }
    public Playlist2 getPlaylistById(int playlistId) {
        PlaylistLocalDao playlistDao = new PlaylistLocalDao(DatabaseManager.getDatabase(context));
        return playlistDao.getPlaylistById(playlistId);
    }
}
