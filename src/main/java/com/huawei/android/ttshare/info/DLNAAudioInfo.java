package com.huawei.android.ttshare.info;

import android.database.Cursor;

import java.util.ArrayList;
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
        List<DLNAAudioInfo> list = new ArrayList<DLNAAudioInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAAudioInfo info = new DLNAAudioInfo();
                info.readLocalColumns(c);
                if (info.mimeType == null) {
                    info.mimeType = "audio/*";
                }
                info.artist = getString(c, "artist");
                info.album = getString(c, "album");
                info.duration = getString(c, "duration");
                info.albumId = getInt(c, "album_id");
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * One track per row of the browse database's Audio table; the cursor is closed.
     */
    public static List<DLNAAudioInfo> getRemoteAudios(Cursor c) {
        List<DLNAAudioInfo> list = new ArrayList<DLNAAudioInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAAudioInfo info = new DLNAAudioInfo();
                info.readRemoteColumns(c);
                info.artist = getString(c, "artist");
                info.duration = getString(c, "duration");
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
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
