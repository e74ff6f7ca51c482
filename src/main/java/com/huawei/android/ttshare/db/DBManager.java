/*
 * Reads the browse database that BrowseResultDao fills, through SqliteDao. Each query binds its
 * arguments as strings and orders by _id. The result goes to a DLNA*Info reader, which builds the
 * objects and closes the cursor, or to count(), which reads one integer. Folder navigation starts
 * at the root container "0", moves down through parent_id, and moves up again with
 * getParentIdByDeviceIdAndFolderId. getMediasBySearchQuery is the one method that returns an open
 * cursor.
 */
package com.huawei.android.ttshare.db;

import android.database.Cursor;

import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAFolderInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.util.ConstantValues;

import java.util.List;

/**
 * Queries of the browse database (what media servers reported), by device and folder.
 */
public final class DBManager {
    /**
     * Ordering by _id gives repeated queries the same row order, which the limit/offset pages rely
     * on.
     */
    private static final String ORDER = " order by _id";

    private DBManager() {
    }

    /**
     * Each value goes through String.valueOf, so ints bind as their decimal text and a null folder
     * id binds as the text "null".
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    /**
     * A null cursor or a result with no row gives 0; the cursor is closed in every case.
     */
    private static int count(String sql, String[] args) {
        Cursor c = SqliteDao.query(sql, args);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * A null query becomes "%%", which matches every non-null name, so a search without text lists
     * all media of that type.
     */
    private static String like(String query) {
        return "%" + (query == null ? "" : query) + "%";
    }

    /**
     * The readers turn a null cursor into an empty list and close any cursor they get, so these
     * methods never leave a cursor open.
     */
    public static List<DLNAVideoInfo> getVideoByDeviceId(int deviceId) {
        return DLNAVideoInfo.getRemoteVideos(SqliteDao.query("select * from Video where device_id = ?" + ORDER,
                args(deviceId)));
    }

    public static List<DLNAAudioInfo> getAudioByDeviceId(int deviceId) {
        return DLNAAudioInfo.getRemoteAudios(SqliteDao.query("select * from Audio where device_id = ?" + ORDER,
                args(deviceId)));
    }

    public static List<DLNAImageInfo> getImagesByDeviceId(int deviceId) {
        return DLNAImageInfo.getRemoteImages(SqliteDao.query("select * from Image where device_id = ?" + ORDER,
                args(deviceId)));
    }

    /**
     * Same result as getImagesByDeviceId.
     */
    public static List<DLNAImageInfo> getImagesById(int deviceId) {
        return getImagesByDeviceId(deviceId);
    }

    public static int getTotalVideoByDeviceId(int deviceId) {
        return count("select count(*) from Video where device_id = ?", args(deviceId));
    }

    public static int getTotalAudioByDeviceId(int deviceId) {
        return count("select count(*) from Audio where device_id = ?", args(deviceId));
    }

    public static int getTotalImageByDeviceId(int deviceId) {
        return count("select count(*) from Image where device_id = ?", args(deviceId));
    }

    /**
     * The arguments go in limit-then-offset order to match the placeholders; startIndex 20 with
     * limit 10 gives the 21st to 30th videos by _id.
     */
    public static List<DLNAVideoInfo> getVideoByDeviceIdWithPagination(int deviceId, int startIndex, int limit) {
        return DLNAVideoInfo.getRemoteVideos(SqliteDao.query("select * from Video where device_id = ?" + ORDER
                + " limit ? offset ?", args(deviceId, limit, startIndex)));
    }

    public static List<DLNAAudioInfo> getAudioByDeviceIdWithPagination(int deviceId, int startIndex, int limit) {
        return DLNAAudioInfo.getRemoteAudios(SqliteDao.query("select * from Audio where device_id = ?" + ORDER
                + " limit ? offset ?", args(deviceId, limit, startIndex)));
    }

    public static List<DLNAImageInfo> getImagesByDeviceIdWithPagination(int deviceId, int startIndex, int limit) {
        return DLNAImageInfo.getRemoteImages(SqliteDao.query("select * from Image where device_id = ?" + ORDER
                + " limit ? offset ?", args(deviceId, limit, startIndex)));
    }

    /** Folders right below the server's root container "0". */
    public static List<DLNAFolderInfo> getRootFoldersByDeviceId(int deviceId) {
        // Container "0" is the UPnP root, so this lists the folders whose parent_id is "0".
        return getFolderChildrenByDeviceIdAndFolderId(deviceId, "0");
    }

    public static List<DLNAFolderInfo> getFolderChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DLNAFolderInfo.getFolders(SqliteDao.query(
                "select * from Folder where device_id = ? and parent_id = ?" + ORDER, args(deviceId, folderId)));
    }

    public static List<DLNAImageInfo> getImageChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DLNAImageInfo.getRemoteImages(SqliteDao.query(
                "select * from Image where device_id = ? and parent_id = ?" + ORDER, args(deviceId, folderId)));
    }

    public static List<DLNAAudioInfo> getAudioChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DLNAAudioInfo.getRemoteAudios(SqliteDao.query(
                "select * from Audio where device_id = ? and parent_id = ?" + ORDER, args(deviceId, folderId)));
    }

    public static List<DLNAVideoInfo> getVideoChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DLNAVideoInfo.getRemoteVideos(SqliteDao.query(
                "select * from Video where device_id = ? and parent_id = ?" + ORDER, args(deviceId, folderId)));
    }

    /** Number of folders directly in a folder. */
    public static int getTotalFolderByDeviceIdAndFolderId(int deviceId, String folderId) {
        return count("select count(*) from Folder where device_id = ? and parent_id = ?", args(deviceId, folderId));
    }

    /** The folder's parent id, or null when the folder is unknown. */
    public static String getParentIdByDeviceIdAndFolderId(int deviceId, String folderId) {
        // Only the first matching row is read, so a folder id stored twice for one device yields
        // just one parent.
        Cursor c = SqliteDao.query("select parent_id from Folder where device_id = ? and folder_id = ?",
                args(deviceId, folderId));
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Rows of the table of mType ("image", "video", "audio") whose name holds the query; caller closes. */
    public static Cursor getMediasBySearchQuery(int deviceID, String mType, String mQuery) {
        String table;
        // Only the three fixed table names can reach the SQL string; any other mType returns null,
        // which the list methods below turn into an empty list.
        if (ConstantValues.IMAGE.equals(mType)) {
            table = "Image";
        } else if (ConstantValues.VIDEO.equals(mType)) {
            table = "Video";
        } else if (ConstantValues.AUDIO.equals(mType)) {
            table = "Audio";
        } else {
            return null;
        }
        // The caller owns the returned cursor and must close it.
        return SqliteDao.query("select * from " + table + " where device_id = ? and _display_name like ?" + ORDER,
                args(deviceID, like(mQuery)));
    }

    /**
     * The cursor returned by getMediasBySearchQuery is closed by the reader.
     */
    public static List<DLNAVideoInfo> getVedioBySearchQuery(int deviceID, String mQuery) {
        return DLNAVideoInfo.getRemoteVideos(getMediasBySearchQuery(deviceID, ConstantValues.VIDEO, mQuery));
    }

    public static List<DLNAAudioInfo> getAudioBySearchQuery(int deviceID, String mQuery) {
        return DLNAAudioInfo.getRemoteAudios(getMediasBySearchQuery(deviceID, ConstantValues.AUDIO, mQuery));
    }

    public static List<DLNAImageInfo> getImageBySearchQuery(int deviceID, String mQuery) {
        return DLNAImageInfo.getRemoteImages(getMediasBySearchQuery(deviceID, ConstantValues.IMAGE, mQuery));
    }

    /** How many videos of the device have exactly this URL. */
    public static int getVideoBySearchQuery(int deviceID, String url) {
        // The URL is compared for exact equality with _data, so 0 means this device has no stored
        // video at that address.
        return count("select count(*) from Video where device_id = ? and _data = ?", args(deviceID, url));
    }
}
