package com.huawei.android.ttshare.info;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * A video, from MediaStore or from a media server's Video rows.
 */
public class DLNAVideoInfo extends DLNAMediaInfo {
    private String duration;

    private String artist;

    private String album;

    private String resolution;

    @Override
    protected String defaultUpnpClass() {
        return "object.item.videoItem";
    }

    /**
     * One video per MediaStore row; the cursor is closed. A null cursor gives an empty list.
     */
    public static List<DLNAVideoInfo> getVideos(Cursor c, Context context) {
        return readAll(c, row -> {
            DLNAVideoInfo info = new DLNAVideoInfo();
            info.readLocalColumns(row, "video/*");
            info.duration = getString(row, "duration");
            info.artist = getString(row, "artist");
            info.resolution = getString(row, "resolution");
            return info;
        });
    }

    /**
     * One video per row of the browse database's Video table; the cursor is closed.
     */
    public static List<DLNAVideoInfo> getRemoteVideos(Cursor c) {
        return readAll(c, row -> {
            DLNAVideoInfo info = new DLNAVideoInfo();
            info.readRemoteColumns(row);
            info.duration = getString(row, "duration");
            info.artist = getString(row, "artist");
            info.album = getString(row, "album");
            info.resolution = getString(row, "resolution");
            return info;
        });
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
