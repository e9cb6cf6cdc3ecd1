/*
 * Records videos and their favorite, history, download and playlist marks in the local database,
 * and each method opens a fresh VideoDao or PlaylistVideoDao over
 * DatabaseManager.getDatabase(context). Favorites and history are ordered by running counters kept
 * in Prefs: each add takes the current counter as the video's value and stores the counter plus
 * one, while 0 clears the mark. Successful adds to favorites or a playlist also raise a new-item
 * count in Prefs and send UPDATE_TEXT_COUNT. The single-video favorite and playlist actions end in
 * a short toast.
 */
package com.search.forplayer.favorite;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.search.forplayer.database.DatabaseManager;
import com.search.forplayer.database.PlaylistVideoDao;
import com.search.forplayer.database.VideoDao;
import com.search.forplayer.entity.PlaylistItem2;
import com.search.forplayer.entity.Playlist2;
import com.search.forplayer.entity.QuyenVideoYoutube;
import com.search.forplayer.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRepository {
    /**
     * Used to open the database, read and write Prefs, send broadcasts and show toasts, for as
     * long as the repository lives.
     */
    private Context context;

    public FavoriteRepository(Context context) {
        this.context = context;
    }

    /**
     * Inserts the video inside a DatabaseManager transaction. The add methods call this first when
     * getVideo returns null for the video's id.
     */
    public void saveVideo(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        DatabaseManager.beginTransaction();
        videoDao.insertVideo(video);
        DatabaseManager.endTransaction();
    }

    /**
     * The stored row decides among three cases: no row, a row with favorite 0, or a row already
     * marked. The counter is read once up front; with a stored favorite order of 7, the video gets
     * favorite 7 and the stored order becomes 8, so later favorites get larger values.
     */
    public void addToFavorites(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        int favoriteOrder = Prefs.getFavoriteOrder(context);
        QuyenVideoYoutube localVideo = videoDao.getVideo(video.getVideoId());
        // The row is inserted before favorite is set on the object, and updateFavorite then writes
        // the counter value.
        if (localVideo == null) {//chua ton tai trong CSDL, them moi thi add video
            saveVideo(video);
            video.setFavorite(favoriteOrder);
            Prefs.setFavoriteOrder(context, favoriteOrder + 1);
            videoDao.updateFavorite(video);
            Prefs.setNewFavoriteCount(context, Prefs.getNewFavoriteCount(context) + 1);
            context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TEXT_COUNT"));
            Toast.makeText(context, "This video added to Favorites", Toast.LENGTH_SHORT).show();
        } else if (localVideo.getFavorite() == 0) {//co trong CSDL va chua set tap the Favorites (==0), add favorite
            video.setFavorite(favoriteOrder);
            Prefs.setFavoriteOrder(context, favoriteOrder + 1);
            videoDao.updateFavorite(video);
            Prefs.setNewFavoriteCount(context, Prefs.getNewFavoriteCount(context) + 1);
            context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TEXT_COUNT"));
            Toast.makeText(context, "This video added to Favorites", Toast.LENGTH_SHORT).show();
        } else {//co trong CSDL va da set tap the Favorites
            Toast.makeText(context, "This video is exist in Favorites", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the mark by writing favorite 0. The new-favorite count is lowered, and
     * UPDATE_TEXT_COUNT is sent, only when the count is above zero, so it never drops below zero
     * here. The toast appears even if the video was not marked.
     */
    public void removeFromFavorites(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        video.setFavorite(0);
        videoDao.updateFavorite(video);
        if (Prefs.getNewFavoriteCount(context) > 0) {
            Prefs.setNewFavoriteCount(context, Prefs.getNewFavoriteCount(context) - 1);
            context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TEXT_COUNT"));
        }
        Toast.makeText(context, "This video removed from favorites", Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates straight to PlaylistVideoDao; no toast, broadcast or count change follows.
     */
    public void removeFromPlaylist(QuyenVideoYoutube video, Playlist2 playlist) {
        PlaylistVideoDao plvDAO = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
        plvDAO.removeVideoFromPlaylist(video, playlist);
    }

    /**
     * Makes sure the video has a stored row, then links it to the playlist by the video's string
     * id and the playlist's int id.
     */
    public void addToPlaylist(QuyenVideoYoutube video, Playlist2 playlist) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        QuyenVideoYoutube lcVideo = videoDao.getVideo(video.getVideoId());
        if (lcVideo == null) {
            saveVideo(video);
        }
        PlaylistVideoDao plvDAO = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
        PlaylistItem2 plv = new PlaylistItem2();
        plv.setPlaylistId(playlist.getId());
        plv.setVideoId(video.getVideoId());
        // Only a new link is added. It then triggers REFRESH_PLAYLIST_LOCAL, raises the
        // new-playlist count by one and sends UPDATE_TEXT_COUNT, while an existing link only shows
        // a toast.
        if (!plvDAO.containsVideo(plv)) {
            plvDAO.addVideoToPlaylist(plv);
            Toast.makeText(context, "This video added to " + playlist.getName(), Toast.LENGTH_SHORT).show();
            context.sendBroadcast(new Intent("com.search.forplayer.action.REFRESH_PLAYLIST_LOCAL"));
            Prefs.setNewPlaylistCount(context, Prefs.getNewPlaylistCount(context) + 1);
            context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TEXT_COUNT"));
        } else {
            Toast.makeText(context, "This video is exist in " + playlist.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the list from the last element to the first, saving any video without a stored row and
     * adding its link directly. No containsVideo check or toast is made here.
     */
    public void addVideosToPlaylist(List<QuyenVideoYoutube> listVideo, Playlist2 playlist) {
        for (int i = listVideo.size() - 1; i >= 0; i--) {
            VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
            QuyenVideoYoutube lcVideo = videoDao.getVideo(listVideo.get(i).getVideoId());
            if (lcVideo == null) {
                saveVideo(listVideo.get(i));
            }
            PlaylistVideoDao plvDAO = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
            PlaylistItem2 plv = new PlaylistItem2();
            plv.setPlaylistId(playlist.getId());
            plv.setVideoId(listVideo.get(i).getVideoId());
            plvDAO.addVideoToPlaylist(plv);
        }
        // The new-playlist count rises by one per call, not per video. With an empty list the loop
        // does nothing, but this step and the broadcast still run.
        Prefs.setNewPlaylistCount(context, Prefs.getNewPlaylistCount(context) + 1);
        context.sendBroadcast(new Intent("com.search.forplayer.action.UPDATE_TEXT_COUNT"));
    }

    public List<QuyenVideoYoutube> getAllVideos() {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        return videoDao.getAllPlaylistVideos();
    }

    public ArrayList<QuyenVideoYoutube> getPlaylistVideos(Playlist2 playlist) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        return videoDao.getVideosInPlaylist(playlist);
    }

    public ArrayList<QuyenVideoYoutube> getFavoriteVideos() {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        return videoDao.getFavoriteVideos();
    }

    public QuyenVideoYoutube getVideoById(String youtubeId) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        return videoDao.getVideo(youtubeId);
    }

    /**
     * Takes the current history counter as this video's history value and stores the counter plus
     * one. For example, a counter of 12 gives history 12 and leaves 13 for the next call.
     */
    public void addToHistory(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        int historyOrder = Prefs.getHistoryOrder(context);
        Prefs.setHistoryOrder(context, historyOrder + 1);
        videoDao.updateHistory(video, historyOrder);
    }

    /**
     * Writing history 0 is how a video leaves history; the Prefs counter is not touched.
     */
    public void removeFromHistory(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        videoDao.updateHistory(video, 0);
    }

    /**
     * Persists whatever history value the caller has already set on the video, without touching
     * the Prefs counter; updateFavoriteOrder does the same for favorite.
     */
    public void updateHistoryOrder(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        videoDao.updateHistory(video, video.getHistory());
    }

    public void updateFavoriteOrder(QuyenVideoYoutube video) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        videoDao.updateFavorite(video);
    }

    /**
     * state is passed through unchanged as the download value.
     */
    public void updateCacheState(QuyenVideoYoutube video, int state) {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        videoDao.updateDownload(video, state);
    }

    public ArrayList<QuyenVideoYoutube> getHistoryVideos() {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        return videoDao.getHistoryVideos();
    }

    /**
     * The counter is reset to 1 so numbering restarts, then the DAO clears history; clearFavorites
     * follows the same steps for favorites.
     */
    public void clearHistory() {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        Prefs.setHistoryOrder(context, 1);
        videoDao.clearHistory();
    }

    public void clearFavorites() {
        VideoDao videoDao = new VideoDao(DatabaseManager.getDatabase(context));
        Prefs.setFavoriteOrder(context, 1);
        videoDao.clearFavorites();
    }

    public void updatePlaylistOrder(QuyenVideoYoutube video, Playlist2 playlist) {
        PlaylistVideoDao pvDAO = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
        pvDAO.updateVideoInPlaylist(video, playlist);
    }
}
