/*
 * Keeps login details per user name: a password and an integer remember flag. insertUserInfo acts
 * as an upsert. It checks hasUserInfoByName and then either updates the existing row's password
 * and flag or inserts a new row. Both update paths build a ContentValues and pass it to the
 * private updateUserInfo, which runs the UPDATE and reports whether any row changed. The query
 * methods read a single column for the given name and return 0 or null when nothing matches.
 */
package com.huawei.android.ttshare.cloud.impl;

import static com.huawei.android.ttshare.cloud.DBConstants.MY_USER_INFO.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.ttshare.cloud.CloudSqliteHelper;
import com.huawei.android.ttshare.cloud.DBConstants.MY_USER_INFO;
import com.huawei.android.ttshare.cloud.intf.UserDAO;
import com.huawei.android.ttshare.util.DebugLog;

public class UserDAOImpl implements UserDAO {
    private static final String TAG = "IShare.Cloud.UserDAOImpl";
    private CloudSqliteHelper sqliteHelper = null;

    public UserDAOImpl(Context context) {
        sqliteHelper = new CloudSqliteHelper(context);
    }

    @Override
    public boolean insertUserInfo(String name, String password, int isRemember) {
        boolean result = false;
        // An existing name is never inserted twice; in that case the return value reflects whether
        // the update changed a row.
        if (hasUserInfoByName(name)) {
            result = updateUserInfoWithPassword(name, password, isRemember);
        } else {
            long ret = -1;
            SQLiteDatabase db = sqliteHelper.getWritableDatabase();
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MY_USER_INFO._USER_NAME, name);
                contentValues.put(MY_USER_INFO._PASS_WORD, password);
                contentValues.put(MY_USER_INFO._IS_REMEMBER, isRemember);
                ret = db.insert(TABLE_NAME, null, contentValues);
            } catch (Exception e) {
                DebugLog.e(TAG, "" + e);
            } finally {
                if (null != db) {
                    db.close();
                }
            }

            DebugLog.i(TAG, "if insert userInfo success:" + (-1 != ret));
            // The result stays false when insert returns -1 or throws before ret is assigned.
            if (-1 != ret) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Replaces both the password and the remember flag, unlike the public updateUserInfo, which
     * changes the flag alone.
     */
    private boolean updateUserInfoWithPassword(String name, String password, int isRemember) {
        ContentValues cv = new ContentValues();
        cv.put(MY_USER_INFO._PASS_WORD, password);
        cv.put(MY_USER_INFO._IS_REMEMBER, isRemember);
        return updateUserInfo(name, cv);
    }

    @Override
    public boolean hasUserInfoByName(String name) {
        boolean result = false;
        SQLiteDatabase db = sqliteHelper
                .getWritableDatabase();
        Cursor cursor = null;
        try {
            // Any row with this user name makes the result true; only the count is checked, not
            // the row contents.
            cursor = db.query(TABLE_NAME, null, MY_USER_INFO._USER_NAME + "=?",
                    new String[] {
                        name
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
        }

        DebugLog.i(TAG, "if has User " + name + ":" + result);
        return result;
    }

    @Override
    public boolean updateUserInfo(String name, int isRemember) {
        ContentValues cv = new ContentValues();
        // only the remember flag is updated, the password stays unchanged
        cv.put(MY_USER_INFO._IS_REMEMBER, isRemember);
        return updateUserInfo(name, cv);
    }

    /** Writes cv to the row of the named user; true when a row was changed. */
    private boolean updateUserInfo(String name, ContentValues cv) {
        boolean result = false;
        SQLiteDatabase db = sqliteHelper
                .getWritableDatabase();
        int num = 0;
        try {
            // update returns the number of rows changed. A name with no row gives 0 and so false,
            // and an exception gives false too, since num starts at 0.
            num = db.update(TABLE_NAME, cv, MY_USER_INFO._USER_NAME + "=?",
                    new String[] {
                        name
                    });
        } catch (Exception e) {
            DebugLog.e(TAG, "" + e);
        } finally {
            if (null != db) {
                db.close();
            }
        }
        DebugLog.i(TAG, "updateUserInfo UserInfo: " + (num > 0));
        result = num > 0 ? true : false;
        return result;
    }

    @Override
    public int queryIsRememberByName(String name) {
        int result = 0;
        SQLiteDatabase db = sqliteHelper
                .getWritableDatabase();
        Cursor cursor = null;
        // The query runs before the try block, so an exception from it propagates to the caller
        // instead of being logged.
        cursor = db.query(TABLE_NAME,
                new String[] {
                    MY_USER_INFO._IS_REMEMBER
                },
                MY_USER_INFO._USER_NAME + "=?",
                new String[] {
                    name
                }, null, null, null);

        try {
            if (null != cursor) {
                // Only the remember column is selected, so index 0 holds the flag. With several
                // rows the last one wins, and 0 is returned when no row matches.
                while (cursor.moveToNext()) {
                    result = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        DebugLog.i(TAG, "queryIsRememberBy " + name + " result :" + result);
        return result;
    }

    @Override
    public String queryPassWordByName(String name) {
        String result = null;
        SQLiteDatabase db = sqliteHelper
                .getWritableDatabase();
        // As in queryIsRememberByName, the query sits outside the try and selects one column, so
        // index 0 holds the password; null is returned when no row matches.
        Cursor cursor = db.query(TABLE_NAME,
                new String[] {
                    MY_USER_INFO._PASS_WORD
                },
                MY_USER_INFO._USER_NAME + "=?",
                new String[] {
                    name
                }, null, null, null);

        try {
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    result = cursor.getString(0);
                }
            }
        } catch (Exception e) {

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }
}
