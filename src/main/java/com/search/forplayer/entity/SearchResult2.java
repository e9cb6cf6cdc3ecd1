/*
 * Serializable holder for one search result. It keeps string fields for an id, a name, an author,
 * a publish time and two thumbnail addresses, plus one int count. There is no explicit
 * constructor, so it is built empty and filled through setters.
 */
package com.search.forplayer.entity;

import java.io.Serializable;

public class SearchResult2 implements Serializable {
    /**
     * Every string starts null until set, and publishedAt is kept as the raw string rather than
     * parsed into a date.
     */
    private String id, mediumThumbnail, name, publishedAt, author, thumbnail;
    /**
     * count defaults to 0, so an unset count and a real zero cannot be told apart.
     */
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setMediumThumbnail(String mediumThumbnail) {
        this.mediumThumbnail = mediumThumbnail;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
