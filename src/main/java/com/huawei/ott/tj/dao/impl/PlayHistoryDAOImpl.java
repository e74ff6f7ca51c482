/*
 * Stores play history rows in the play_history table through SqliteHelper, keyed by name and
 * capped at PLAY_RECORD_LIMIT rows. addPlayHistory first calls hasHistoryByName. For a known name
 * it updates the url and timespan in place; otherwise it trims the table with deleteOtherItems and
 * inserts a new row. Each method opens its own handle from the shared helper and closes it before
 * returning.
 */
package com.huawei.ott.tj.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.ott.tj.dao.DBConstants;
import com.huawei.ott.tj.dao.SqliteHelper;
import com.huawei.ott.tj.dao.intf.PlayHistoryDAO;
import com.huawei.ott.tj.entity.PlayHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDAOImpl implements PlayHistoryDAO {
  private SqliteHelper sqliteHelper = null;
  /**
   * The maximum number of rows kept. deleteOtherItems trims to one fewer so that the insert which
   * follows brings the count back to this value.
   */
  public static final int PLAY_RECORD_LIMIT = 10;
  
  public PlayHistoryDAOImpl(Context context) {
    sqliteHelper = new SqliteHelper(context);
  }
  
  /**
   * True when at least one row has exactly this name. Only the url column is fetched, because only
   * the row count decides the result.
   */
  private boolean hasHistoryByName(String name){
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    Cursor queryCursor = db.query(DBConstants.PLAY_HISTORY_TABLE,
        new String[]{DBConstants.URL},  DBConstants.NAME + "=?", new String[]{name}, null, null, null);
    boolean hasHistory =  queryCursor != null && queryCursor.getCount() > 0 ? true : false;
    queryCursor.close();
    
    db.close();
    return hasHistory;
  }
  
  /**
   * Changes only url and playedTimespan on rows with this name, so cid and the category and supper
   * ids stay as first inserted. Returns true when any row changed.
   */
  private boolean updateHistory(PlayHistoryItem history){
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    
    ContentValues cv = new ContentValues();
    cv.put(DBConstants.URL, history.getUrl().toString());
    cv.put(DBConstants.PLAYED_TIMESPAN, history.getPlayedTimespan());
    int num = db.update(DBConstants.PLAY_HISTORY_TABLE, cv, DBConstants.NAME + "=?", new String[]{history.getName()});
    db.close();
    return num > 0;
  }
  
  private void deleteOtherItems(){
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    // Keeps the PLAY_RECORD_LIMIT-1 newest rows by descending id and deletes the rest. With a
    // limit of 10, the ids of the 9 newest rows survive.
    String deleteSQL = "delete from " + DBConstants.PLAY_HISTORY_TABLE +" where id not in ( select id from " + DBConstants.PLAY_HISTORY_TABLE + " order by id desc limit " + (PLAY_RECORD_LIMIT-1) + " offset 0 )";
    db.execSQL(deleteSQL);
    db.close();
  }
  
  @Override
  public boolean addPlayHistory(PlayHistoryItem history) {
    boolean isSuccess = false;
    // A known name takes the update path, so the row keeps its id and its place in the id-ordered
    // list.
    if(hasHistoryByName(history.getName())){
      isSuccess = updateHistory(history);
     
    }else {
      // The count comes from getHistorys, which reads every row. A table holding 12 rows is also
      // cut to 9, so it holds 10 after the insert.
      if(getHistorys()!=null&& getHistorys().size()>= PLAY_RECORD_LIMIT)deleteOtherItems();//预留一个位置给当前insert(本来是满10个，deleteOtherItems删一个，剩9个，当前insert一个，10个)
      SQLiteDatabase db = sqliteHelper.getWritableDatabase();
      
      ContentValues cv = new ContentValues();
      cv.put(DBConstants.NAME, history.getName());
      cv.put(DBConstants.URL, history.getUrl().toString());
      cv.put(DBConstants.PLAYED_TIMESPAN, history.getPlayedTimespan());
      cv.put(DBConstants.CID, history.getCid());
      cv.put(DBConstants.CATEGORYID, history.getCategoryId());
      cv.put(DBConstants.SUPPERID, history.getSupperId());
      
      long id = db.insert(DBConstants.PLAY_HISTORY_TABLE, null, cv);
      db.close();
      // SQLiteDatabase.insert returns -1 when the row was not written, so any other id counts as
      // success.
      isSuccess = -1 == id ? false : true;
    }
    
    return isSuccess;
  }

  @Override
  public int deletePlayHistory(long cid) {
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    // The cid is matched as its decimal text, because the cid column is text.
    int count = db.delete(DBConstants.PLAY_HISTORY_TABLE, DBConstants.CID + "=?", new String[]{Long.toString(cid)});
    db.close();
    return count;
  }

  @Override
  public List<PlayHistoryItem> getHistorys() {
    SQLiteDatabase db = sqliteHelper.getReadableDatabase();
    List<PlayHistoryItem> historys = new ArrayList<PlayHistoryItem>();
    // Rows come newest first by id. Passing null for the columns returns every column in table
    // order, which the index-based reads below rely on.
    Cursor queryCursor = db.query(DBConstants.PLAY_HISTORY_TABLE,
        null, null, null, null, null, "id desc");
    while (queryCursor.moveToNext()) {
      PlayHistoryItem history = new PlayHistoryItem();
      history.setId(queryCursor.getLong(0));
      history.setName(queryCursor.getString(1));
      history.setUrl(queryCursor.getString(2));
      history.setPlayedTimespan(queryCursor.getInt(3));
      history.setCid(queryCursor.getString(4));
      history.setCategoryId(queryCursor.getString(5));
      history.setSupperId(queryCursor.getString(6));

      historys.add(history);
    }

    queryCursor.close();
    db.close();
    return historys;
  }

  @Override
  public int deletePlayHistorys(List<Long> cids) {
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    // List.toString gives, for example, [3, 7], which becomes (3, 7) for the IN clause; an empty
    // list gives ().
    String sql = "delete from "+ DBConstants.PLAY_HISTORY_TABLE + " where "+ DBConstants.CID +" in "+ cids.toString().replace('[','(').replace(']', ')') ;
    db.execSQL(sql);
    db.close();
    // Always returns -1, because execSQL reports no count of deleted rows.
    return -1;
  }

  @Override
  public void deleteAll() {
    SQLiteDatabase db = sqliteHelper.getWritableDatabase();
    db.delete(DBConstants.PLAY_HISTORY_TABLE, null, null);
    db.close();
  }

}
