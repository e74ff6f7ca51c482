/*
 * Creates media.db, whose fixed MediaFolder table is built on the first open, and supplies the SQL
 * for the per-account media tables that the provider creates later from a template. createSql
 * fills the template with a quoted table name, and deleteTable drops such a table.
 * getMediaSizeInDB counts the rows behind a content URI by querying through the app's content
 * resolver.
 */
package com.huawei.stb.cloud.Provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.Log;

public class MediaDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "MediaDBHelper";
	/**
	 * 媒体文件夹表建表sql
	 */
	public static final String CREATEMEDIAFOLDERSQL = "CREATE TABLE [MediaFolder] (   "
			+ "[ACCOUNTID] INT NOT NULL, " + " [FRIENDACCOUNTNAME] TEXT NOT NULL, "
			+ "[HASNEW] INT DEFAULT 0," + "[MEDIACOUNT] INT DEFAULT 0, "
			+ " [DISPLAYNAME] TEXT NOT NULL);";

	public MediaDBHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
			final int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATEMEDIAFOLDERSQL);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// An upgrade drops and rebuilds only MediaFolder, plus a ShareFriends table if one exists;
		// per-account media tables survive.
		db.execSQL("DROP TABLE IF EXISTS ShareFriends");
		db.execSQL("DROP TABLE IF EXISTS MediaFolder");
		onCreate(db);
	}

	/**
	 * 用户媒体表建表sql模板，MediaTableName 替换为表名
	 */
	private static final String CREATEMEDIASQL =

	"CREATE TABLE [MediaTableName] ("
			+ "[MEDIAINFOID] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[ACCOUNTID] INT NOT NULL, "
			+ "[MEDIANAME] TEXT NOT NULL ON CONFLICT FAIL, "
			+ "[MEDIASIZE] TEXT, "
			+ "[MEDIAURLLOCAL] TEXT, "
			+ "[MEDIAURL] TEXT NOT NULL ON CONFLICT FAIL, "
			+ "[MEDIATHUMBURL] TEXT, "
			+ "[MEDIACREATEDATE] TEXT DEFAULT 0, "
			+ "[MEDIACREATETIME] INT DEFAULT 0, "
			+ "[MEDIAMODIFYDATE] TEXT DEFAULT 0, "
			+ "[MEDIAMODIFYTIME] INT DEFAULT 0, " + "[MEDIATHUMBURLLOCAL] TEXT, "
			+ "[FOLDERNAME] TEXT NOT NULL ON CONFLICT ABORT, " + "[MEDIADESC] TEXT,"
			+ "[MEDIAISNEW] INT DEFAULT 0, " + "[FRIENDACCOUNTNAME] TEXT )";

	public static String createSql(final String userTableName) {

		// The template's [MediaTableName] placeholder is replaced with the quoted name, so my"tbl
		// becomes "my""tbl" and is read as one identifier.
		return CREATEMEDIASQL.replace("[MediaTableName]", quoteIdentifier(String.valueOf(userTableName)));
	}

	private static String quoteIdentifier(final String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns 0 for a null URI or a null cursor; otherwise it returns the row count, closing the
	 * cursor before it does.
	 */
	public static int getMediaSizeInDB(final Uri mediaInfoUri) {
		if (mediaInfoUri == null) {
			Log.D(TAG, "creatMediaTable has null pointer ! ");
			return 0;
		}

		int count = 0;
		Log.D(TAG, "query MediaTable = " + mediaInfoUri);
		final Cursor mediaInfo = ContextUtil.getSingleton().getContext().getContentResolver()
				.query(mediaInfoUri, null, null, null, null);
		if (mediaInfo != null) {
			count = mediaInfo.getCount();
			mediaInfo.close();
		}
		return count;
	}

	/**
	 * 删除用户表
	 * 
	 * @param db
	 *            SQLiteDatabase 数据库
	 * @param userTableName
	 *            String 用户表名
	 */
	public void deleteTable(final SQLiteDatabase db, final String userTableName) {
		// String.valueOf turns a null name into the text null, so a table by that name is dropped
		// instead of the call failing.
		db.execSQL("DROP TABLE IF EXISTS " + quoteIdentifier(String.valueOf(userTableName)));
	}
}
