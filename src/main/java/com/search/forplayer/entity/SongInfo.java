/*
 * Serializable holder for one entry: a string id, a title, an artist, a publish time, two
 * thumbnail addresses and a playlist id, plus video and view counts. Instances are built empty and
 * filled through setters.
 */
package com.search.forplayer.entity;

import java.io.Serializable;

public class SongInfo implements Serializable {
    /**
     * Every string starts null until set. publishedAt stays a raw string, and playlistId is a
     * string here, unlike the int playlist ids in Playlist2 and PlaylistItem2.
     */
    private String id, title, artist, publishedAt, thumbnail, highThumbnail, playlistId;
    /**
     * Both counts are plain ints defaulting to 0, so an unset count looks the same as a real zero.
     */
    private int videoCount, viewCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setHighThumbnail(String highThumbnail) {
        this.highThumbnail = highThumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
