/*
 * Maps FolderReceiver objects to the FolderReceiver table, which records the receiver accounts a
 * shared folder path is shared with, each with a state value and the time that state changed. All
 * methods use the connection shared through DBOperator and need a prior open(). Writes come from
 * the object through insert, update or updateOrInsert, or from name/value pairs through the
 * varargs update. createTable() and createIndex() produce the schema text, tying each row to a
 * SharedFolder entry.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;

final class FolderReceiverOperator extends DBOperator<FolderReceiver> {

    private static final String tableName = DBConstants.TableName.FolderReceiver.getName();

    private static final String SharedPath = "SharedPath";

    private static final String SharedPathIndex = "Sharedndex";

    private static final String ReceiverAccount = "ReceiverAccount";

    private static final String ReceiverState = "ReceiverState";

    private static final String StateChangedTime = "StateChangedTime";

    FolderReceiverOperator(Context context) {
        super(context);
    }

    @Override
    Cursor query(String[] colums, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String
            limit) {
        return mDatabase.query(tableName, colums, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    @Override
    long insert(FolderReceiver dBStructInfo) {
        ContentValues cv = new ContentValues();
        cv.put(SharedPath, dBStructInfo.getSharedPath());
        cv.put(ReceiverAccount, dBStructInfo.getReceiverAccount());
        cv.put(ReceiverState, dBStructInfo.getReceiverState());
        cv.put(StateChangedTime, dBStructInfo.getStateChangedTime());
        return mDatabase.insert(tableName, null, cv);
    }

    @Override
    int update(FolderReceiver dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(SharedPath, dBStructInfo.getSharedPath());
        cv.put(ReceiverAccount, dBStructInfo.getReceiverAccount());
        cv.put(ReceiverState, dBStructInfo.getReceiverState());
        cv.put(StateChangedTime, dBStructInfo.getStateChangedTime());
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    String updateOrInsert(FolderReceiver dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(SharedPath, dBStructInfo.getSharedPath());
        cv.put(ReceiverAccount, dBStructInfo.getReceiverAccount());
        cv.put(ReceiverState, dBStructInfo.getReceiverState());
        cv.put(StateChangedTime, dBStructInfo.getStateChangedTime());
        String sql;
        // Falls back to insert only when the update matched no rows. Inserting an existing
        // (SharedPath, ReceiverAccount) pair is then skipped by the table's unique constraint
        // rather than adding a duplicate.
        if (mDatabase.update(tableName, cv, whereClause, whereArgs) == 0) {
            // The insert result is discarded, so an insert skipped by the constraint still reports
            // "Insert".
            insert(dBStructInfo);
            sql = "Insert";
        } else {
            sql = "Update";
        }
        return sql;
    }

    @Override
    int update(String whereClause, String[] whereArgs, String... columns) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            cv.put(columns[i], columns[i + 1]);
        }
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    int delete(String whereClause, String[] whereArgs) {
        return mDatabase.delete(tableName, whereClause, whereArgs);
    }

    @Override
    void drop() {
        mDatabase.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableName.FolderReceiver
                .getName());
    }

    /**
     * Unlike FolderPhoto, SharedPath may be null here, and ReceiverState defaults to 1 only when
     * an insert leaves that column out.
     */
    static String createTable() {
        StringBuilder sb = new StringBuilder().append(SharedPath).append(" TEXT")
                .append(", ").append(ReceiverAccount).append(" TEXT NOT NULL")
                .append(", ")
                .append(ReceiverState).append(" INTEGER DEFAULT 1").append(", ").append
                        (StateChangedTime)
                .append(" TEXT");
        // The unique pair lets one account appear in many folders but only once per folder, and a
        // duplicate pair is dropped silently. The foreign key, when SQLite enforces it, carries
        // SharePath renames and deletions in SharedFolder over to these rows.
        sb.append(",")
                .append("UNIQUE")
                .append(" ")
                .append("(")
                .append(SharedPath)
                .append(",")
                .append(ReceiverAccount)
                .append(")")
                .append(" ON CONFLICT IGNORE")
                .append(",")
                .append("FOREIGN KEY(")
                .append(SharedPath)
                .append(")")
                .append(" REFERENCES ")
                .append(DBConstants.TableName.SharedFolder.getName())
                .append("(SharePath)")
                .append(" ON UPDATE CASCADE ON DELETE CASCADE");
        return sb.toString();
    }


    /**
     * SQLite index names share one namespace per database, so this name, Sharedndex, has to stay
     * different from FolderPhoto's SharedIndex.
     */
    static String createIndex() {
        return new StringBuffer().append("CREATE INDEX ").append(SharedPathIndex).append(" ON ")
                .append(DBConstants.TableName.FolderReceiver.getName()).append("(").append
                        (SharedPath).append(");").toString();
    }


}
