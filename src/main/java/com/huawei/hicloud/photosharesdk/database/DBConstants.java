/*
 * Holds the SQL fragments, database name, version and table names that DBCreator joins into its
 * schema statements; the outer class cannot be instantiated.
 */
package com.huawei.hicloud.photosharesdk.database;

public final class DBConstants {
	public static class TableOperation {
		public static final String ASCEND = " ASC";
		public static final String DESCEND = " DESC";
	}

	public static enum TableName {
		FolderPhoto("T_FolderPhoto"), 
		FolderReceiver("T_FolderReceiver"), 
		MyPhotoInfo("T_MyPhotoInfo"), 
		ReceiverInfo("T_ReceiverInfo"), 
		SharedFolder("T_SharedFolder"), 
		TaskInfo("T_TaskInfo");

		private String name;

		private TableName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Joins the constant name and the table name with no separator, so FolderPhoto prints as
		 * FolderPhotoT_FolderPhoto; code that needs the bare table name uses getName instead.
		 */
		@Override
		public String toString() {
			return super.toString() + this.getName();
		}
	}

	static class DBInfo {
		static final String CREATE_TABLE_PREFIX = "create table ";
		/**
		 * Each CREATE statement is built as prefix + table name + this id column + the table's
		 * columns + suffix.
		 */
		static final String CREATE_TABLE_ID = "(_id INTEGER primary key autoincrement, ";
		static final String CREATE_TABLE_SUFFIX = ");";
		static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
		static final String DATABASE_NAME = "PhotoStream.db";
		static final int DATABASE_VERSION = 1;
		static final String UPGRADE_DB_EXCEPTION = "Upgrade database is not support right now!";
	}

	private DBConstants() {
	}
}
