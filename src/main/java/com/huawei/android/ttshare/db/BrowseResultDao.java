/*
 * Turns media server reports into rows of the browse database through SqliteDao. Device rows are
 * replaced one by one as devices come up, and deleteDeviceData clears a device's browsed rows. For
 * each container or item a parser gives createInsertDataSql its [name, value] pairs and the table
 * type from getTableType, and gets back one parameterised insert. The parser collects those
 * statements in a ParseResult, and insertData then runs them as one batch. The class holds no
 * state beyond its single eager instance, so calls may come in any order.
 */
package com.huawei.android.ttshare.db;

import com.huawei.android.ttshare.xml.ParseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes what the stack reports about media servers into the browse database (DatabaseHelper):
 * the devices, and the containers and items of each DIDL-Lite page.
 */
public final class BrowseResultDao {
    /** Table types; each is also the event bit a page's parse result carries. */
    public static final int TABLE_UNKNOWN = 0;

    /**
     * The four types are distinct powers of two, so they can be ORed into one event mask and
     * tested bit by bit.
     */
    public static final int TABLE_FOLDER = 1;

    public static final int TABLE_IMAGE = 2;

    public static final int TABLE_VIDEO = 4;

    public static final int TABLE_AUDIO = 8;

    /**
     * Created when the class loads, so getIntance never returns null and needs no locking.
     */
    private static final BrowseResultDao instance = new BrowseResultDao();

    private BrowseResultDao() {
    }

    public static BrowseResultDao getIntance() {
        return instance;
    }

    /**
     * Table type of a upnp:class: object.container... is a folder, object.item.imageItem... an
     * image, object.item.videoItem... a video, object.item.audioItem... audio; anything else 0.
     */
    public static int getTableType(String upnpClass) {
        if (upnpClass == null) {
            return TABLE_UNKNOWN;
        }
        // Trimming lets surrounding whitespace from the XML text still match; "
        // object.item.videoItem.movie " gives TABLE_VIDEO (4).
        String c = upnpClass.trim();
        if (c.startsWith("object.container")) {
            return TABLE_FOLDER;
        } else if (c.startsWith("object.item.imageItem")) {
            return TABLE_IMAGE;
        } else if (c.startsWith("object.item.videoItem")) {
            return TABLE_VIDEO;
        } else if (c.startsWith("object.item.audioItem")) {
            return TABLE_AUDIO;
        }
        return TABLE_UNKNOWN;
    }

    /** Records a device that came up (one row per device id). */
    public void insertDevice(int deviceId, String name, int type) {
        String[] id = new String[] {
                String.valueOf(deviceId)
        };
        // Deleting before inserting keeps a single Device row per id when a device announces
        // itself again.
        SqliteDao.delete("delete from Device where device_id = ?", id);
        // A null name is stored as the empty string, so the _display_name value is never null.
        SqliteDao.insert("insert into Device (device_id, _display_name, device_type) values (?, ?, ?)",
                new String[] {
                        String.valueOf(deviceId), name == null ? "" : name, String.valueOf(type)
                });
    }

    /** Forgets everything browsed from a device (its folders, images, videos and audio). */
    public void deleteDeviceData(int deviceId) {
        String[] id = new String[] {
                String.valueOf(deviceId)
        };
        // The Folder, Image, Video and Audio tables all carry device_id, so these four deletes
        // remove everything browsed from that server; the Device row itself is left in place.
        SqliteDao.delete("delete from Folder where device_id = ?", id);
        SqliteDao.delete("delete from Image where device_id = ?", id);
        SqliteDao.delete("delete from Video where device_id = ?", id);
        SqliteDao.delete("delete from Audio where device_id = ?", id);
    }

    /** Runs a page's inserts in one transaction. */
    public void insertData(ParseResult result) {
        if (result == null) {
            return;
        }
        // The parse result supplies both arrays, which SqliteDao runs together so a page is stored
        // completely or not at all.
        SqliteDao.batchExecSQL(result.getSqls(), result.getValues());
    }

    /**
     * Builds the insert of one container or item from its [name, value] pairs (attributes and
     * element text in document order). Returns {{sql}, values}, or null for an unknown table.
     */
    public String[][] createInsertDataSql(List<String[]> tagAttrList, int tableType, int deviceID) {
        if (tagAttrList == null) {
            return null;
        }
        // Only the first pair with each name counts, so a later duplicate attribute or a second
        // res element is ignored.
        String id = first(tagAttrList, "id");
        String parentId = first(tagAttrList, "parentID");
        String title = first(tagAttrList, "dc:title");
        List<String> columns = new ArrayList<String>();
        List<String> vals = new ArrayList<String>();
        String table;
        if (tableType == TABLE_FOLDER) {
            table = "Folder";
            add(columns, vals, "folder_id", id);
            add(columns, vals, "_display_name", title);
        } else if (tableType == TABLE_IMAGE || tableType == TABLE_VIDEO || tableType == TABLE_AUDIO) {
            table = tableType == TABLE_IMAGE ? "Image" : (tableType == TABLE_VIDEO ? "Video" : "Audio");
            add(columns, vals, "item_id", id);
            add(columns, vals, "_data", first(tagAttrList, "res"));
            add(columns, vals, "_size", first(tagAttrList, "size"));
            add(columns, vals, "_display_name", title);
            add(columns, vals, "mime_type", first(tagAttrList, "protocolInfo"));
            add(columns, vals, "title", title);
            add(columns, vals, "date_created", first(tagAttrList, "dc:date"));
            add(columns, vals, "albumart_uri", first(tagAttrList, "upnp:albumArtURI"));
            add(columns, vals, "upnp_class", first(tagAttrList, "upnp:class"));
            // Video and audio rows also get duration and artist; image rows get neither.
            if (tableType != TABLE_IMAGE) {
                add(columns, vals, "duration", first(tagAttrList, "duration"));
                String artist = first(tagAttrList, "upnp:artist");
                // When there is no upnp:artist, dc:creator fills the artist column.
                add(columns, vals, "artist", artist != null ? artist : first(tagAttrList, "dc:creator"));
            }
            if (tableType == TABLE_VIDEO) {
                add(columns, vals, "album", first(tagAttrList, "upnp:album"));
                add(columns, vals, "resolution", first(tagAttrList, "resolution"));
            }
        } else {
            return null;
        }
        // Every type gets parent_id and device_id; the device id is always present, while
        // parent_id is left out when the parentID attribute is missing.
        add(columns, vals, "parent_id", parentId);
        add(columns, vals, "device_id", String.valueOf(deviceID));

        // The statement is "insert or replace", so browsing the same object twice overwrites the
        // row instead of failing, provided the table has a matching unique key. Example: a folder
        // with id "12", parentID "0" and dc:title "Music" on device 3 gives "insert or replace
        // into Folder (folder_id, _display_name, parent_id, device_id) values (?, ?, ?, ?)" with
        // {"12", "Music", "0", "3"}.
        StringBuilder sql = new StringBuilder("insert or replace into ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(columns.get(i));
            marks.append("?");
        }
        sql.append(") values (").append(marks).append(")");
        // The first row holds the single SQL string and the second holds its bind values, in the
        // same order as the placeholders.
        return new String[][] {
                {
                    sql.toString()
                }, vals.toArray(new String[vals.size()])
        };
    }

    /**
     * Null values are skipped together with their column, so the column list and the value list
     * always stay the same length and the placeholders line up.
     */
    private static void add(List<String> columns, List<String> vals, String column, String value) {
        if (value != null) {
            columns.add(column);
            vals.add(value);
        }
    }

    /**
     * Pairs that are null or have fewer than two entries are skipped; null is returned when no
     * pair has the name.
     */
    private static String first(List<String[]> pairs, String name) {
        for (String[] p : pairs) {
            if (p != null && p.length > 1 && name.equals(p[0])) {
                return p[1];
            }
        }
        return null;
    }
}
