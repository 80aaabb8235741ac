/*
 * Carries one song's ids, texts, media addresses and status flags between server replies, the
 * lists and the player. Every string setter passes its value through text, so a null from a reply
 * becomes an empty string. Identity rests on songId alone through equals and hashCode, so the id
 * must be set before an item goes into a hash-based set or map or a list searched with contains.
 */
package com.fenlanix.hiyo.model;

/**
 * One song (or, in the album and artist lists, one album or artist row). Two items are equal when
 * their song ids are equal, which the queue's contains/remove and the downloader's in-progress
 * list rely on. String fields are never null.
 */
public class SongItem {
    private String songId = "";
    private String movieAlbumId = "";
    private String categoryId = "";
    private String artistId = "";
    private String artistName = "";
    private String albumName = "";
    private String userId = "";
    private String name = "";
    private String title = "";
    private String description = "";
    private String pictureUrl = "";
    private String androidAudioUrl = "";
    private String status = "";
    private String downloadStatus = "";
    private String wishListStatus = "";
    private String historyStatus = "";
    /**
     * Kept apart from downloadStatus: TrendingFragment sets this true only when download_status is
     * exactly "1", while downloadStatus keeps the raw text.
     */
    private boolean isDownloadable;
    private boolean inPlayList;

    /**
     * Maps null to an empty string, which keeps the string fields non-null and lets equals and
     * hashCode call methods on songId without a null check.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getSongId() { return songId; }
    public void setSongId(String songId) { this.songId = text(songId); }
    public String getMovieAlbumId() { return movieAlbumId; }
    public void setMovieAlbumId(String movieAlbumId) { this.movieAlbumId = text(movieAlbumId); }
    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = text(categoryId); }
    public String getArtistId() { return artistId; }
    public void setArtistId(String artistId) { this.artistId = text(artistId); }
    public String getArtistName() { return artistName; }
    public void setArtistName(String artistName) { this.artistName = text(artistName); }
    public String getAlbumName() { return albumName; }
    public void setAlbumName(String albumName) { this.albumName = text(albumName); }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = text(userId); }
    public String getName() { return name; }
    public void setName(String name) { this.name = text(name); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = text(title); }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = text(description); }
    public String getPictureUrl() { return pictureUrl; }
    public void setPictureUrl(String pictureUrl) { this.pictureUrl = text(pictureUrl); }
    public String getAndroidAudioUrl() { return androidAudioUrl; }
    public void setAndroidAudioUrl(String androidAudioUrl) { this.androidAudioUrl = text(androidAudioUrl); }
    public void setStatus(String status) { this.status = text(status); }
    public String getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(String downloadStatus) { this.downloadStatus = text(downloadStatus); }
    public String getWishListStatus() { return wishListStatus; }
    public void setWishListStatus(String wishListStatus) { this.wishListStatus = text(wishListStatus); }
    public String getHistoryStatus() { return historyStatus; }
    public void setHistoryStatus(String historyStatus) { this.historyStatus = text(historyStatus); }
    public boolean getIsDownloadable() { return isDownloadable; }
    public void setIsDownloadable(boolean isDownloadable) { this.isDownloadable = isDownloadable; }
    public boolean isInPlayList() { return inPlayList; }
    public void setInPlayList(boolean inPlayList) { this.inPlayList = inPlayList; }

    /**
     * Compares song ids only, so two items with the same id but different titles are equal, and
     * two items that both keep the empty default id are equal as well.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SongItem && songId.equals(((SongItem) o).songId);
    }

    /**
     * Built from the same song id as equals, so equal items hash alike; changing the id of an item
     * already held in a hash set or map would leave it under its old hash.
     */
    @Override
    public int hashCode() {
        return songId.hashCode();
    }

    /**
     * Id and title joined by one space, e.g. id "42" and title "Rain" give "42 Rain"; an empty
     * title leaves a trailing space.
     */
    @Override
    public String toString() {
        return songId + " " + title;
    }
}
