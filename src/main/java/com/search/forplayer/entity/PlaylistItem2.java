/*
 * Link between one video and one playlist. It pairs the video's string id with the playlist's int
 * id, and FavoriteRepository builds one before asking PlaylistVideoDao to check or add it.
 */
package com.search.forplayer.entity;

public class PlaylistItem2 {
    private String videoId;
    private int playlistId;

    public PlaylistItem2() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }
}
