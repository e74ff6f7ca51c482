package com.huawei.android.ttshare.info;

import android.database.Cursor;

import java.util.List;

/**
 * A piece of music, from MediaStore or from a media server's Audio rows.
 */
public class DLNAAudioInfo extends DLNAMediaInfo {
    private String artist;

    private String album;

    private String duration;

    private int albumId;

    @Override
    protected String defaultUpnpClass() {
        return "object.item.audioItem.musicTrack";
    }

    /**
     * One track per MediaStore row; the cursor is closed. A null cursor gives an empty list.
     */
    public static List<DLNAAudioInfo> getAudios(Cursor c) {
        return readAll(c, row -> {
            DLNAAudioInfo info = new DLNAAudioInfo();
            info.readLocalColumns(row, "audio/*");
            info.artist = getString(row, "artist");
            info.album = getString(row, "album");
            info.duration = getString(row, "duration");
            info.albumId = getInt(row, "album_id");
            return info;
        });
    }

    /**
     * One track per row of the browse database's Audio table; the cursor is closed.
     */
    public static List<DLNAAudioInfo> getRemoteAudios(Cursor c) {
        return readAll(c, row -> {
            DLNAAudioInfo info = new DLNAAudioInfo();
            info.readRemoteColumns(row);
            info.artist = getString(row, "artist");
            info.duration = getString(row, "duration");
            return info;
        });
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }
}
