/*
 * Base class for the per-table operators; all of its subclasses share one static SQLiteOpenHelper,
 * one SQLiteDatabase handle and one open counter, so every table goes through the same connection.
 * Callers call open() before any query, insert, update, delete, drop or rawQuery, because those
 * read mDatabase directly, and match each open() with a close(). All changes to the shared fields
 * happen while holding the DBOperator.class lock.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;

abstract class DBOperator<T> {

    private static final String TAG = "DBOperator";

    /**
     * Created once by the first constructor; the contexts passed to later operators are not used
     * for it.
     */
    private static SQLiteOpenHelper mDbCreator;

    /**
     * Stays null until the first open() and is replaced only there, when it is null or no longer
     * open.
     */
    protected static SQLiteDatabase mDatabase;

    /**
     * Number of open() calls not yet matched by close(); e.g. two operators open gives 2, one
     * closes gives 1 and the database stays open, the other closes gives 0 and the helper is
     * closed.
     */
    private static volatile int counter = 0;

    /**
     * The first operator creates the shared DBCreator; later operators reuse it.
     */
    DBOperator(Context context) {
        synchronized (DBOperator.class) {
            if (mDbCreator == null) {
                mDbCreator = new DBCreator(context);
            }
        }
    }

    public void open() {
        synchronized (DBOperator.class) {
            // A handle closed when the count reached zero is reopened through the helper here
            // instead of being reused.
            if (mDatabase == null || !mDatabase.isOpen()) {
                mDatabase = mDbCreator.getWritableDatabase();
            }
            counter++;
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.d(TAG,
                        "count after open:" + counter + " thread:" + Thread.currentThread()
                                + " class:" + this.toString());
            }
        }
    }

    /**
     * Keeps the count so every open stays paired with its close, then deletes the file even
     * if it was never opened.
     */
    static void deleteDatabase() {
        synchronized (DBOperator.class) {
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
            // Closing and nulling the handle first lets the next open() get a new handle from the
            // helper, not one to the removed file.
            ApplicationContext.getContext().deleteDatabase("PhotoStream.db");
        }
    }

    void close() {
        synchronized (DBOperator.class) {
            // Only the close that brings the count to zero shuts the helper, which closes the
            // database it handed out; mDatabase keeps that closed handle until open() replaces it.
            if (--counter == 0) {
                mDbCreator.close();
                if(LogHelper.IS_LOG_OPEN) {
                    LogHelper.d(TAG, "database closed");
                }
            }
            if(LogHelper.IS_LOG_OPEN) {
                LogHelper.d(TAG,
                        "count after close:" + counter + " thread:" + Thread.currentThread()
                                + " class:" + this.toString());
            }
        }
    }

    abstract Cursor query(String[] columns, String selection, String[] selectionArgs, String
            groupBy,
                          String having, String
            orderBy, String limit);

    abstract long insert(T dBStructInfo);

    abstract int update(T dBStructInfo, String whereClause, String[] whereArgs);

    abstract int update(String whereClause, String[] whereArgs, String... colums);

    abstract int delete(String whereClause, String[] whereArgs);

    abstract void drop();

    /**
     * Runs on whatever handle open() last set, so open() must come first.
     */
    Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }

    abstract String updateOrInsert(T dBStructInfo, String whereClause, String[] whereArgs);

}
