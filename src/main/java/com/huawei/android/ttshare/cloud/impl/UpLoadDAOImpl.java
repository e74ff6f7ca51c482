/*
 * Records which images a user has uploaded, keyed by the pair of user name and image path, with
 * the folder stored alongside. Each method opens a writable database from its own
 * CloudSqliteHelper and closes it in finally; exceptions are logged and the default result is
 * returned. insertUpLoad consults hasUpLoadInfoByName first, so a pair already present keeps its
 * stored folder. queryFolderNameByNameAndPath later reads that folder back for the same pair.
 */
package com.huawei.android.ttshare.cloud.impl;

import static com.huawei.android.ttshare.cloud.DBConstants.UPLOAD_CLOUD.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.ttshare.cloud.CloudSqliteHelper;
import com.huawei.android.ttshare.cloud.DBConstants.UPLOAD_CLOUD;
import com.huawei.android.ttshare.cloud.intf.UpLoadDAO;
import com.huawei.android.ttshare.util.DebugLog;

public class UpLoadDAOImpl implements UpLoadDAO {
    private static final String TAG = "IShare.Cloud.UpLoadDAO";
    private CloudSqliteHelper sqliteHelper = null;

    public UpLoadDAOImpl(Context context) {
        sqliteHelper = new CloudSqliteHelper(context);
    }

    @Override
    public boolean insertUpLoad(String userName, String path, String folder) {
        // an already stored upload counts as success
        boolean result = true;
        // A repeat of the same user and path skips the insert and returns true; the same path
        // under another user is a separate row.
        if (!hasUpLoadInfoByName(userName, path)) {
            long ret = -1;
            SQLiteDatabase db = sqliteHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put(UPLOAD_CLOUD._USER_NAME, userName);
                cv.put(UPLOAD_CLOUD._IMAGE_PATH, path);
                cv.put(UPLOAD_CLOUD._IMAGE_FOLDER, folder);
                ret = db.insert(TABLE_NAME, null, cv);
            } catch (Exception e) {
                DebugLog.e(TAG, "" + e);
            } finally {
                if (null != db) {
                    db.close();
                }
            }

            DebugLog.i(TAG, "if insert FriendsInfo success:" + (-1 != ret));
            // A -1 from insert, or an exception before ret is assigned, gives false.
            result = -1 != ret;
        }
        return result;
    }

    @Override
    public boolean hasUpLoadInfoByName(String userName, String path) {
        boolean result = false;
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The arguments bind in order, userName to the first placeholder and path to the
            // second. Any matching row makes the result true.
            cursor = db.query(TABLE_NAME, null, UPLOAD_CLOUD._USER_NAME + "=?"
                    + " and " + UPLOAD_CLOUD._IMAGE_PATH + "=?",
                    new String[] {
                            userName, path
                    }, null, null, null);
            if (null != cursor && 0 < cursor.getCount()) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        DebugLog.i(TAG, "if has friend " + userName + ":" + result);
        return result;
    }

    @Override
    public void deleteUpLoadInfoByName(String userName, String path) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        try {
            // Removes only rows matching both user and path, so the user's other images remain.
            db.delete(TABLE_NAME, UPLOAD_CLOUD._USER_NAME + "=?"
                    + " and " + UPLOAD_CLOUD._IMAGE_PATH + "=?", new String[] {
                            userName, path
            });
        } catch (Exception e) {
            DebugLog.e(TAG, "" + e);
        } finally {
            if (null != db) {
                db.close();
            }
        }

    }

    @Override
    public String queryFolderNameByNameAndPath(String userName, String path) {
        String result = null;
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, UPLOAD_CLOUD._USER_NAME + "=?"
                    + " and " + UPLOAD_CLOUD._IMAGE_PATH + "=?",
                    new String[] {
                            userName, path
                    }, null, null, null);
            // Column 3 is the folder. If several rows match, the last one read wins; null is
            // returned when none match or the query throws.
            while (cursor.moveToNext()) {
                result = cursor.getString(3);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "" + e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
        }
        DebugLog.i(TAG, "folder is:" + result);
        return result;
    }

}
