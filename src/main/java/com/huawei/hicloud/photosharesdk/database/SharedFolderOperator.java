/*
 * Maps SharedFolder objects to rows of the shared-folder table through the database handle
 * mDatabase inherited from DBOperator. Every write builds a ContentValues from the eight getters
 * under the same column names that createTable declares, so the schema text and the write paths
 * must change together. updateOrInsert tries an update first and inserts only when no row matched.
 * The static createTable and insertInitData supply the column definitions and a seed row to
 * whatever code creates the table.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.helper.Util;

final class SharedFolderOperator extends DBOperator<SharedFolder> {
    private static final String TableName_2 = DBConstants.TableName.SharedFolder.getName();

    /**
     * Column
     */
    private static final String FolderName = "FolderName"; // 共享相册名
    /**
     * These column strings repeat those in DAOConstants.SharedFolderConstans; renaming one here
     * without mirroring it there makes selections built from those constants name a column that
     * doesn't exist.
     */
    private static final String FolderPath_REMOTE = "FolderPathR"; // 共享相册 远程路径
    private static final String CreateTime = "CreateTime";
    private static final String SharerName = "SharerName"; // 共享人名称
    private static final String SharerAccount = "SharerAccount";
    private static final String FolderInfo = "FolderInfo";
    private static final String FolderType = "FolderType";
    private static final String SharePath = "SharePath";

    SharedFolderOperator(Context context) {
        super(context);
    }

    @Override
    Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return this.mDatabase.query(TableName_2, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    long insert(SharedFolder obj) {
        // Writes all eight columns. Because SharePath is UNIQUE ON CONFLICT IGNORE, SQLite skips a
        // row whose SharePath already exists instead of raising an error. A null FolderName,
        // FolderPathR or CreateTime violates NOT NULL.
        ContentValues cv = new ContentValues();
        cv.put(FolderName, obj.getFolderName());
        cv.put(FolderPath_REMOTE, obj.getFolderPathRemote());
        cv.put(CreateTime, obj.getCreateTime());
        cv.put(SharerName, obj.getSharerName());
        cv.put(SharerAccount, obj.getSharerAccount());
        cv.put(FolderInfo, obj.getFolderInfo());
        cv.put(FolderType, obj.getFolderType()); // 1表示我的共享相册，0表示自动上传，2表示其他人的共享相册
        cv.put(SharePath, obj.getSharePath());
        return mDatabase.insert(TableName_2, null, cv);
    }

    @Override
    int update(SharedFolder obj, String whereClause, String[] whereArgs) {
        // Overwrites every column of each matching row, so a field left null in obj becomes null
        // in the row; use the varargs update to change only some columns.
        ContentValues cv = new ContentValues();
        cv.put(FolderName, obj.getFolderName());
        cv.put(FolderPath_REMOTE, obj.getFolderPathRemote());
        cv.put(CreateTime, obj.getCreateTime());
        cv.put(SharerName, obj.getSharerName());
        cv.put(SharerAccount, obj.getSharerAccount());
        cv.put(FolderInfo, obj.getFolderInfo());
        cv.put(FolderType, obj.getFolderType());
        cv.put(SharePath, obj.getSharePath());
        return mDatabase.update(TableName_2, cv, whereClause, whereArgs);
    }

    @Override
    int update(String whereClause, String[] whereArgs, String... columns) {
        ContentValues cv = new ContentValues();
        // columns holds name/value pairs: ("FolderName", "Trips", "SharePath", "/a") runs i = 0
        // and i = 2, giving two puts. An odd length makes columns[i+1] throw
        // ArrayIndexOutOfBoundsException. Every value is stored as a String.
        for (int i = 0; i < columns.length; i = i + 2) {
            cv.put(columns[i], columns[i+1]);
        }
        return mDatabase.update(TableName_2, cv, whereClause, whereArgs);
    }

    @Override
    String updateOrInsert(SharedFolder obj, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(FolderName, obj.getFolderName());
        cv.put(FolderPath_REMOTE, obj.getFolderPathRemote());
        cv.put(CreateTime, obj.getCreateTime());
        cv.put(SharerName, obj.getSharerName());
        cv.put(SharerAccount, obj.getSharerAccount());
        cv.put(FolderInfo, obj.getFolderInfo());
        cv.put(FolderType, obj.getFolderType());
        cv.put(SharePath, obj.getSharePath());

        String result;
        // The returned string reports which branch ran. The result of insert is not checked, so
        // "Insert" is returned even when the unique SharePath made SQLite ignore the row.
        if(mDatabase.update(TableName_2, cv, whereClause, whereArgs) == 0) {
            insert(obj);
            result = "Insert";
        } else {
            result = "Update";
        }
        return result;
    }

    @Override
    int delete(String whereClause, String[] whereArgs) {
        return mDatabase.delete(TableName_2, whereClause, whereArgs);
    }

    @Override
    void drop() {
        mDatabase.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableName.SharedFolder.getName());
    }

    /**
     * Returns only the comma-separated column definitions, without CREATE TABLE, a table name or
     * parentheses, so the caller must wrap it. FolderType falls back to 0 when a row omits it.
     */
    static String createTable() {
        StringBuilder sb = new StringBuilder();
        sb.append(FolderName).append(" TEXT NOT NULL, ")
                .append(FolderPath_REMOTE).append(" TEXT NOT NULL, ")
                .append(CreateTime).append(" TEXT NOT NULL, ")
                .append(SharerName).append(" TEXT, ")
                .append(SharerAccount).append(" TEXT, ")
                .append(FolderInfo).append(" TEXT, ")
                .append(FolderType).append(" INTEGER DEFAULT 0, ")
                .append(SharePath).append(" TEXT  UNIQUE ON CONFLICT IGNORE");
        return sb.toString();
    }

    // MyPhoto 初始数据
    static ContentValues insertInitData() {
        // Seed row with FolderType 0, the value of FolderType_AUTO, and SharePath equal to the
        // remote path. The unique SharePath therefore keeps a repeated seeding insert from adding
        // a second row. The sharer and info columns stay unset.
        ContentValues cv = new ContentValues();
        cv.put(FolderName, "MyPhoto");
        cv.put(FolderPath_REMOTE, "/Photoshare/myphoto");
        cv.put(CreateTime, Util.formatTimeAsGMT(System.currentTimeMillis()));
        cv.put(FolderType, 0);
        cv.put(SharePath, "/Photoshare/myphoto");
        return cv;
    }
}
