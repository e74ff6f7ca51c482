/*
 * Holds the database file name, schema version, table names and column names. SqliteHelper uses
 * them to create the tables and PlayHistoryDAOImpl uses them to build queries, so these strings
 * must match the create statements.
 */
package com.huawei.ott.tj.dao;

public class DBConstants {
  public static final String ID = "id";
  public static final String NAME = "name";
  public static final String URL = "url";
  public static final String PLAYED_TIMESPAN = "playedTimespan";
  public static final String CID = "cid";
  /**
   * The value is spelled categroyId, the same as the column that SqliteHelper.onCreate creates.
   */
  public static final String CATEGORYID = "categroyId";
  public static final String SUPPERID = "supperId";
  
  /**
   * 数据库名字
   */
  public static final String DATABASE_NAME = "huawei_itv_db";
  
  /**
   * 数据库版本
   */
  public static final int DB_VERSION = 4;
  /**
   * 表名
   */
  public static final String PLAY_HISTORY_TABLE = "play_history";
  
  /**
   * Names for the favorite table and its columns, grouped apart from the play history names.
   */
  public static class MY_FAVORITE{
    /**
     * 表名
     */
    public static final String TABLE_NAME = "my_favorite";
    
    public static final String _ID = "_id";
    public static final String CID = "cid";
    public static final String TITLE = "title";
    public static final String IMAGE_URL = "image_url";
    public static final String IS_SERIES = "is_series";
  }
}
