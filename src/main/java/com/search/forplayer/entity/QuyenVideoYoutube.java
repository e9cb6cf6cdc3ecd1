/*
 * Carries one video's metadata (id, title, author, channel, URL, description, counts and duration)
 * together with local marks: favorite, history and download numbers and a playlist position. It is
 * Parcelable, so it can travel in Android parcels. writeToParcel and the private Parcel
 * constructor handle the same thirteen fields in the same order, and copyFrom copies that same
 * set. FavoriteRepository treats favorite and history as order numbers, with 0 meaning unmarked.
 */
package com.search.forplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class QuyenVideoYoutube implements Parcelable {
    private String videoId;
    private String title, url, channelName, author, description;
    private int viewCount, duration, history, favorite, download, likeCount, playlistOrder;
    private int dislikeCount;
    /**
     * dislikeCount, id, rating and playlistLocalId are outside the parceled and copied set. After
     * unparceling they are 0 or null, and copyFrom leaves this object's own values for them
     * unchanged.
     */
    private int id;
    private String rating, playlistLocalId;

    public QuyenVideoYoutube() {
    }

    /**
     * Only CREATOR calls this. Parcel reads are positional, so this order must match writeToParcel
     * exactly; reading duration before title, for example, would shift every later value. If a
     * read throws, the error is logged and the remaining fields stay at their defaults.
     */
    private QuyenVideoYoutube(Parcel in) {
        try {
            videoId = in.readString();
            title = in.readString();
            duration = in.readInt();
            viewCount = in.readInt();
            author = in.readString();
            channelName = in.readString();
            url = in.readString();
            favorite = in.readInt();
            history = in.readInt();
            download = in.readInt();
            likeCount = in.readInt();
            playlistOrder = in.readInt();
            description = in.readString();
        } catch (Exception ex) {
            Log.e("Video()", "DEV.AB------------>" + ex.getMessage());
        }
    }

    /**
     * Copies the same thirteen fields the parcel carries, one assignment each, from the given
     * instance; a null argument throws NullPointerException on the first getter.
     */
    public void copyFrom(QuyenVideoYoutube video) {
        videoId = video.getVideoId();
        title = video.getTitle();
        duration = video.getDuration();
        viewCount = video.getViewCount();
        author = video.getAuthor();
        channelName = video.getChannelName();
        url = video.getUrl();
        favorite = video.getFavorite();
        history = video.getHistory();
        download = video.getDownload();
        likeCount = video.getLikeCount();
        playlistOrder = video.getPlaylistOrder();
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

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order needs the same change in the Parcel constructor. An exception
     * is printed and logged, which leaves the parcel partly written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(videoId);
            dest.writeString(title);
            dest.writeInt(duration);
            dest.writeInt(viewCount);
            dest.writeString(author);
            dest.writeString(channelName);
            dest.writeString(url);
            dest.writeInt(favorite);
            dest.writeInt(history);
            dest.writeInt(download);
            dest.writeInt(likeCount);
            dest.writeInt(playlistOrder);
            dest.writeString(description);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("writeToParcel()", "DEV.AB------------>" + ex.getMessage());
        }
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a parcel. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<QuyenVideoYoutube> CREATOR = new Creator<QuyenVideoYoutube>() {
        public QuyenVideoYoutube createFromParcel(Parcel in) {
            return new QuyenVideoYoutube(in);
        }

        public QuyenVideoYoutube[] newArray(int size) {
            return new QuyenVideoYoutube[size];
        }
    };

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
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

    public int getPlaylistOrder() {
        return playlistOrder;
    }

    public void setPlaylistOrder(int playlistOrder) {
        this.playlistOrder = playlistOrder;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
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
