/*
 * Builds and maintains the SQLite database that the cloud DAO classes share; each DAO creates its
 * own helper over the same file name and version from DBConstants. onCreate issues three CREATE
 * TABLE statements, for the user, friends and uploaded-image tables. onUpgrade drops all three
 * tables and then calls onCreate, so any version bump discards every stored row before the empty
 * tables are recreated.
 */
package com.huawei.android.ttshare.cloud;

import static com.huawei.android.ttshare.cloud.DBConstants.DATABASE_NAME;
import static com.huawei.android.ttshare.cloud.DBConstants.DB_VERSION;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.ttshare.cloud.DBConstants.MY_FRIENDS_INFO;
import com.huawei.android.ttshare.cloud.DBConstants.MY_USER_INFO;
import com.huawei.android.ttshare.cloud.DBConstants.UPLOAD_CLOUD;

public class CloudSqliteHelper extends SQLiteOpenHelper {
    /**
     * Each table has an autoincrement _id at column 0, so data columns start at index 1 in the
     * order listed here; the DAOs rely on these indexes when reading cursors. The remember flag
     * defaults to 0 when an insert omits it.
     */
    private static final String createIsLoginSql = "create table "
            + MY_USER_INFO.TABLE_NAME
            + "(_id integer primary key autoincrement,"
            + MY_USER_INFO._USER_NAME + " text," + MY_USER_INFO._PASS_WORD
            + " text," + MY_USER_INFO._IS_REMEMBER
            + " integer DEFAULT 0)";
    private static final String createMyFriendsSQL = "create table "
            + MY_FRIENDS_INFO.TABLE_NAME + "(_id integer primary key autoincrement,"
            + MY_FRIENDS_INFO._FRIEND_NAME + " text,"
            + MY_FRIENDS_INFO._SHARE_PATH + " text,"
            + MY_FRIENDS_INFO._DISPLAY_NAME + " text)";
    private static final String CREATEUPLOADSQL = "create table "
            + UPLOAD_CLOUD.TABLE_NAME + "(_id integer primary key autoincrement,"
            + UPLOAD_CLOUD._USER_NAME + " text,"
            + UPLOAD_CLOUD._IMAGE_PATH + " text,"
            + UPLOAD_CLOUD._IMAGE_FOLDER + " text)";

    public CloudSqliteHelper(Context context) {
        // The null factory means the default cursor factory is used. The framework calls onCreate
        // when the file is first opened and onUpgrade when DB_VERSION is higher than the version
        // stored in the file.
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createIsLoginSql);
        db.execSQL(createMyFriendsSQL);
        db.execSQL(CREATEUPLOADSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + MY_USER_INFO.TABLE_NAME);
        db.execSQL("drop table if exists " + MY_FRIENDS_INFO.TABLE_NAME);
        db.execSQL("drop table if exists " + UPLOAD_CLOUD.TABLE_NAME);
        onCreate(db);
    }
}
