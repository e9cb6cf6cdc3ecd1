package com.search.forplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class QuyenVideoYoutube implements Parcelable {
    private String videoId;
    private String title, url, channelName, thumbnailUrl, description;
    private int type, duration, sortOrder, position, playCount, likeCount, dislikeCount;
    private int status, index;
    private int id;
    private String rating, playlistLocalId;

    public QuyenVideoYoutube() {
    }

    private QuyenVideoYoutube(Parcel in) {
        try {
            videoId = in.readString();
            title = in.readString();
            duration = in.readInt();
            type = in.readInt();
            thumbnailUrl = in.readString();
            channelName = in.readString();
            url = in.readString();
            position = in.readInt();
            sortOrder = in.readInt();
            playCount = in.readInt();
            likeCount = in.readInt();
            dislikeCount = in.readInt();
            description = in.readString();
        } catch (Exception ex) {
            Log.e("Video()", "DEV.AB------------>" + ex.getMessage());
        }
    }

    public void copyFrom(QuyenVideoYoutube video) {
        videoId = video.getVideoId();
        title = video.getTitle();
        duration = video.getDuration();
        type = video.getType();
        thumbnailUrl = video.getThumbnailUrl();
        channelName = video.getChannelName();
        url = video.getUrl();
        position = video.getPosition();
        sortOrder = video.getSortOrder();
        playCount = video.getPlayCount();
        likeCount = video.getLikeCount();
        dislikeCount = video.getDislikeCount();
        description = video.getDescription();
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(videoId);
            dest.writeString(title);
            dest.writeInt(duration);
            dest.writeInt(type);
            dest.writeString(thumbnailUrl);
            dest.writeString(channelName);
            dest.writeString(url);
            dest.writeInt(position);
            dest.writeInt(sortOrder);
            dest.writeInt(playCount);
            dest.writeInt(likeCount);
            dest.writeInt(dislikeCount);
            dest.writeString(description);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("writeToParcel()", "DEV.AB------------>" + ex.getMessage());
        }
    }

    public static final Creator<QuyenVideoYoutube> CREATOR = new Creator<QuyenVideoYoutube>() {
        public QuyenVideoYoutube createFromParcel(Parcel in) {
            return new QuyenVideoYoutube(in);
        }

        public QuyenVideoYoutube[] newArray(int size) {
            return new QuyenVideoYoutube[size];
        }
    };

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // Names the database and some screens use for the fields above.

    public String getYoutubeId() {
        return videoId;
    }

    public void setYoutubeId(String youtubeId) {
        videoId = youtubeId;
    }

    public int getViewCount() {
        return type;
    }

    public void setViewCount(int viewCount) {
        type = viewCount;
    }

    /** The channel title, kept in thumbnailUrl. */
    public String getAuthor() {
        return thumbnailUrl;
    }

    public void setAuthor(String author) {
        thumbnailUrl = author;
    }

    public String getPublisher() {
        return thumbnailUrl;
    }

    /** The favourite order, kept in position: 0 when not a favourite. */
    public int getFavorite() {
        return position;
    }

    public void setFavorite(int favorite) {
        position = favorite;
    }

    /** The history order, kept in sortOrder: 0 when not in the history. */
    public int getHistory() {
        return sortOrder;
    }

    public void setHistory(int history) {
        sortOrder = history;
    }

    /** The download (cache) state, kept in playCount: 1 when cached. */
    public int getDownload() {
        return playCount;
    }

    public void setDownload(int download) {
        playCount = download;
    }

    public int getCacheState() {
        return playCount;
    }

    /** The row key of this video in a local playlist, kept in dislikeCount. */
    public void setIndexPlaylist(int indexPlaylist) {
        dislikeCount = indexPlaylist;
    }

    public int getPlaylistOrder() {
        return dislikeCount;
    }

    public void setPlaylistOrder(int playlistOrder) {
        dislikeCount = playlistOrder;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPlaylistLocalId() {
        return playlistLocalId;
    }

    public void setPlaylistLocalId(String playlistLocalId) {
        this.playlistLocalId = playlistLocalId;
    }

    public void setId(int id) {
        this.id = id;
    }
}
