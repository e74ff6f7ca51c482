/*
 * Runs SQL against the database opened through one static DatabaseHelper, which is built when the
 * class loads from the application context. Each public method takes raw SQL with positional
 * string arguments and gets the writable or readable database on every call. Each method catches
 * its exceptions inside, logs them, and returns -1, null or nothing instead of throwing. Inserts
 * report the new rowId. The two batch methods wrap their statements in one transaction that
 * commits only when the loop finishes. Queries hand back a Cursor, which the caller must close.
 */
package com.huawei.android.ttshare.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.List;

/**
 * sqlite数据访问对象<br>
 * 异常在各方法内部捕获并记录日志
 *
 */
public class SqliteDao {
    /**
     * LOG
     */
    private final static String TAG = "IShare.DB";
    
    /**
     * Built once at class load, so every method in this class works through the same helper.
     */
    private static DatabaseHelper dbHelper = new DatabaseHelper(DlnaApplication.getDlnaApplicationContext());
    
    /**
     * 添加单个数据
     *
     * @param sql
     * @param values
     * @return 插入行的rowId，失败返回-1
     */
    public static long insert(String sql, String[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement stat = null;
        long result = -1;
        // The transaction begins before the input checks, so a rejected call (null or empty
        // values, blank sql) still reaches endTransaction in finally; setTransactionSuccessful is
        // never reached, so nothing commits and -1 comes back.
        db.beginTransaction();
        try {
            if(values != null && values.length > 0 && sql != null && !sql.trim().equals("")) {   
                stat = db.compileStatement(sql);
                if(stat != null) {
                    stat.clearBindings();
                    // SQLite placeholders start at 1, so values[i] binds to index i+1: for "INSERT
                    // INTO t VALUES(?,?)" with {"a","b"}, ?1 gets "a" and ?2 gets "b". A null
                    // element makes bindString throw, and the catch turns that into -1.
                    for(int i = 0; i < values.length; i++) {
                        stat.bindString(i + 1, values[i]);
                    }
                    result = stat.executeInsert();
                    
                    // Marked successful only after executeInsert returns, so an exception at any
                    // earlier step leaves the transaction to roll back in endTransaction.
                    db.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "SqliteDao.insert exception ", e);
            result = -1;
        } finally {
            // Runs on every path, including early rejection and exceptions, and ends the
            // transaction before the statement is closed.
            db.endTransaction();     
            if(stat != null) {
                stat.close();
            }
        }        
        return result;
    }
    
    /**
     * 添加数据，不开启事务
     *
     * @param sql
     * @param values
     * @return 插入行的rowId，失败返回-1
     */
    public static long batchInsertWithoutTransaction(String sql, String[] values) {
        long result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement stat = null;
        try {
            // Uses the same checks and binding as insert, but begins no transaction here; whether
            // this insert is grouped with others depends on a transaction the caller has opened,
            // as batchExecInsert does.
            if(sql != null && !sql.trim().equals("") && values != null && values.length > 0) {  
                
                StringBuffer temp = new StringBuffer();
                for(String temp1 : values) {
                    temp.append(temp1 + "#");
                }
                
                stat = db.compileStatement(sql);
                if(stat != null) {
                    stat.clearBindings();
                    for(int i = 0; i < values.length; i++) {
                        stat.bindString(i + 1, values[i]);
                    }
                    result = stat.executeInsert();
                }
            }
        } catch (Exception e) {
            // Failures are logged at debug level and reach the caller only through the -1 result.
            DebugLog.d(TAG, "SqliteDao.insert exception ", e);
            result = -1;
        } finally {
            if(stat != null) {
                stat.close();
            }
        }
        return result;
    }    
    
    /**
     * 批量执行sql
     *
     * @param sqls
     * @param values
     */
    public static void batchExecSQL(List<String> sqls, List<String[]> values) {
        SQLiteDatabase db = null;
        try {   
            // The two lists are paired by index, so sqls.get(i) runs with values.get(i). If values
            // is shorter, get throws, the catch logs it, and the transaction is not marked
            // successful.
            if(sqls == null || sqls.size() == 0 || values == null || values.size() == 0) {
                return ;
            }
            db = dbHelper.getWritableDatabase();
            if(db != null) {
                db.beginTransaction();
                for(int i = 0; i < sqls.size(); i++) {
                    db.execSQL(sqls.get(i), values.get(i));
                }           
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "SqliteDao.batchExecSQL exception ", e);
        } finally {
            // Reached with db still null after the early return, in which case no transaction was
            // begun and none is ended.
            if(db != null) {
                db.endTransaction();
            }
        }
    }
    
    /**
     * 在一个事务中批量插入数据
     *
     * @param sqls
     * @param values
     */
    public static void batchExecInsert(List<String> sqls, List<String[]> values) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if(db == null) {
                return ;
            }
            db.beginTransaction();   
            // Each statement goes through batchInsertWithoutTransaction, which catches its own
            // errors and returns -1. Those failures never reach this catch, so the outer
            // transaction still commits. A null sqls list throws here and is only logged as a
            // warning.
            for(int i = 0; i < sqls.size(); i++) {
                batchInsertWithoutTransaction(sqls.get(i), values.get(i));
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            DebugLog.w(TAG, ex);
        } finally {
            if(db != null) {
                db.endTransaction();
            }     
        }
    }
    
    /**
     * 根据sql查询
     *
     * @param sql
     * @param whereClauses
     * @return 查询结果，失败返回null
     */
    public static Cursor query(String sql, String[] whereClauses) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            if(sql != null && !sql.trim().equals("") && db != null) {
                // whereClauses bind to the ? placeholders in order and may be null when the sql
                // has none. The Cursor stays open and belongs to the caller.
                cursor = db.rawQuery(sql, whereClauses);
            }
        } catch(Exception e) {
            DebugLog.e(TAG, "SqliteDao.query exception ", e);
            cursor = null;
        } finally {
            // Runs on every path after the query, asking SQLite to free memory it can spare.
            SQLiteDatabase.releaseMemory();
        }        
        return cursor;
    }
    
    /**
     * 查询的最简实现
     *
     * @return 查询结果，失败返回null
     */
    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // A blank table name or an empty column list returns null without touching the
            // database. A failing query also returns null, so callers cannot tell the two cases
            // apart. The other clauses may be null.
            if (TextUtils.isEmpty(table) || columns == null || columns.length == 0) {
                return null;
            }
            db = dbHelper.getReadableDatabase();
            if (db == null) {
                return null;
            }
            
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {
            DebugLog.e(TAG, "SqliteDao.query exception ", e);
        }

        return cursor;
    }
    
    
    /**
     * 根据sql修改数据
     *
     * @param sql
     * @param whereClauses
     */
    public static void update(String sql, String[] whereClauses) {
        try {
            // A statement with no arguments is rejected here because whereClauses must be
            // non-empty; such SQL has to go through update(String).
            if(sql == null || sql.trim().equals("") || whereClauses == null || whereClauses.length == 0) {
                return ;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(db != null) {
                db.execSQL(sql, whereClauses);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "SqliteDao.update exception ", e);
        }
    }
    
    /**
     * Runs a statement with no bound arguments. Blank sql is ignored and errors are only logged.
     */
    public static void update(String sql) {
        try {
            if(sql == null || sql.trim().equals("")) {
                return ;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(db != null) {
                db.execSQL(sql);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "SqliteDao.update exception ", e);
        }
    }
    
    /**
     * 根据sql删除
     *
     * @param sql
     * @param whereClauses
     */
    public static void delete(String sql, String[] whereClauses) {
        try {
            // As with update(String, String[]), an empty argument array returns early and a
            // failure is only logged.
            if(sql == null || sql.trim().equals("") || whereClauses == null || whereClauses.length == 0) {
                return ;
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if(db != null) {
                db.execSQL(sql, whereClauses);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "SqliteDao.delete exception ", e);
        }
    }
}
