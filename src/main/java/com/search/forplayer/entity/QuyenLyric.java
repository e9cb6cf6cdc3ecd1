/*
 * Read-only holder of one lyrics result's song name, singer, album, snippet and thumbnail address.
 * With no setters or constructor, nothing in this class assigns them.
 */
package com.search.forplayer.entity;

/**
 * One lyrics search result, as the lyrics service sends it.
 */
public class QuyenLyric {
    private String songName, singer, album, snippet, thumbnailUrl;

    public String getSongName() {
        return songName;
    }

    public String getSinger() {
        return singer;
    }

    public String getAlbum() {
        return album;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
