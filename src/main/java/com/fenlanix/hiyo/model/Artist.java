/*
 * Holds one artist's id, name and picture address for ArtistAdapter, which shows the name and
 * picture and opens the artist's songs by id. Fields start empty, but setters store null as given.
 */
package com.fenlanix.hiyo.model;

public class Artist {
    private String artistId = "";
    private String artistName = "";
    private String artistPicture = "";

    public String getArtistId() { return artistId; }
    public void setArtistId(String artistId) { this.artistId = artistId; }
    public String getArtistName() { return artistName; }
    public void setArtistName(String artistName) { this.artistName = artistName; }
    public String getArtistPicture() { return artistPicture; }
    public void setArtistPicture(String artistPicture) { this.artistPicture = artistPicture; }
}
