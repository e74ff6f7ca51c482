/*
 * Maps TaskInfo objects to rows of the task table through the inherited mDatabase, and maps cursor
 * rows back to TaskInfo. Writes put the six getters under the column names declared in
 * createTable, and cursor2TaskInfo reads the same names, so all three must stay in step.
 * updateOrInsert updates first and inserts only when nothing matched. The table keeps one row per
 * remote photo path.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;

final class TaskInfoOperator extends DBOperator<TaskInfo> {
    private static final String TableName_2 = DBConstants.TableName.TaskInfo.getName();

    /**
     * Column
     */
    private static final String PhotoName = "PhotoName";
    private static final String PhotoPath_LOCAL = "PhotoPathL";
    private static final String PhotoPath_REMOTE= "PhotoPathR";
    private static final String CreateTime = "CreateTime";
    private static final String OperationType = "OperationType";
    private static final String CurrentStage = "CurrentStage";

    TaskInfoOperator(Context context) {
        super(context);
    }

    @Override
    Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return this.mDatabase.query(TableName_2, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    @Override
    long insert(TaskInfo obj) {
        // A row whose PhotoPathR already exists is silently skipped, because of the column's ON
        // CONFLICT IGNORE. A null name, remote path or create time violates NOT NULL.
        ContentValues cv = new ContentValues();
        cv.put(PhotoName, obj.getPhotoName());
        cv.put(PhotoPath_LOCAL, obj.getPhotoPathLocal());
        cv.put(PhotoPath_REMOTE, obj.getPhotoPathRemote());
        cv.put(CreateTime, obj.getCreateTime());
        cv.put(OperationType, obj.getOperationType());
        cv.put(CurrentStage, obj.getCurrentStage());
        return mDatabase.insert(TableName_2, null, cv);
    }

    @Override
    int update(TaskInfo obj, String whereClause, String[] whereArgs) {
        // Replaces all six columns of each matching row, nulls included.
        ContentValues cv = new ContentValues();
        cv.put(PhotoName, obj.getPhotoName());
        cv.put(PhotoPath_LOCAL, obj.getPhotoPathLocal());
        cv.put(PhotoPath_REMOTE, obj.getPhotoPathRemote());
        cv.put(CreateTime, obj.getCreateTime());
        cv.put(OperationType, obj.getOperationType());
        cv.put(CurrentStage, obj.getCurrentStage());
        return mDatabase.update(TableName_2, cv, whereClause, whereArgs);
    }

    @Override
    int update(String whereClause, String[] whereArgs, String... columns) {
        ContentValues cv = new ContentValues();
        // Same name/value pair layout as the other operators: an even-length array gives length/2
        // puts, while an odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < columns.length; i = i + 2) {
            cv.put(columns[i], columns[i+1]);
        }
        return mDatabase.update(TableName_2, cv, whereClause, whereArgs);
    }

    @Override
    String updateOrInsert(TaskInfo obj, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(PhotoName, obj.getPhotoName());
        cv.put(PhotoPath_LOCAL, obj.getPhotoPathLocal());
        cv.put(PhotoPath_REMOTE, obj.getPhotoPathRemote());
        cv.put(CreateTime, obj.getCreateTime());
        cv.put(OperationType, obj.getOperationType());
        cv.put(CurrentStage, obj.getCurrentStage());

        String result;
        // "Insert" only says that the update matched zero rows. The result of insert is discarded,
        // so a duplicate PhotoPathR still yields "Insert".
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
        mDatabase.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableName.TaskInfo.getName());
    }

    /**
     * 将 Cursor 当前行转换为 TaskInfo
     */
    static TaskInfo cursor2TaskInfo(Cursor cursor) {
        // Reads columns by name, so the cursor must already be on a row and must project all six
        // columns. If a column is absent, getColumnIndexOrThrow throws IllegalArgumentException.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setCreateTime(cursor.getString(cursor.getColumnIndexOrThrow(CreateTime)));
        taskInfo.setCurrentStage(cursor.getInt(cursor.getColumnIndexOrThrow(CurrentStage)));
        taskInfo.setOperationType(cursor.getInt(cursor.getColumnIndexOrThrow(OperationType)));
        taskInfo.setPhotoName(cursor.getString(cursor.getColumnIndexOrThrow(PhotoName)));
        taskInfo.setPhotoPathLocal(cursor.getString(cursor.getColumnIndexOrThrow(PhotoPath_LOCAL)));
        taskInfo.setPhotoPathRemote(cursor.getString(cursor.getColumnIndexOrThrow(PhotoPath_REMOTE)));
        return taskInfo;
    }

    static String createTable() {
        StringBuilder sb = new StringBuilder();
        // OperationType and CurrentStage default to 0. No CuttentState constant in DAOConstants
        // has the value 0.
        sb.append(PhotoName).append(" TEXT NOT NULL, ")
                .append(PhotoPath_LOCAL).append(" TEXT, ")
                .append(PhotoPath_REMOTE).append(" TEXT NOT NULL UNIQUE ON CONFLICT IGNORE, ")
                .append(CreateTime).append(" TEXT NOT NULL, ")
                .append(OperationType).append(" INTEGER DEFAULT 0, ")
                .append(CurrentStage).append(" INTEGER DEFAULT 0");
        return sb.toString();
    }
}
