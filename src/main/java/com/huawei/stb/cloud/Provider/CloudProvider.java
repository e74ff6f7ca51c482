/*
 * Serves account and media data through one content provider authority backed by two SQLite
 * databases, account.db and media.db. The static URI matcher maps each URI to code 0 for account
 * tables or 1 for media tables. getType returns the last path segment as the table name, so every
 * CRUD method first resolves the table and then picks the database by code. Per-account media
 * tables are not known in advance: an insert to an unmatched URI under the authority creates one
 * and registers it, and onCreate re-registers existing ones after a restart. Deleting the bare
 * authority URI drops every per-account media table.
 */
package com.huawei.stb.cloud.Provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.Util.CloseUtils;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;

public class CloudProvider extends ContentProvider {
	private static final String TAG = "CloudProvider";
	/**
	 * The fixed entries cover the built-in tables. creatMediaTable and initMediaTable add media
	 * table names at run time, so every match and add is done under a lock on this object.
	 */
	public static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	public static final String T_SHAREPHOTO = "t_sharephoto";
	public static final String T_SHAREDFOLDER = "T_SharedFolder";
	/**
	 * Passed to both helpers when onCreate runs, and raised by one each time dropMediaTables runs.
	 */
	public static int version = 1;

	static {
		sUriMatcher.addURI("com.huawei.stb.cloud.provider", "LoginType", 0);
		sUriMatcher.addURI("com.huawei.stb.cloud.provider", "Product", 0);
		sUriMatcher.addURI("com.huawei.stb.cloud.provider", "Account", 0);
		sUriMatcher.addURI("com.huawei.stb.cloud.provider", "MediaFolder", 1);
	}

	private AccountDBHelper mAccountDbHelper;
	private SQLiteDatabase mAccInfoDb;
	private MediaDBHelper mMediaDBHelper;
	private SQLiteDatabase mMediaDb;
	private SQLiteDatabase mShareDb;

	@Override
	public String getType(final Uri arg0) {
		String result = "";
		if (null == sUriMatcher) {
			return null;
		}

		String lastPath = null;
		final int id = matchUri(arg0);
		switch (id) {
		case 0:
		case 1:
			final String[] strList = arg0.toString().split("/");
			if (strList != null) {
				lastPath = strList[strList.length - 1];
				result = lastPath;
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		Log.I("CloudProvider", "provider onCreate");
		if (mAccountDbHelper == null) {
			// 创建数据库DB
			mAccountDbHelper = new AccountDBHelper(getContext(), "account.db", null, version);
			// Opening the database writable here makes SQLiteOpenHelper run onCreate or onUpgrade
			// now, before any query below needs the tables.
			mAccInfoDb = mAccountDbHelper.getWritableDatabase();
		}
		if (mMediaDBHelper == null) {
			mMediaDBHelper = new MediaDBHelper(getContext(), "media.db", null, version);
			mMediaDb = mMediaDBHelper.getWritableDatabase();
		}

		if (ApplicationContext.getContext() == null) {
			ApplicationContext.setContext(getContext());
		}

		// These calls go through this provider's own query and insert, so they need both databases
		// opened above.
		initMediaTable();
		initProduct();
		initLoginType();
		// 启动CloudService
		getContext().startService(new Intent("com.huawei.stb.cloud.ICloudService").setPackage(getContext().getPackageName()));
		return true;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.D(TAG, " onLowMemory !");
	}

	/**
	 * The static matcher starts each process with only its fixed entries. This method walks every
	 * Account row, derives that account's media table name and registers it with code 1 if
	 * sqlite_master lists it; a missing table is only passed to a DROP IF EXISTS.
	 */
	private void initMediaTable() {
		Log.I("CloudProvider", "provider addMediaDB");
		final Cursor accountCur = query(Constant.CloudProvider.ACCOUNTURI, null, null, null, null);
		if (accountCur != null) {
			if (0 == accountCur.getCount()) {
				accountCur.close();
				return;
			}

			if (accountCur.moveToFirst()) {
				while (!accountCur.isAfterLast()) {
					final String accountName = accountCur.getString(accountCur
							.getColumnIndex("NAME"));
					final int productType = accountCur.getInt(accountCur
							.getColumnIndex("PRODUCTTYPE"));
					final String mediaTableName = DatabaseUtil.getMediaTableName(accountName,
							ENUMPRODUCTTYPE.valueOf(productType).toString());
					Cursor mediaCur = null;
					// Looking the name up in sqlite_master with a bound argument checks that the
					// table exists without putting the name into the SQL text.
					final String sql = "SELECT * FROM sqlite_master WHERE type='table' AND name=?";
					mediaCur = mMediaDb.rawQuery(sql, new String[] { mediaTableName });

					if (null == mediaCur) {
						Log.D(TAG, "No table named : " + mediaTableName);
					} else {
						if (0 == mediaCur.getCount()) {
							Log.D(TAG, "Deleted media tables " + mediaTableName);
							mMediaDBHelper.deleteTable(mMediaDb, mediaTableName);
							mediaCur.close();
						} else {
							Log.D(TAG, "sUriMatcher.addURI " + mediaTableName);
							synchronized (sUriMatcher) {
								sUriMatcher.addURI("com.huawei.stb.cloud.provider", mediaTableName, 1);
							}
							mediaCur.close();
						}
					}
					accountCur.moveToNext();
				}
			}

			if (accountCur != null) {
				accountCur.close();
			}
		}
	}

	/**
	 * Drops the media table of every Account row; the account rows themselves and their matcher
	 * entries stay.
	 */
	private void clearMediaDB() {
		Log.I("CloudProvider", "provider clearMediaDB");
		final Cursor accountCur = query(Constant.CloudProvider.ACCOUNTURI, null, null, null, null);
		if (accountCur != null) {
			if (0 == accountCur.getCount()) {
				accountCur.close();
				return;
			}

			if (accountCur.moveToFirst()) {
				while (!accountCur.isAfterLast()) {
					final String accountName = accountCur.getString(accountCur
							.getColumnIndex("NAME"));
					final int productType = accountCur.getInt(accountCur
							.getColumnIndex("PRODUCTTYPE"));
					final String mediaTableName = DatabaseUtil.getMediaTableName(accountName,
							ENUMPRODUCTTYPE.valueOf(productType).toString());
					mMediaDBHelper.deleteTable(mMediaDb, mediaTableName);
					Log.D(TAG, "Deleted media tables " + mediaTableName);
					accountCur.moveToNext();
				}
			}

			if (accountCur != null) {
				accountCur.close();
			}
		}
	}

	/**
	 * 初始化登录方式
	 */
	private void initLoginType() {
		final Uri uri = Constant.CloudProvider.LOGINTYPEURI;
		final ContentValues values = new ContentValues();
		values.put("TYPE", 1);
		values.put("TYPEDESC", "auto login");
		// Seeds TYPE 1 only when no such row exists, so repeated provider starts do not add
		// duplicates.
		final Cursor cursor = query(uri, null, "TYPE = ? ", new String[] { String.valueOf(1) }, null);
		if (cursor == null || 0 == cursor.getCount()) {
			insert(uri, values);
		}
		CloseUtils.closeCursor(cursor);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		// An exact string compare: the bare authority with a trailing slash means drop all media
		// tables, and the 1 returned is not a row count.
		if (uri.toString().equals("content://com.huawei.stb.cloud.provider/")) {
			dropMediaTables();
			return 1;
		}
		final String tableName = getType(uri);

		// -1 is returned when the URI gives no table or the database is not open, which callers
		// can tell apart from 0 rows deleted.
		int mCount = -1;

		if ((!StringUtils.isEmpty(tableName))) {
			final int match = matchUri(uri);
			switch (match) {
			case 0:
				if (mAccInfoDb != null) {
					mCount = mAccInfoDb.delete(tableName, selection, selectionArgs);
				}
				break;
			case 1:
				if (mMediaDb != null) {
					mCount = mMediaDb.delete(tableName, selection, selectionArgs);
				}
				break;
			default:
				break;
			}
		}
		return mCount;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		final Uri result;
		if (uri != null) {
			final String tableName = getType(uri);
			// An unmatched URI under this authority is a request to create a media table named by
			// its last segment; values are ignored and the same URI comes back.
			if (matchUri(uri) == UriMatcher.NO_MATCH) {
				if (uri.toString().startsWith("content://com.huawei.stb.cloud.provider/")) {
					if (mMediaDb != null) {
						creatMediaTable(uri.getLastPathSegment());
						result = uri;
					} else {
						result = null;
					}
				} else {
					result = null;
				}
			} else {
				// A Table key in values makes the insert return null without writing.
				if ((StringUtils.isEmpty(tableName)) || values.containsKey("Table")) {
					result = null;
				} else {
					final int match = matchUri(uri);
					long innerId = -1;
					switch (match) {
					case 0:
						if (mAccInfoDb != null) {
							innerId = mAccInfoDb.insert(tableName, null, values);
							if (-1 != innerId) {
								// The new row id is appended, so an Account insert that gets id 5
								// returns .../Account/5.
								result = ContentUris.withAppendedId(uri, innerId);
							} else {
								result = null;
							}
						} else {
							result = null;
						}

						break;
					case 1:
						if (mMediaDb != null) {
							innerId = mMediaDb.insert(tableName, null, values);
							if (-1 != innerId) {
								result = ContentUris.withAppendedId(uri, innerId);
							} else {
								result = null;
							}
						} else {
							result = null;
						}

						break;
					default:
						result = null;
						break;
					}
				}
			}
		} else {
			result = null;
		}

		return result;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {

		final String tableName = getType(uri);
		Cursor c = null;
		if (!StringUtils.isEmpty(tableName)) {
			final int match = matchUri(uri);
			switch (match) {
			case UriMatcher.NO_MATCH:
			case 1:
				if (mMediaDb != null) {
					c = mMediaDb.query(tableName, projection, selection, selectionArgs, null, null,
							sortOrder);
				}
				break;
			case 0:
				if (mAccInfoDb != null) {
					c = mAccInfoDb.query(tableName, projection, selection, selectionArgs, null,
							null, sortOrder);
				}
				break;
			default:
				break;
			}
		}

		return c;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {

		final String tableName = getType(uri);
		int mCount = -1;
		if (StringUtils.isEmpty(tableName)) {
			Log.I("CloudProvider", "tableName ==" + tableName);
		} else {
			final int match = matchUri(uri);

			switch (match) {
			case 0:
				Log.I("CloudProvider", "mAccInfoDb ==" + mAccInfoDb);
				if (mAccInfoDb != null) {
					mCount = mAccInfoDb.update(tableName, values, selection, selectionArgs);
				}
				break;
			case 1:
				if (mMediaDb != null) {
					mCount = mMediaDb.update(tableName, values, selection, selectionArgs);
				}
				break;
			default:
				break;
			}
		}
		return mCount;
	}

	public void cleanLoginState() {
		Log.I("CloudProvider", "provider cleanLoginState");
		if (mMediaDb != null) {
			final ContentValues value = new ContentValues();
			// Puts false, which SQLite stores as 0, on every account whose ONLINE is 1, so after
			// this no account reads as online.
			value.put("ONLINE", false);
			mAccInfoDb.update("Account", value, "ONLINE = ?", new String[] { String.valueOf(1) });
		}
	}

	/**
	 * Seeds one Product row for each of the three products; addProductToDB skips any product whose
	 * class name is already stored.
	 */
	public void initProduct() {
		if (mAccInfoDb != null) {
			addProductToDB(ENUMPRODUCTTYPE.HICLOUD);
			addProductToDB(ENUMPRODUCTTYPE.TIANYI);
			addProductToDB(ENUMPRODUCTTYPE.QQ);
		}
	}

	private void addProductToDB(final ENUMPRODUCTTYPE productDec) {
		final Uri uri = Constant.CloudProvider.PRODUCTURI;
		final String[] mSelectionArgs = { productDec.toString() };
		final String mSelection = "PRODUCTCLASSNAME = ? ";
		final Cursor cursor = query(uri, null, mSelection, mSelectionArgs, null);
		if (cursor == null || 0 == cursor.getCount()) {
			final ContentValues values = new ContentValues();
			values.put("PRODUCTCLASSNAME", productDec.toString());
			values.put("PRODUCTID", productDec.toInt());
			values.put("PRODUCTDESC", productDec.toString());
			// The icon column gets a 10-byte zero array rather than an image.
			final byte[] array = new byte[10];
			values.put("PRODUCTICON", array);
			final Uri result = insert(uri, values);
			if (result == null) {
				Log.D(TAG, "product insert failed !");
			}
		}

		CloseUtils.closeCursor(cursor);
	}

	/**
	 * 创建用户表
	 * 
	 * @param userTableName
	 *            用户表名
	 */
	public void creatMediaTable(final String userTableName) {
		if (userTableName == null) {
			Log.D(TAG, "creatMediaTable has null pointer ! ");
			return;
		}

		// The existing table of that name is dropped first, so recreating an account's media table
		// discards its earlier rows.
		Log.D(TAG, "creatMediaTable = " + userTableName);
		// 创建表钱先删除表
		mMediaDBHelper.deleteTable(mMediaDb, userTableName);

		Log.D(TAG, "CloudProvider.sUriMatcher == " + sUriMatcher);
		if (null != sUriMatcher) {
			// 创建用户表
			final String sql = MediaDBHelper.createSql(userTableName);
			mMediaDb.execSQL(sql);
			Log.D(TAG, String.valueOf(sql));
			// Registered with code 1, so later query, insert, update and delete calls route this
			// table to media.db.
			synchronized (sUriMatcher) {
				sUriMatcher.addURI("com.huawei.stb.cloud.provider", userTableName, 1);
			}
			Log.D(TAG, " CloudProvider.sUriMatcher.addURI");
		}
	}

	public void dropMediaTables() {
		Log.I("CloudProvider", "provider dropMediaTables");
		if (mMediaDb != null) {
			// setVersion gets the current value before the static counter is raised: for example,
			// 1 is written and version becomes 2 for helpers created later.
			mMediaDb.setVersion(version++);
			clearMediaDB();
		}
	}

	/**
	 * Locks the shared matcher because addURI may run on another thread while a match is in
	 * progress.
	 */
	private static int matchUri(final Uri uri) {
		synchronized (sUriMatcher) {
			return sUriMatcher.match(uri);
		}
	}

}
