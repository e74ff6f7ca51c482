/*
 * Stores and reads friend share entries (friend name, share path, display name) in the friends
 * table. Every method opens a writable database from its own CloudSqliteHelper, runs one query,
 * insert or delete, and closes the database in finally, so no connection is held between calls.
 * Exceptions are logged and swallowed, leaving the default result: false, 0 or an empty list.
 * insertFriendsInfo first calls hasFriendName, so an insert opens the database twice, and a name
 * already present is left unchanged rather than updated.
 */
package com.huawei.android.ttshare.cloud.impl;

import static com.huawei.android.ttshare.cloud.DBConstants.MY_FRIENDS_INFO.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.ttshare.cloud.CloudSqliteHelper;
import com.huawei.android.ttshare.cloud.DBConstants.MY_FRIENDS_INFO;
import com.huawei.android.ttshare.cloud.intf.MyFriendsDAO;
import com.huawei.android.ttshare.info.ShareNoticeInfo;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.ArrayList;

public class MyFriendsDAOImpl implements MyFriendsDAO {
    private static final String TAG = "IShare.Cloud.MyFriendsDAOImpl";
    private CloudSqliteHelper sqliteHelper = null;

    public MyFriendsDAOImpl(Context context) {
        sqliteHelper = new CloudSqliteHelper(context);
    }

    @Override
    public boolean insertFriendsInfo(String friendName, String sharePath, String displayName) {
        // an already stored friend counts as success
        boolean result = true;
        // Friend names are kept distinct only through this check; the schema has no unique
        // constraint on the column.
        if (!hasFriendName(friendName)) {
            long ret = -1;
            SQLiteDatabase db = sqliteHelper.getWritableDatabase();
            try {
                ContentValues cv = new ContentValues();
                cv.put(MY_FRIENDS_INFO._FRIEND_NAME, friendName);
                cv.put(MY_FRIENDS_INFO._SHARE_PATH, sharePath);
                cv.put(MY_FRIENDS_INFO._DISPLAY_NAME, displayName);
                // insert returns -1 on failure, and ret also stays -1 if an exception is thrown
                // before it is assigned, so both cases yield false.
                ret = db.insert(TABLE_NAME, null, cv);
            } catch (Exception e) {
                DebugLog.e(TAG, "" + e);
            } finally {
                if (null != db) {
                    db.close();
                }
            }

            DebugLog.i(TAG, "if insert FriendsInfo success:" + (-1 != ret));
            result = -1 != ret;
        }
        return result;
    }

    @Override
    public boolean hasFriendName(String friendName) {
        boolean result = false;
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Null columns selects every column, but only the row count matters: one or more
            // matching rows gives true. The name is bound to the placeholder rather than joined
            // into the SQL text.
            cursor = db.query(TABLE_NAME, null, MY_FRIENDS_INFO._FRIEND_NAME + "=?",
                    new String[] {
                        friendName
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
        DebugLog.i(TAG, "if has friend " + friendName + ":" + result);
        return result;
    }

    @Override
    public void deleteFriendInfo() {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        try {
            // A null where clause removes every row in the table.
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            DebugLog.e(TAG, "" + e);
        } finally {
            if (null != db) {
                db.close();
            }
        }
    }

    @Override
    public ArrayList<ShareNoticeInfo> queryAllShareName() {
        ArrayList<ShareNoticeInfo> shareNoticeInfoList = new ArrayList<ShareNoticeInfo>();
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Columns are read by index: 1 is the friend name, 2 the share path and 3 the display
            // name, matching the CREATE TABLE order after _id at 0. An empty table returns an
            // empty list.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ShareNoticeInfo shareNoticeInfo = new ShareNoticeInfo();
                shareNoticeInfo.setShareName(cursor.getString(1));
                shareNoticeInfo.setSharePath(cursor.getString(2));
                shareNoticeInfo.setDisplayName(cursor.getString(3));
                shareNoticeInfoList.add(shareNoticeInfo);
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "" + e);
        } finally {
            if (null != db) {
                db.close();
            }
            if (null != cursor) {
                cursor.close();
            }
        }

        return shareNoticeInfoList;
    }

    @Override
    public void deleteFriendInfoByFriendName(String friendName) {
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        try {
            // Deletes every row whose friend name matches, which is at most one when all rows were
            // added through insertFriendsInfo.
            db.delete(TABLE_NAME, MY_FRIENDS_INFO._FRIEND_NAME + "=?", new String[] {
                friendName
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
    public int getFriendInfoCount() {
        int result = 0;
        SQLiteDatabase db = sqliteHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Counts by loading all rows and taking the cursor count; 0 is returned if the query
            // throws.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            result = cursor.getCount();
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

        DebugLog.i(TAG, "share info count is :" + result);
        return result;
    }
}
