/*
 * Maps FolderPhoto objects to rows of the FolderPhoto table, which lists remote photo paths under
 * a shared folder path with a new-flag and a creation time. Every read and write goes through the
 * static mDatabase inherited from DBOperator, so open() must have run first. insert, update and
 * updateOrInsert write the same four columns, and createTable() and createIndex() only build SQL
 * text for setting up the table.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;

final class FolderPhotoOperator extends DBOperator<FolderPhoto> {

    private static final String tableName = DBConstants.TableName.FolderPhoto.getName();

    private static final String SharedPath = "SharedPath";

    private static final String SharedPathIndex = "SharedIndex";

    private static final String PhotoPath_REMOTE = "PhotoPathR";

    private static final String IsNew = "IsNew";

    private static final String CreateTime = "CreateTime";

    FolderPhotoOperator(Context context) {
        super(context);
    }

    @Override
    Cursor query(String[] colums, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String
            limit) {
        return mDatabase.query(tableName, colums, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    @Override
    long insert(FolderPhoto dBStructInfo) {
        ContentValues cv = new ContentValues();
        cv.put(SharedPath, dBStructInfo.getSharedPath());
        cv.put(PhotoPath_REMOTE, dBStructInfo.getPhotoPathRemote());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        cv.put(IsNew, dBStructInfo.isNew() ? 1 : 0);
        cv.put(CreateTime, dBStructInfo.getCreateTime());
        return mDatabase.insert(tableName, null, cv);
    }

    @Override
    int update(FolderPhoto dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(SharedPath, dBStructInfo.getSharedPath());
        cv.put(PhotoPath_REMOTE, dBStructInfo.getPhotoPathRemote());
        cv.put(IsNew, dBStructInfo.isNew() ? 1 : 0);
        cv.put(CreateTime, dBStructInfo.getCreateTime());
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    String updateOrInsert(FolderPhoto dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(SharedPath, dBStructInfo.getSharedPath());
        cv.put(PhotoPath_REMOTE, dBStructInfo.getPhotoPathRemote());
        cv.put(IsNew, dBStructInfo.isNew() ? 1 : 0);
        cv.put(CreateTime, dBStructInfo.getCreateTime());
        String sql;
        // update() returns the number of rows the where clause matched; zero means no such row
        // exists yet, so the same values are inserted instead. A null whereClause matches every
        // row, so the update branch would then overwrite all of them.
        if (mDatabase.update(tableName, cv, whereClause, whereArgs) == 0) {
            // The row id from insert is dropped; the caller only gets the label "Insert" or
            // "Update".
            insert(dBStructInfo);
            sql = "Insert";
        } else {
            sql = "Update";
        }
        return sql;
    }

    @Override
    int update(String whereClause, String[] whereArgs, String... colums) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < colums.length; i += 2) {
            cv.put(colums[i], colums[i + 1]);
        }
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    int delete(String whereClause, String[] whereArgs) {
        return mDatabase.delete(tableName, whereClause, whereArgs);
    }

    @Override
    void drop() {
        mDatabase.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableName.FolderPhoto.getName());
    }

    /**
     * Returns only the column and constraint list, not a full CREATE TABLE statement. ON CONFLICT
     * IGNORE silently skips a second row with the same PhotoPathR, so a remote path appears at
     * most once across all folders.
     */
    static String createTable() {
        StringBuilder sb = new StringBuilder().append(SharedPath).append(" TEXT NOT NULL")
                .append(", ").append(PhotoPath_REMOTE).append(" TEXT NOT NULL UNIQUE " +
                        "ON CONFLICT IGNORE")
                .append(", ")
                .append(IsNew).append(" INTEGER DEFAULT 0").append(", ").append(CreateTime)
                .append(" TEXT NOT NULL");
        // When SQLite enforces foreign keys, changing a SharedFolder row's SharePath updates these
        // rows, and deleting that row removes them.
        sb.append(",").append("FOREIGN KEY(").append(SharedPath).append(")").append(" REFERENCES " +
                "")
                .append(DBConstants.TableName.SharedFolder.getName()).append("(SharePath)").append(" ON UPDATE CASCADE ON DELETE CASCADE");
        return sb.toString();
    }

    /**
     * Unlike createTable(), this returns a complete statement, indexing SharedPath for lookups by
     * folder.
     */
    static String createIndex() {
        return new StringBuffer().append("CREATE INDEX ").append(SharedPathIndex).append(" ON ")
                .append(DBConstants.TableName.FolderPhoto.getName()).append("(").append
                        (SharedPath).append(");").toString();
    }

}
