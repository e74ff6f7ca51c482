/*
 * Creates the SQLite schema through Android's SQLiteOpenHelper. On first creation it builds six
 * tables from each operator's column list, adds two indexes and inserts one starting SharedFolder
 * row. Upgrades are refused by throwing. A static helper drops every table by opening, dropping
 * and closing one operator per table.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hicloud.photosharesdk.database.DBConstants.DBInfo;
import com.huawei.hicloud.photosharesdk.database.DBConstants.TableName;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.MyPhotoInfo;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import java.util.ArrayList;
import java.util.List;

class DBCreator extends SQLiteOpenHelper {
	private static final String TAG = "DBCreator";

	DBCreator(Context context) {
		// Version 1 with a null cursor factory; SQLiteOpenHelper runs onCreate when the file has
		// no schema yet and onUpgrade when the stored version is lower than this one.
		super(context, DBInfo.DATABASE_NAME, null, DBInfo.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (LogHelper.IS_LOG_OPEN) {
			LogHelper.d(TAG,"Create Table");
		}
		// For SharedFolder the statement reads create table T_SharedFolder(_id INTEGER primary key
		// autoincrement, followed by its columns and );, so every table gets an autoincrement _id
		// column first.
		db.execSQL(getCreateTBPrefix(TableName.SharedFolder)
				+ SharedFolderOperator.createTable() + getCreateTBSufffix());
		db.execSQL(getCreateTBPrefix(TableName.FolderPhoto)
				+ FolderPhotoOperator.createTable() + getCreateTBSufffix());
		db.execSQL(getCreateTBPrefix(TableName.FolderReceiver)
				+ FolderReceiverOperator.createTable() + getCreateTBSufffix());
		db.execSQL(getCreateTBPrefix(TableName.MyPhotoInfo)
				+ MyPhotoInfoOperator.createTable() + getCreateTBSufffix());
		db.execSQL(getCreateTBPrefix(TableName.ReceiverInfo)
				+ ReceiverInfoOperator.createTable() + getCreateTBSufffix());
		db.execSQL(getCreateTBPrefix(TableName.TaskInfo)
				+ TaskInfoOperator.createTable() + getCreateTBSufffix());

		// The indexes run after the tables because each index needs its table to exist already.
		db.execSQL(FolderPhotoOperator.createIndex());
		db.execSQL(FolderReceiverOperator.createIndex());

		// Inserted last, once T_SharedFolder exists, so a new database starts with one
		// SharedFolder row.
		db.insert(TableName.SharedFolder.getName(), null,
				SharedFolderOperator.insertInitData());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION above an existing database's stored version makes opening that
		// database throw here.
		throw new RuntimeException(DBInfo.UPGRADE_DB_EXCEPTION);
	}

	private String getCreateTBPrefix(TableName tableName) {
		return DBInfo.CREATE_TABLE_PREFIX + tableName.getName()
				+ DBInfo.CREATE_TABLE_ID;
	}

	private String getCreateTBSufffix() {
		return DBInfo.CREATE_TABLE_SUFFIX;
	}

	/**
	 * Each operator is opened before its drop and closed after it, one table at a time in list
	 * order.
	 */
	static void dropAllTable(Context context) {
		List<DBOperator<? extends Object>> dbList = new ArrayList<DBOperator<? extends Object>>();
		DBOperator<FolderPhoto> tempFolderPhoto = new FolderPhotoOperator(
				context);
		DBOperator<FolderReceiver> tempFolderReceiver = new FolderReceiverOperator(
				context);
		DBOperator<MyPhotoInfo> tempMyPhotoInfo = new MyPhotoInfoOperator(
				context);
		DBOperator<ReceiverInfo> tempReceiverInfo = new ReceiverInfoOperator(
				context);
		DBOperator<SharedFolder> tempSharedFolder = new SharedFolderOperator(
				context);
		DBOperator<TaskInfo> tempTaskInfo = new TaskInfoOperator(context);

		dbList.add(tempFolderPhoto);
		dbList.add(tempFolderReceiver);
		dbList.add(tempMyPhotoInfo);
		dbList.add(tempReceiverInfo);
		dbList.add(tempSharedFolder);
		dbList.add(tempTaskInfo);

		for (DBOperator<? extends Object> dbOper : dbList) {
			dbOper.open();
			dbOper.drop();
			dbOper.close();
		}
	}
}
