/*
 * Deletes cached media files and their thumbnails from local storage and clears their local paths
 * in the database. clearRomInLoginOff does this for every media row of one account when it logs
 * off, after cancelling that account's downloads. clearRomOnNoStorageSpace walks the rows that
 * DatabaseUtil.getClearMediaList returns and stops once 50 media files have been deleted.
 */
package com.huawei.stb.cloud.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Download.DownloadMgr;

/**Each account clearance tool class
 * such as in the logout clear the current account cache
 * when there is no memory space clear cache in a recent period of time is not to access the media
 */
public class ClearUtil {
	private static final String TAG = "ClearUtil";
	
	/**Clear the current account cache call the interface in logout
	 */
	public static void clearRomInLoginOff(AccountInfo user,Context mContext){
		// A null account or context makes the call a no-op, before any downloads are cancelled.
		if(null == user || null == mContext){
			return;
		}
		
		// Downloads are cancelled first so that no new file for this account is written while its
		// cache is being cleared.
		DownloadMgr.getSingleton().cancelFromDownloadList(user);
		ContentResolver contentResolver = mContext.getContentResolver();
		// Each account has its own media table; an empty name means the account is not known and
		// nothing is deleted.
		String tableName = DatabaseUtil.getMediaTableName(mContext, user.getAccountId());
		if(StringUtils.isEmpty(tableName)){
			Log.E(TAG,"No such account !");
			return;
		}
		StringBuffer uri = new StringBuffer("content://com.huawei.stb.cloud.provider/");
		uri.append(tableName);
		Uri clearUri = Uri.parse(uri.toString());
		String where = "ACCOUNTID = ?";
		String[] whereValue = new String[] { ""+user.getAccountId() };
		String sortOrder = "MEDIAMODIFYTIME DESC";
		String[] clearColumns = new String[]{ "MEDIATHUMBURLLOCAL", 
				"MEDIAURLLOCAL",
				"ACCOUNTID",
				"MEDIAURL",
		};
		Cursor cursor = contentResolver.query(clearUri,clearColumns,where,whereValue,sortOrder);
		if(null == cursor){
			return;
		}
		// An empty result is closed and returned here; the loop below would otherwise have nothing
		// to do.
		if(cursor != null && cursor.getCount() == 0 ){
			cursor.close();
			return;
		}
		
		if(cursor.moveToFirst()){
			final int MEDIA_COUNT = cursor.getCount();
			// The loop runs from the row count rather than from moveToNext's result, so it visits
			// exactly getCount rows starting at the first.
			for(int i = 0 ; i < MEDIA_COUNT ; i++  ){
				final String localPath = cursor.getString(cursor.getColumnIndex("MEDIAURLLOCAL"));
				String thumPath = cursor.getString(cursor.getColumnIndex("MEDIATHUMBURLLOCAL"));
				//Del totally media source file
				boolean isExists = FileBuilderUtil.exists(localPath);
				if(isExists){
					FileBuilderUtil.deleteFile(localPath);
				}
				
				isExists = FileBuilderUtil.exists(thumPath);
				if(isExists){
					FileBuilderUtil.deleteFile(thumPath);
				}
				String mediaUrl = cursor.getString(cursor.getColumnIndex("MEDIAURL"));
				int accountId = cursor.getInt(cursor.getColumnIndex("ACCOUNTID"));
				//clear db media_column_local_path and media_column_thum_local_path
				 DatabaseUtil.clearUserMediaLocalUrl(mediaUrl, mContext,accountId);
				cursor.moveToNext();
			}
		}
		
		CloseUtils.closeCursor(cursor);
	}

	public static void clearRomOnNoStorageSpace(Context mContext){
		Cursor cursor = DatabaseUtil.getClearMediaList(mContext);

		if(cursor != null){
			final int MEDIA_COUNT = cursor.getCount();
			// Only deleted media files count toward this cap, not thumbnails. When the 50th file
			// is deleted, its row is still cleared in the database before the loop stops.
			final int MAX_SIZE = 50;
			int size = 0;
			if(cursor.moveToFirst()){
				for(int i = 0 ; i < MEDIA_COUNT ; i++  ){
					String thumPath = cursor.getString(cursor.getColumnIndex("MEDIATHUMBURLLOCAL"));
					String localPath = cursor.getString(cursor.getColumnIndex("MEDIAURLLOCAL"));
					boolean isExists = FileBuilderUtil.exists(localPath);
					if(isExists){
						FileBuilderUtil.deleteFile(localPath);
						size++;
					}

					isExists = FileBuilderUtil.exists(thumPath);
					if(isExists){
						FileBuilderUtil.deleteFile(thumPath);
					}
					String mediaUrl = cursor.getString(cursor.getColumnIndex("MEDIAURL"));
					int accountId = cursor.getInt(cursor.getColumnIndex("ACCOUNTID"));
					//clear db media_column_local_path and media_column_thum_local_path
					 DatabaseUtil.clearUserMediaLocalUrl(mediaUrl, mContext, accountId);
					if(size == MAX_SIZE){
						break;
					}
					cursor.moveToNext();
				}
			}
			
			CloseUtils.closeCursor(cursor);
			
		}
	}

}
