package com.huawei.android.ttshare.info;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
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
        List<DLNAVideoInfo> list = new ArrayList<DLNAVideoInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAVideoInfo info = new DLNAVideoInfo();
                info.readLocalColumns(c);
                if (info.mimeType == null) {
                    info.mimeType = "video/*";
                }
                info.duration = getString(c, "duration");
                info.artist = getString(c, "artist");
                info.resolution = getString(c, "resolution");
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * One video per row of the browse database's Video table; the cursor is closed.
     */
    public static List<DLNAVideoInfo> getRemoteVideos(Cursor c) {
        List<DLNAVideoInfo> list = new ArrayList<DLNAVideoInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAVideoInfo info = new DLNAVideoInfo();
                info.readRemoteColumns(c);
                info.duration = getString(c, "duration");
                info.artist = getString(c, "artist");
                info.album = getString(c, "album");
                info.resolution = getString(c, "resolution");
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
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
