/*
 * Opens the SQLite database and creates the play history and favorite tables in it. When the
 * version changes, it drops both tables and creates them again, so stored rows are lost whenever
 * DB_VERSION changes.
 */
package com.huawei.ott.tj.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {

  public SqliteHelper(Context context) {
    // Uses DBConstants.DATABASE_NAME and DB_VERSION with the default cursor factory;
    // PlayHistoryDAOImpl uses this constructor.
    this(context, DBConstants.DATABASE_NAME, null, DBConstants.DB_VERSION);
  }
  
  public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                      int version) {
    super(context, name, factory, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The column order here fixes the cursor indexes that getHistorys reads: id 0, name 1, url 2,
    // playedTimespan 3, cid 4, categroyId 5, supperId 6.
    String sql = "create table " + DBConstants.PLAY_HISTORY_TABLE + " (id integer primary key autoincrement, name text, url text, playedTimespan integer,cid text,categroyId text,supperId text)";
    String sql_my_favorite = "create table " + DBConstants.MY_FAVORITE.TABLE_NAME + " (_id integer primary key autoincrement, cid text, title text, image_url text, is_series text)";
    db.execSQL(sql);
    db.execSQL(sql_my_favorite);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int odlVersion, int newVersion) {
    db.execSQL("drop table if exists "+ DBConstants.PLAY_HISTORY_TABLE);
    db.execSQL("drop table if exists "+ DBConstants.MY_FAVORITE.TABLE_NAME);
    onCreate(db);
  }
}
