/*
 * Defines the SQLite schema for media catalogued per device: Device, Folder, Image, Video and
 * Audio tables, all created together in onCreate when SQLiteOpenHelper first opens the database.
 * Media and folder rows point to a device through a device_id column and to a folder through
 * parent_id. No foreign keys are declared, so these links hold only as far as the code writing the
 * rows keeps them.
 */
package com.huawei.android.ttshare.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.ttshare.util.DebugLog;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    /**
     * SQLiteOpenHelper stores this value with the database; raising it above the stored value
     * makes the helper call onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "ttshare.db";

    private static final String TAG = "IShare.DB";
    
    /**
     * Image rows are unique per (item_id, device_id), so inserting the same item twice from one
     * device violates the constraint, while the same item_id from two devices is allowed; unlike
     * Video and Audio, _display_name carries no uniqueness here.
     */
    private static final String createImageSql = 
    "create table Image("
        + "_id integer primary key autoincrement,"
        + "item_id text,"
        + "_data text,"  
        + "_size integer,"                           
        + "_display_name text,"               
        + "mime_type text,"
    
        + "title text,"
        + "date_created text,"
        + "date_added integer,"
        + "date_modified integer,"
    
        + "description text,"
        + "picasa_id text,"
        + "isprivate integer,"
        + "latitude double,"
        + "longitude double,"
    
        + "datetaken integer,"
        + "orientation integer,"
        + "mini_thumb_magic integer,"
        + "bucket_id text,"
        + "bucket_display_name text,"
    
        + "parent_id text,"
        + "device_id integer,"
        + "ref_id text,"
        + "albumart_uri text,"
        + "upnp_class text,"
    
        + "UNIQUE (item_id, device_id)"
        + ")";

    /**
     * Besides the (item_id, device_id) pair, _display_name is unique across the whole table, so
     * two videos with the same display name conflict even when they come from different devices.
     */
    private static final String createVideoSql = "create table Video(" 
            + "_id integer primary key autoincrement,"
            + "item_id text,"
            + "_data text,"  
            + "_size integer,"              
            + "_display_name text unique,"                     
            + "mime_type text,"
            
            + "title text,"
            + "date_created text,"
            + "date_added integer,"
            + "date_modified integer,"
            
            + "duration text,"
            + "artist text,"
            + "album text,"
            
            + "resolution text,"
            
            + "description text,"
            + "isprivate integer,"
            
            + "tags text,"
            + "category text,"
            + "language text,"
            
            + "mini_thumb_data text,"
            + "latitude double,"
            
            + "longitude double,"
            + "datetaken integer," 
            + "mini_thumb_magic integer,"
            
            + "bucket_id text,"
            + "bucket_display_name text,"
            
            + "bookmark integer,"
            
            + "parent_id text," 
            + "device_id integer," 
            + "ref_id text,"
            + "albumart_uri text,"
            + "upnp_class text,"
            
            + "UNIQUE (item_id, device_id)"
            + ")";
    
    /**
     * Same two uniqueness rules as Video: one row per (item_id, device_id), and one row per
     * _display_name across all devices.
     */
    private static final String createAudioSql = "create table Audio("
            + "_id integer primary key autoincrement,"
            + "item_id text,"
            + "_data text," 
            + "_size integer,"               
            + "_display_name text unique,"                  
            + "mime_type text,"
            
            + "title text,"
            + "date_created text,"
            + "date_added integer,"
            + "date_modified integer,"
            
            + "title_key text,"
            + "duration text,"
            + "artist_id integer," 
            + "artist text,"
            + "composer text,"
            + "album_id integer,"
            + "track integer,"
            + "year integer,"
    
            + "is_ringtone integer,"
            + "is_music integer,"
            + "is_alarm integer,"
            + "is_notification integer," 
            + "is_podcast integer," 
            + "bookmark integer,"
            
            + "parent_id text,"
            + "device_id integer," 
            + "ref_id text," 
            + "albumart_uri text," 
            + "upnp_class text," 
            + "UNIQUE (item_id, device_id)"            
            + ")";
    
    /**
     * Folders are unique per (folder_id, device_id), and operateType starts at 0 when an insert
     * leaves it out.
     */
    private static final String createFolderSql = 
                        "create table Folder("
            + "_id integer primary key autoincrement,"
            + "folder_id text,"
            + "_display_name text," 
            + "operateType integer DEFAULT 0," 

            + "parent_id text,"
            + "device_id integer," 

            + "UNIQUE (folder_id, device_id)"
           + ")";
    
    /**
     * Device declares no uniqueness constraint, so the same device_id may appear in more than one
     * row unless the writer prevents it.
     */
    private static final String createDeviceSql = 
                                "create table Device("
            + "_id integer primary key autoincrement,"
            + "device_id" + " integer,"
            + "_display_name text," 
            + " device_type integer"
            + ")";
    
    /**
     * With a null name SQLiteOpenHelper keeps the database in memory, so these tables exist only
     * while this helper's connection is open; the null factory selects the default cursor factory.
     */
    public DatabaseHelper(Context context) {
        super(context, null, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All five tables are created inside one transaction that is marked successful before any
        // statement runs, so endTransaction commits them together.
        db.beginTransaction();
        db.setTransactionSuccessful();
        db.execSQL(createDeviceSql);
    
        db.execSQL(createFolderSql);
    
        db.execSQL(createImageSql);
        db.execSQL(createVideoSql);
        db.execSQL(createAudioSql);
       
        db.endTransaction();
    }

    /**
     * SQLiteOpenHelper runs this only when the stored version is below DATABASE_VERSION; it logs
     * both versions and changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion) {
        DebugLog.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
    }

}
