/*
 * Answers content-resolver calls for the media authority with real SQL on an in-memory database.
 * Each URI maps to a table, which is created on first use with an autoincrement _id and the column
 * names collected from MediaStore's column holders. Query, insert, update and delete hand their
 * selections, arguments and sort orders to SQLite unchanged. They add an _id clause when the URI
 * ends in a numeric id.
 */
package com.huawei.android.ttshare.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Test helper: the device's media library ("media" authority) as an in-memory SQLite database, one
 * table per content path (images/media, video/media, audio/media, ...), with every MediaStore column
 * name. Queries, selections and sort orders run as given, as on a device.
 * Register with Robolectric.setupContentProvider(FakeMediaStore.class, "media").
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate; every other method needs it, so the provider must be created before any
     * call.
     */
    private SQLiteDatabase db;
    /**
     * Names of the tables already created; a name's presence here is what skips CREATE TABLE.
     */
    private final Set<String> tables = new LinkedHashSet<String>();

    @Override
    public boolean onCreate() {
        // A null path gives a database with no file, so its rows live only as long as the
        // provider.
        db = SQLiteDatabase.create(null);
        return true;
    }

    /**
     * Reads every public static String field by reflection and keeps only values made wholly of
     * lowercase letters and underscores, which drops constants that are not column names. A name
     * found on several holders is kept once.
     */
    private static Set<String> columns() {
        Set<String> cols = new LinkedHashSet<String>();
        Class<?>[] holders = { MediaStore.MediaColumns.class, MediaStore.Images.ImageColumns.class,
                MediaStore.Video.VideoColumns.class, MediaStore.Audio.AudioColumns.class,
                MediaStore.Audio.AlbumColumns.class, MediaStore.Images.Thumbnails.class,
                MediaStore.Video.Thumbnails.class };
        for (Class<?> c : holders) {
            for (Field f : c.getFields()) {
                if (f.getType() == String.class && Modifier.isStatic(f.getModifiers())) {
                    try {
                        String v = (String) f.get(null);
                        if (v != null && v.matches("[a-z_]+")) {
                            cols.add(v);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // _id is dropped because the CREATE statement declares it itself as the primary key;
        // keeping it would declare the column twice.
        cols.remove("_id");
        return cols;
    }

    /** content://media/external/images/media[/id] -> images_media. */
    private synchronized String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        String name = seg.get(1) + "_" + (seg.size() > 2 ? seg.get(2) : "media");
        // add returns true only the first time a name is seen, so each table is created once.
        if (tables.add(name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + name + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String c : columns()) {
                // times and sizes are INTEGER columns, as on a device: selections compare them with
                // string arguments
                sql.append(", ").append(c).append(c.startsWith("date") || c.equals("_size") ? " INTEGER" : "");
            }
            // Columns other than dates and _size get no declared type.
            db.execSQL(sql.append(")").toString());
        }
        return name;
    }

    /**
     * For .../images/media/5 with selection "title = ?", the result is "(title = ?) AND _id = 5";
     * with no selection it is just "_id = 5". The parentheses keep an OR in the caller's selection
     * from bypassing the id filter.
     */
    private static String withId(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() > 3 && seg.get(3).matches("\\d+")) {
            String byId = "_id = " + seg.get(3);
            return selection == null ? byId : "(" + selection + ") AND " + byId;
        }
        return selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Grouping and having are never used.
        return db.query(table(uri), projection, withId(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the request URI, so an insert into .../images/media that
        // gets row 3 returns .../images/media/3.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), withId(uri, selection), args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, withId(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
