/*
 * Plain data holder for a playlist record: an int id, a name and a size count. Its id is what
 * FavoriteRepository stores as the playlistId of a PlaylistItem2 link, and it is Serializable for
 * Java object serialization.
 */
package com.search.forplayer.entity;

import java.io.Serializable;

public class Playlist2 implements Serializable {
    private int id;
    private String name;
    private int size;

    public Playlist2() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
