/*
 * Maps ReceiverInfo objects, a display name and an account, to the ReceiverInfo table over the
 * connection shared through DBOperator, which must be opened first. Writes go through insert,
 * update or updateOrInsert. cursor2Receiver rebuilds an object from a queried row, and createTable
 * supplies the column list.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;

final class ReceiverInfoOperator extends DBOperator<ReceiverInfo> {

    private static final String tableName = DBConstants.TableName.ReceiverInfo.getName();

    private static final String ReceiverName = "ReceiverName";

    private static final String ReceiverAccount = "ReceiverAccount";

    ReceiverInfoOperator(Context context) {
        super(context);
    }

    @Override
    Cursor query(String[] colums, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(tableName, colums, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    @Override
    long insert(ReceiverInfo dBStructInfo) {
        ContentValues cv = new ContentValues();
        cv.put(ReceiverName, dBStructInfo.getReceiverName());
        cv.put(ReceiverAccount, dBStructInfo.getReceiverAccount());
        return mDatabase.insert(tableName, null, cv);
    }

    @Override
    int update(ReceiverInfo dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(ReceiverName, dBStructInfo.getReceiverName());
        cv.put(ReceiverAccount, dBStructInfo.getReceiverAccount());
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    int update(String whereClause, String[] whereArgs, String... colums) {
        // colums alternates names and values, e.g. ("ReceiverName", "n") renames the matched rows;
        // an odd length throws ArrayIndexOutOfBoundsException.
        ContentValues cv = new ContentValues();
        for (int i = 0; i < colums.length; i += 2) {
            cv.put(colums[i], colums[i + 1]);
        }
        return mDatabase.update(tableName, cv, whereClause, whereArgs);
    }

    @Override
    String updateOrInsert(ReceiverInfo dBStructInfo, String whereClause, String[] whereArgs) {
        ContentValues cv = new ContentValues();
        cv.put(ReceiverName, dBStructInfo.getReceiverName());
        cv.put(ReceiverAccount, dBStructInfo.getReceiverAccount());
        String sql;
        // If no row matches the where clause, the pair is inserted instead. An account that
        // already exists is then skipped by the unique constraint, although the method still
        // returns "Insert".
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
        mDatabase.execSQL("DROP TABLE IF EXISTS " + DBConstants.TableName.ReceiverInfo.getName());
    }

    /**
     * Copies the current row without moving the cursor, so the caller positions it first and must
     * select both columns.
     */
    static ReceiverInfo cursor2Receiver(Cursor cursor) {
        ReceiverInfo receiverInfo = new ReceiverInfo();
        receiverInfo.setReceiverAccount(cursor.getString(cursor.getColumnIndex(ReceiverAccount)));
        receiverInfo.setReceiverName(cursor.getString(cursor.getColumnIndex(ReceiverName)));
        return receiverInfo;
    }

    static String createTable() {
        // Only ReceiverAccount is required and unique. A second insert for the same account is
        // ignored rather than failing, so the first name stored for it is kept unless it is later
        // updated.
        StringBuilder sb = new StringBuilder().append(ReceiverName).append(" TEXT, ")
                .append(ReceiverAccount).append(" TEXT NOT NULL UNIQUE ON CONFLICT IGNORE");
        return sb.toString();
    }
}
