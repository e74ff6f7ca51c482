/*
 * Maps MyPhotoInfo objects (an MD5, a remote photo path, a creation time and a new-flag) to the
 * MyPhotoInfo table over the connection shared through DBOperator. Writes go through insert,
 * update or updateOrInsert, and cursor2MyPhotoInfo turns a queried row back into an object.
 * createTable supplies the column definitions. open() must run before any of the instance methods.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.database.dao.MyPhotoInfo;

final class MyPhotoInfoOperator extends DBOperator<MyPhotoInfo> {

    private static final String tableName = DBConstants.TableName.MyPhotoInfo.getName();


    private static final String PhotoMD5 = "PhotoMD5";

    private static final String CreateTime = "CreateTime";

    private static final String PhotoPath_REMOTE = "PhotoPathR";

    private static final String IsNew = "IsNew";

    MyPhotoInfoOperator(Context context) {
        super(context);
    }

    @Override
    Cursor query(String[] colums, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(tableName, colums, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    @Override
    long insert(MyPhotoInfo dBStructInfo) {
        ContentValues cv = new ContentValues();
        cv.put(PhotoMD5, dBStructInfo.getPhotomd5());
        cv.put(PhotoPath_REMOTE, dBStructInfo.getphotopathRemote());
        cv.put(CreateTime, dBStructInfo.getCreateTime());
        // Stored as 1 or 0; cursor2MyPhotoInfo reads it back by comparing with 1.
        cv.put(IsNew, dBStructInfo.isNew() ? 1 : 0);
        return mDatabase.insert(tableName, null, cv);
    }

    @Override
    int update(MyPhotoInfo dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(PhotoMD5, dBStructInfo.getPhotomd5());
        cv.put(PhotoPath_REMOTE, dBStructInfo.getphotopathRemote());
        cv.put(CreateTime, dBStructInfo.getCreateTime());
        cv.put(IsNew, dBStructInfo.isNew() ? 1 : 0);
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    int update(String whereClause, String[] whereArgs, String... colums) {
        ContentValues cv = new ContentValues();
        // colums alternates names and values, so ("IsNew", "1") sets one column; an odd length
        // throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < colums.length; i += 2) {
            cv.put(colums[i], colums[i + 1]);
        }
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    String updateOrInsert(MyPhotoInfo dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(PhotoMD5, dBStructInfo.getPhotomd5());
        cv.put(PhotoPath_REMOTE, dBStructInfo.getphotopathRemote());
        cv.put(CreateTime, dBStructInfo.getCreateTime());
        cv.put(IsNew, dBStructInfo.isNew() ? 1 : 0);
        String sql;
        // Zero matched rows leads to an insert of the same values. An update that would give two
        // rows the same PhotoMD5 throws SQLiteConstraintException instead of returning.
        if (mDatabase.update(tableName, cv, whereClause, whereArgs) == 0) {
            insert(dBStructInfo);
            sql = "Insert";
        } else {
            sql = "Update";
        }
        return sql;
    }


    @Override
    int delete(String whereClause, String[] whereArgs) {
        return mDatabase.delete(tableName, whereClause, whereArgs);
    }

    @Override
    void drop() {
        mDatabase.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableName.MyPhotoInfo.getName());
    }

    /**
     * Reads the row the cursor points to now and does not move it, so the caller positions the
     * cursor first, and the query must include all four columns. IsNew becomes true only for a
     * stored 1.
     */
    static MyPhotoInfo cursor2MyPhotoInfo(Cursor cursor) {
        MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
        myPhotoInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(CreateTime)));
        myPhotoInfo.setPhotomd5(cursor.getString(cursor.getColumnIndex(PhotoMD5)));
        myPhotoInfo.setphotopathRemote(cursor.getString(cursor.getColumnIndex(PhotoPath_REMOTE)));
        myPhotoInfo.setNew(cursor.getInt(cursor.getColumnIndex(IsNew)) == 1);
        return myPhotoInfo;
    }

    static String createTable()  {
        // PhotoMD5 is UNIQUE with SQLite's default ABORT, so inserting a duplicate MD5 fails and
        // SQLiteDatabase.insert returns -1. A duplicate PhotoPathR is skipped silently by ON
        // CONFLICT IGNORE. The string is a column list only, not a full CREATE TABLE statement.
        StringBuilder sb = new StringBuilder().append(PhotoMD5).append(" TEXT NOT NULL UNIQUE, ")
                .append(PhotoPath_REMOTE).append(" TEXT NOT NULL UNIQUE ON CONFLICT IGNORE,")
                .append(CreateTime).append(" TEXT NOT NULL,")
                .append(IsNew).append(" INTEGER DEFAULT 0");
        return sb.toString();
    }




}
