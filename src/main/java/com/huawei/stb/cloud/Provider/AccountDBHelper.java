/*
 * Creates and upgrades the account database with three tables, LoginType, Product and Account.
 * Account rows point at a login type and a product, and also hold the token, nickname and ONLINE
 * flag of each account. SQLiteOpenHelper calls onCreate on the first open and onUpgrade when the
 * version passed in rises.
 */
package com.huawei.stb.cloud.Provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.stb.cloud.Util.Log;

public class AccountDBHelper extends SQLiteOpenHelper {
	/**
	 * ACCOUNTID autoincrements and NAME must be present; LOGINTYPE defaults to 0, while
	 * PRODUCTTYPE has no default and must be given on insert.
	 */
	private static final String CREATEACCOUTSQL = "CREATE TABLE [Account] "
			+ "([ACCOUNTID] INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "[NAME] TEXT(128) NOT NULL ON CONFLICT ABORT, "
			+ "[ENCRYPTPASSWORD] TEXT(1024), "
			+ "[LOGINTYPE] INT CONSTRAINT [TYPE] REFERENCES [LoginType] DEFAULT 0, "
			+ "[PRODUCTTYPE] INT NOT NULL CONSTRAINT [PRODUCTTYPE] REFERENCES [Product], "
			+ "[NICKNAME] TEXT(128), " + "[ACCOUNTICON] BLOB, "
			+ "[PRODUCTNAME] TEXT(64), " + "[STRTOKEN] TEXT, "
			+ "[HASNEW] INT DEFAULT 0," + "[ONLINE] BOOL DEFAULT FALSE);";
	private static final String CREATELOGINTYPESQL = "CREATE TABLE [LoginType] (   "
			+ "[TYPE] INT NOT NULL ON CONFLICT ABORT,   "
			+ "[TYPEDESC] TEXT);";
	private static final String CREATEPRODUCTSQL = "CREATE TABLE [Product] ("
			+ "[PRODUCTID] INT NOT NULL ON CONFLICT ABORT, " + " [PRODUCTDESC] TEXT, "
			+ " [PRODUCTICON] BLOB, " + " [PRODUCTCLASSNAME] TEXT);";

	public AccountDBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
			final int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		Log.E("TAG", "-----" + CREATELOGINTYPESQL);
		Log.E("TAG", "-----" + CREATEPRODUCTSQL);
		Log.E("TAG", "-----" + CREATEACCOUTSQL);
		db.execSQL(CREATELOGINTYPESQL);
		db.execSQL(CREATEPRODUCTSQL);
		db.execSQL(CREATEACCOUTSQL);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// An upgrade keeps no data: all three tables are dropped and rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS LoginType");
		db.execSQL("DROP TABLE IF EXISTS Product");
		db.execSQL("DROP TABLE IF EXISTS Account");
		onCreate(db);
	}

	/**
	 * 
	 * 删除用户表
	 * 
	 * @param db
	 *            SQLiteDatabase 数据库
	 * @param userTableName
	 *            String 用户表名
	 */
	public static void deleteTable(final SQLiteDatabase db, final String userTableName) {
		db.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(String.valueOf(userTableName)));
	}

	/**
	 * Wraps the name in double quotes and doubles any inner quote, so a"b becomes "a""b" and is
	 * read as one identifier.
	 */
	private static String quoteIdentifier(final String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
