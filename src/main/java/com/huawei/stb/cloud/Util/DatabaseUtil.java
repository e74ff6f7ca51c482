package com.huawei.stb.cloud.Util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.Provider.CloudProvider;
import com.huawei.stb.cloud.Provider.MediaDBHelper;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DatabaseUtil {

	/**
	 * Number of entries getCacheList steps back from the matched media before it starts collecting
	 * neighbours.
	 */
	private static final int PRECACHE_SIZE = 5;
	
	private static final String TAG = "DatabaseUtil";
		
	/**
	 * Holds whatever database setMediaDB last stored; each call replaces the reference without
	 * closing the previous one.
	 */
	public static SQLiteDatabase dynamicMediaData = null;
	
	public static void setMediaDB(SQLiteDatabase mdb){
		dynamicMediaData = mdb;
		return;
	}

	/**
	 * Treats a null cursor and a zero-row cursor alike, and leaves the cursor open.
	 */
	public static  boolean isEmptyCursor(Cursor cur)
	{
		return (cur == null || cur.getCount() <= 0);
	}
	
	/**
	 * Returns -1 when info is null, the account has no media table, or no row matches name and
	 * folder; otherwise returns the update's row count. The written values carry the row's
	 * existing MEDIAURL plus only the local path that was asked for: the thumbnail path when thumb
	 * is true, the media path otherwise.
	 */
	public static int updateUrlLocalInDB(MediaInfo info, boolean thumb)
	{
		if(info == null){
			Log.D(TAG, "updateUrlLocalInDB null");
			return -1;
		}
			
		Log.D(TAG, "info.getMediaThumbUrl()==" + info.getMediaThumbUrl());
		int accountID = info.getAccountId();
		String tableName = DatabaseUtil.getMediaTableName(ContextUtil.getSingleton().getContext(), accountID);
		if(StringUtils.isEmpty(tableName)){
			Log.D(TAG, "updateUrlLocalInDB null");
			return -1;
		}
		Uri uri = Uri.parse("content://com.huawei.stb.cloud.provider/" + tableName);
		ContentResolver contentResolver = ContextUtil.getSingleton().getContext().getContentResolver();
		Cursor cur = contentResolver.query(uri, null, "MEDIANAME = ? AND FOLDERNAME = ?",
				new String[]{info.getMediaName(),info.getFolderName()}, null);
		// getMediaInfoByCursor closes the cursor itself and returns null for a null or empty
		// result, so no close is needed here.
		ContentValues values = DatabaseUtil.getMediaInfoByCursor(cur);
		if(values == null){
			Log.D(TAG, "updateUrlLocalInDB isEmptyCursor");
			return -1;
		}
		if(thumb){
			values.put("MEDIATHUMBURLLOCAL",info.getMediaThumburlLocal());
		}else{
			values.put("MEDIAURLLOCAL",info.getMediaUrlLocal());
		}
		int result = contentResolver.update(uri, values, "MEDIANAME = ? AND FOLDERNAME = ?",
				new String[]{info.getMediaName(),info.getFolderName()});
		Log.D(TAG, "updateUrlLocalInDB result is = " + result);
		return result;
	}

	/**
	 * Returns 0 when the name is empty, the query fails or no row matches; 0 is also the id that
	 * getMediaTableName rejects. When several rows match, only the first row's ACCOUNTID is used.
	 */
	public static int getAccountIDInDB(ENUMPRODUCTTYPE enmProductType,String strAccount )
	{
		int result = 0;
		if(StringUtils.isEmpty(strAccount))
		{
			Log.D(TAG,"queryAccountInDB with null name !");
			return result;
		}

		ContentResolver cr =ContextUtil.getSingleton().getContext().getContentResolver();
		
		Cursor isExistUser= cr.query(Constant.CloudProvider.ACCOUNTURI, null, " NAME = ? AND PRODUCTTYPE = ? ", new String[]
				{strAccount,String.valueOf(enmProductType.toInt())},null);
		
		if(isExistUser == null)
		{
			Log.D(TAG,"There is no such user with username of : "+strAccount);
			return result;
		}
		else
		{
			Log.D(TAG,"There is unique account with username of :"+strAccount);
			if(isExistUser.moveToFirst())
			{
				result = isExistUser.getInt(isExistUser.getColumnIndex("ACCOUNTID"));
				Log.D(TAG,"There is unique account with accountId of :"+result);
			}
			isExistUser.close();
		}
		return result;
	}
	
	/**
	 * Returns null for a null context, account id 0, a missing account row or a missing product
	 * row. Only the first row of each query is used.
	 */
	public static String getMediaTableName(Context context,int accountID)
	{
		Log.D(TAG, "getMediaTableName  "+accountID);
		if(context == null)
		{
			Log.D(TAG,"getMediaTableName get null context");
			return null;
		}
		
		if(accountID==0)
		{
			Log.D(TAG,"getMediaTableName get accountId = 0");
			return null;
		}		

		Log.D(TAG, "getMediaTableName by accountId ! ");		
		ContentResolver cr =context.getContentResolver();
		
		Cursor isExistUser= cr.query(Constant.CloudProvider.ACCOUNTURI, null, " ACCOUNTID = ? ", new String[]
				{String.valueOf(accountID)},null);
		
		if(isExistUser == null)
		{
			Log.D(TAG,"There is no such user with userid of : "+accountID);
		}
		else
		{
			if (isExistUser.getCount() == 0) {
				Log.D(TAG,"There is no such user with userid of : "+accountID);
				isExistUser.close();			} 
			else {
			
				if(isExistUser.moveToFirst())
				{
					
					String accountName = isExistUser.getString(isExistUser.getColumnIndex("NAME"));
					int productType = isExistUser.getInt(isExistUser.getColumnIndex("PRODUCTTYPE"));
					// The account cursor is closed before the product query opens, so at most one
					// cursor is held at a time.
					isExistUser.close();
					Cursor product = cr.query(Constant.CloudProvider.PRODUCTURI, null, "PRODUCTID = ?",
							new String[]{String.valueOf(productType)}, null);
					if (product == null) {
						Log.D(TAG,"There is no such product with type of : "+productType);
						return null;
					} else if (product.getCount() == 0) {
						Log.D(TAG,"There is no such product with type of : "+productType);
						isExistUser.close();
						product.close();
						product= null;
						isExistUser = null;
						return null;
					} else {
						if (product.moveToFirst()) {
							String productName = product.getString(product.getColumnIndex("PRODUCTDESC"));
							Log.D(TAG, String.valueOf(product.getCount()));
							product.close();
							product = null;
							// Example: NAME "user.name" with PRODUCTDESC "P" gives
							// "MediaInfo_ACCOUNTuser_name_PRODUCTP".
							return getMediaTableName(accountName, productName);
						}
					}
				}
				
				if(isExistUser != null)
				{
					isExistUser.close();
				}
			}
		
		}
		
		return null;
	}
	
	/**
	 * Opens its own MediaDBHelper on media.db, resolves the table name when the caller passes
	 * none, and reads the distinct FOLDERNAME values. For each non-empty folder name it also
	 * creates the thumbnail and original cache directories. Returns null for account id 0, an
	 * unknown table or an empty result.
	 */
	public static List<String> getMediaFoldByAccountId(int accountId,String tableName)
	{
		Log.D(TAG, "getMediaFoldByAccountId");
		if(accountId == 0)		
		{
			Log.D(TAG,"getMediaFolderNames get accountId = 0");
			return null;
		}
		
		// A separate helper on "media.db" is opened here and closed on every return path.
		MediaDBHelper dbHelper = new MediaDBHelper(ContextUtil.getSingleton().getContext(), 
				"media.db",
				null, 
				CloudProvider.version);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if(StringUtils.isEmpty(tableName)){
			tableName = getMediaTableName(ContextUtil.getSingleton().getContext(), accountId);
		}
		if(StringUtils.isEmpty(tableName)){
			Log.E(TAG, "No such account !");
			db.close();
			return null;
		}		
		// Table names cannot be bound as ? arguments, so the name is concatenated into the SQL.
		Cursor cursor =  db.rawQuery("SELECT DISTINCT FOLDERNAME FROM "
		                                 +tableName,
		                                 null);
		
		if (cursor == null)
		{
			Log.D(TAG,"getMediaFolderNames media table query failed !");
			db.close();
			db = null;
			return null;
		}
		else if(cursor.getCount() == 0)
		{
			Log.D(TAG,"getMediaFolderNames media table query failed !");
			cursor.close();
			db.close();
			db = null;
			return null;
		}

		List<String> mediaFolderNames = new ArrayList<String>();
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast()) 
			{				
				String mediaFolderName = cursor.getString(cursor.getColumnIndex("FOLDERNAME"));
				
				if (!StringUtils.isEmpty(mediaFolderName))
				{
					mediaFolderNames.add(mediaFolderName);
					Log.D(TAG,"thread Id "+Thread.currentThread().getId()+" Thread Name :"+Thread.currentThread().getName());
					// Example: account 7 with folder "Trip" gives <preCacheDir>/thumbnail/7/Trip
					// and <preCacheDir>/original/7/Trip; mkdirs also creates any missing parent
					// directories.
					String cachePath = DownLoadFileMgr.mPreCacheFileDir+"/";
					File thumblog = new File(cachePath+"thumbnail/"+accountId+"/"+mediaFolderName);
					if (!thumblog.exists()) {
						Log.D(TAG,"mkdir thumb");
						thumblog.mkdirs();
					}
					File scree = new File(cachePath+"original/"+accountId+"/"+mediaFolderName);
					if (!scree.exists()) {
						Log.D(TAG,"mkdir SCREE");
						scree.mkdirs();
					}
				}			 
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			db = null;
			return mediaFolderNames;
		} else {			
			db.close();
			db = null;
			if (cursor != null){
				cursor.close();
			}
			cursor = null;
			return null;
		}

	}
	
	/**
	 * Loads the account's media newest first. With bThunmail true, every row gets full details.
	 * Otherwise at most 20 entries are kept, and a per-folder pass fills in MEDIAURL on those
	 * entries. Returns null when the account or its rows are missing.
	 */
	public static List<MediaInfo> getMediaAtLogin(AccountInfo accountInfo,boolean bThunmail){
		if(accountInfo == null){
			Log.W(TAG, "getMediaAtLogin  AccountInfo = null");
			return null;
		}
		Log.D(TAG, "getMediaAtLogin  AccountInfo getAccountId ==" + accountInfo.getAccountId() );
		String tableName = DatabaseUtil.getMediaTableName(ContextUtil.getSingleton().getContext(), 
				accountInfo.getAccountId());	
		Log.D(TAG, "getMediaAtLogin  tableName ==" + tableName );
		if(StringUtils.isEmpty(tableName)){
			Log.E(TAG, "No such account !");
			return null;
		}
		
		java.util.List<MediaInfo> mediaInfos =new ArrayList<MediaInfo>();
		Uri uri = DatabaseUtil.getUriByTableName(tableName);
		Log.D(TAG, "getMediaAtLogin  uri ==" + uri );
		ContentResolver contentResolver = ContextUtil.getSingleton().getContext().getContentResolver();
		Cursor cur;
		cur = contentResolver.query(uri, null, null, null, "MEDIAMODIFYTIME  DESC ");
		if(cur == null){
			Log.D(TAG, "getMediaAtLogin  cursor == null"  );
			return null;
		}
		if(cur.getCount() <= 0){
			Log.D(TAG, "getMediaAtLogin  count <=0"  );
			cur.close();
			return null;
		}
		cur.moveToFirst();
		int count = cur.getCount();
		Log.D(TAG, "getMediaAtLogin  count ==" + count  );
		if(bThunmail){
			// Passing the row count as the limit lets getAllMediaInfoByCursor fill full details
			// for every row.
			mediaInfos = DatabaseUtil.getAllMediaInfoByCursor(cur,count,mediaInfos);
		}
		else{
			// only the first 20 entries get their full media url
			mediaInfos = DatabaseUtil.getAllMediaInfoByCursor(cur,20,mediaInfos);				
			// The folder pass adds no entries. getFoldMediaInfoByCursor only sets a missing media
			// URL on list entries whose thumbnail URL matches a folder row.
			List<String> mediaFoldList = DatabaseUtil.getMediaFoldByAccountId(
					accountInfo.getAccountId(),tableName);
			if(mediaFoldList != null){
				int size = mediaFoldList.size();
				Log.D(TAG, "getMediaAtLogin foldList count ==" + mediaFoldList.size()  );
				for(int i =0 ;i<size;i++){
					String foldName = mediaFoldList.get(i);
					// This query sorts ascending, so the rows capped below are each folder's
					// oldest.
					cur = contentResolver.query(uri,
							null, 
							"FOLDERNAME = ?",
							new String[]{foldName}, 
							"MEDIAMODIFYTIME");
					if(cur != null && cur.getCount() > 0){
						count = cur.getCount();
						// Example: a folder with 12 rows is capped at 5, so only its five oldest
						// rows are matched against the list.
						if(count >= 5){
							count = 5;
						}
						mediaInfos = DatabaseUtil.getFoldMediaInfoByCursor(cur,count, mediaInfos);
						CloseUtils.closeCursor(cur);
					}
					else{
						// The first folder that yields no rows ends the pass; the folders after it
						// are not visited.
						break;
					}
				}
			}
		}
		Log.D(TAG, "getMediaAtLogin mediaList count ==" + mediaInfos.size() );
		CloseUtils.closeCursor(cur);	
		Log.D(TAG, "getMediaAtLogin mediaList count ==" + mediaInfos.size() );
		return mediaInfos;
	}
	
	/**
	 * Builds the same provider URI that several methods here parse inline.
	 */
	public static Uri getUriByTableName(String tableName){
		return Uri.parse("content://com.huawei.stb.cloud.provider/" + tableName);
	}
	
	/**
	 * Starts at the first row and appends at most count entries, stopping at whichever comes
	 * first, count or the row count. For each kept entry whose local media or thumbnail file
	 * exists, the matching remote URL is set to null. The list is returned unchanged for a null or
	 * empty cursor; otherwise the cursor is closed here.
	 */
	public static List<MediaInfo> getAllMediaInfoByCursor(Cursor cur,int count,List<MediaInfo> mediaInfoList){
		Log.D(TAG, "getAllMediaInfoByCursor" );
		if(cur == null ||cur.getCount() <=0){
			Log.W(TAG, "getAllMediaInfoByCursor curson ==null"  );
			return mediaInfoList;
		}
		cur.moveToFirst();
		int size = cur.getCount();
		Log.D(TAG, "getAllMediaInfoByCursor size =" + size);
		for(int i =0 ;i < size;i++){
			MediaInfo media = new MediaInfo();
			media.setAccountId(cur.getInt(cur.getColumnIndex("ACCOUNTID")));
			media.setMediaName(cur.getString(cur.getColumnIndex("MEDIANAME")));
			media.setFolderName(cur.getString(cur.getColumnIndex("FOLDERNAME")));
			media.setMediaCreateDate(cur.getString(cur.getColumnIndex("MEDIACREATEDATE")));
			media.setMediaCreateTime(cur.getInt(cur.getColumnIndex("MEDIACREATETIME")));
			media.setMediaModifyDate(cur.getString(cur.getColumnIndex("MEDIAMODIFYDATE")));
			media.setMediaModifyTime(cur.getInt(cur.getColumnIndex("MEDIAMODIFYTIME")));
			media.setMediaSize(cur.getString(cur.getColumnIndex("MEDIASIZE")));
			media.setMediaThumbUrl(cur.getString(cur.getColumnIndex("MEDIATHUMBURL")));
			// Example: count 20 over 50 rows adds entries for rows 0 to 19, then breaks at i = 20;
			// row 20's object is built but never added.
			if(i < count){
				Log.D(TAG, "getAllMediaInfoByCursor not null ="+count );
				
				media.setMediaUrl(cur.getString(cur.getColumnIndex("MEDIAURL")));
				media.setMediaDesc(cur.getString(cur.getColumnIndex("MEDIADESC")));
				String MDIAURLLOCAL = cur.getString(cur.getColumnIndex("MEDIAURLLOCAL"));
				String MDIATHUMBURLLOCAL = cur.getString(cur.getColumnIndex("MEDIATHUMBURLLOCAL"));
				if(MDIAURLLOCAL != null && !MDIAURLLOCAL.equals("")){
					Log.D(TAG, "getAllMediaInfoByCursor mediaUrlLocal not null =" );
					if(FileBuilderUtil.isFileExists(MDIAURLLOCAL)){
						media.setMediaUrl(null);
					}
				}
				if(MDIATHUMBURLLOCAL != null && !MDIATHUMBURLLOCAL.equals("")){
					Log.D(TAG, "getAllMediaInfoByCursor mediaThumbUrlLocal not null =" );
					if(FileBuilderUtil.isFileExists(MDIATHUMBURLLOCAL)){
						media.setMediaThumbUrl(null);
					}
				}
				mediaInfoList.add(media);
				cur.moveToNext();
			}else{
				break;
			}
			
		}
		cur.close();
		Log.D(TAG, "getAllMediaInfoByCursor list size =" + mediaInfoList.size());
		return mediaInfoList;	
	}
	
	/**
	 * Returns ContentValues holding only MEDIAURL from the first row, and only when that value is
	 * non-empty, so the result can be empty. Returns null for a null or zero-row cursor. Every
	 * non-null cursor is closed.
	 */
	public static ContentValues getMediaInfoByCursor(Cursor cur){
		Log.D(TAG, "getAllMediaInfoByCursor" );
		if(cur == null  ){
			Log.W(TAG, "getAllMediaInfoByCursor curson ==null"  );
			return null;
		}
		if( cur.getCount() ==0){
			Log.W(TAG, "getAllMediaInfoByCursor curson ==null"  );
			cur.close();
			return null;
		}
		ContentValues info = new ContentValues();
		 if(cur.moveToFirst()){
			 String mediaUrl = cur.getString(cur.getColumnIndex("MEDIAURL"));
			 if(!StringUtils.isEmpty(mediaUrl)){
				 info.put("MEDIAURL", mediaUrl);
			 }
		 }
		 cur.close();
		return info;
	}
	
	/**
	 * Adds no entries and returns the same list. For each of the first count rows, the first list
	 * entry with the same thumbnail URL receives the row's MEDIAURL if that entry's URL is null.
	 * The caller must keep count at or below the row count, because the cursor is advanced count
	 * times.
	 */
	public static List<MediaInfo> getFoldMediaInfoByCursor( Cursor cur,int count,
			List<MediaInfo> mediaInfoList){
		if(cur == null ||cur.getCount() <=0 ){
			return mediaInfoList;
		}
		cur.moveToFirst();
		Log.E(TAG, "getFoldMediaInfoByCursor count ==" + count );
		for(int i =0 ;i < count;i++){
			MediaInfo media = new MediaInfo();
			media.setAccountId(cur.getInt(cur.getColumnIndex("ACCOUNTID")));
			media.setMediaName(cur.getString(cur.getColumnIndex("MEDIANAME")));
			media.setFolderName(cur.getString(cur.getColumnIndex("FOLDERNAME")));
			media.setMediaCreateDate(cur.getString(cur.getColumnIndex("MEDIACREATEDATE")));
			media.setMediaCreateTime(cur.getInt(cur.getColumnIndex("MEDIACREATETIME")));
			media.setMediaModifyDate(cur.getString(cur.getColumnIndex("MEDIAMODIFYDATE")));
			media.setMediaModifyTime(cur.getInt(cur.getColumnIndex("MEDIAMODIFYTIME")));
			media.setMediaSize(cur.getString(cur.getColumnIndex("MEDIASIZE")));
			// Captured before the local-file check can null the thumbnail URL, so matching uses
			// the database value.
			final String mediaThumUrl = cur.getString(cur.getColumnIndex("MEDIATHUMBURL"));
			media.setMediaThumbUrl(mediaThumUrl);
			final String mediaUrl = cur.getString(cur.getColumnIndex("MEDIAURL"));
			media.setMediaUrl(mediaUrl);
			media.setMediaDesc(cur.getString(cur.getColumnIndex("MEDIADESC")));

			String MDIAURLLOCAL = cur.getString(cur.getColumnIndex("MEDIAURLLOCAL"));
			String MDIATHUMBURLLOCAL = cur.getString(cur.getColumnIndex("MEDIATHUMBURLLOCAL"));
			if(MDIATHUMBURLLOCAL != null && !MDIATHUMBURLLOCAL.equals("")){
				if(FileBuilderUtil.isFileExists(MDIATHUMBURLLOCAL)){
					media.setMediaThumbUrl(null);
				}
			}  
			if(MDIAURLLOCAL != null && !MDIAURLLOCAL.equals("")){
				if(FileBuilderUtil.isFileExists(MDIAURLLOCAL)){
					media.setMediaUrl(null);
				}
			}
			
			for(int j=0;j<mediaInfoList.size();j++){
				MediaInfo info = mediaInfoList.get(j);				
				if(info == null){
					continue;
				}
				// Entries whose thumbnail URL was nulled because a local thumbnail exists never
				// match here.
				if(!mediaThumUrl.equals(info.getMediaThumbUrl())){
					continue;
				}
				Log.E(TAG, "getFoldMediaInfoByCursor mediaThumUrl ==" + mediaThumUrl );
				if(info.getMediaUrl() == null){
					Log.E(TAG, "getFoldMediaInfoByCursor getMediaUrl not null==" );
					mediaInfoList.get(j).setMediaUrl(mediaUrl);					
				}
				// The search stops at the first entry with a matching thumbnail, even when that
				// entry's URL was already set.
				break;
			}
			
			cur.moveToNext();
		}
		cur.close();
		
		return mediaInfoList;
	}
	
	/**
	 * Collects the media around the given one in its folder for pre-caching.
	 * @param mode	cache mode, only 2 (by folder name) queries anything
	 * @param mediaInfo the media to cache around
	 * @return the media to cache, or null if there is none
	 */
	public List<MediaInfo> getCacheList(int mode,MediaInfo mediaInfo)
	{
		// Set once the walk reaches the row whose MEDIAURL equals the target's; before that, rows
		// are only scanned.
		boolean flag = false;
		String selection = null;
		List<MediaInfo> dataList = new ArrayList<MediaInfo>();
		switch(mode)
		{
		case 2:
			selection = "FOLDERNAME = ?";
			break;
		default:
			break;
		}
		Cursor cur = null;
		if(selection != null){

			String tableName = DatabaseUtil.getMediaTableName(ContextUtil.getSingleton().getContext(), mediaInfo.getAccountId());
			if(StringUtils.isEmpty(tableName)){
				Log.E(TAG, "No such account !");
				return null;
			}
			Uri uri = DatabaseUtil.getUriByTableName(tableName);
			cur = ContextUtil.getSingleton().getContext().getContentResolver().query(uri, null, selection,
					new String[]{mediaInfo.getFolderName()}, "MEDIAMODIFYTIME");
				
		}
		// Any mode other than 2 leaves cur null, so the method returns null without querying.
		if(cur == null){
			return null;
		}
		int count  = cur.getCount();
		if(count <= 0 ){
			cur.close();
			return null;
		}
		cur.moveToFirst();
		int position =0;
		// Example: target at i = 10. The cursor moves to row 5, and rows 5 to 8 and 12 to 15 are
		// collected; rows 9 to 11 are skipped and i = 16 ends the walk. With the target at i = 0,
		// the skip test fails because position is 0, so rows 0 to 5 are collected, the target
		// included.
		for(int i =0;i<count;i++ ){
			if(!flag){

				String imgUrl = cur.getString(cur.getColumnIndex("MEDIAURL"));
				if(imgUrl != null  && imgUrl.equals(mediaInfo.getMediaUrl())){
					// Setting i to the restart index minus one makes the loop's i++ land on the
					// row the cursor was just moved to.
					position = i;
					// restart the walk a few entries before the found media
					if(i >= 6){
						cur.moveToPosition(i -PRECACHE_SIZE);
						i =i -PRECACHE_SIZE -1;
					}else{
						cur.moveToPosition(0);
						i = -1;
					}
					flag = true;
				}else{
					cur.moveToNext();		
				}
				continue;
			}
			// Skips the target and its direct neighbours, but only when the target is not the
			// first row.
			if(position >0 && Math.abs(position - i)<= 1){
				cur.moveToNext();
				continue;
			}
			// Stops once the walk is more than five rows past the target. A target that is never
			// found leaves dataList empty, which returns null.
			if(i- position > 5){
				break;
			}
			
			MediaInfo media = new MediaInfo();
			media.setAccountId(cur.getInt(cur.getColumnIndex("ACCOUNTID")));
			media.setFolderName(cur.getString(cur.getColumnIndex("FOLDERNAME")));
			media.setMediaName(cur.getString(cur.getColumnIndex("MEDIANAME")));
			media.setMediaCreateDate(cur.getString(cur.getColumnIndex("MEDIACREATEDATE")));
			media.setMediaCreateTime(cur.getInt(cur.getColumnIndex("MEDIACREATETIME")));
			media.setMediaModifyDate(cur.getString(cur.getColumnIndex("MEDIAMODIFYDATE")));
			media.setMediaModifyTime(cur.getInt(cur.getColumnIndex("MEDIAMODIFYTIME")));
			media.setMediaSize(cur.getString(cur.getColumnIndex("MEDIASIZE")));
			// Entries built here never carry a thumbnail URL.
			media.setMediaThumbUrl(null);
			media.setMediaUrl(cur.getString(cur.getColumnIndex("MEDIAURL")));
			media.setMediaDesc(cur.getString(cur.getColumnIndex("MEDIADESC")));
			String MDIAURLLOCAL = cur.getString(cur.getColumnIndex("MEDIAURLLOCAL"));
			String MDIATHUMBURLLOCAL = cur.getString(cur.getColumnIndex("MEDIATHUMBURLLOCAL"));
			// Net effect: the remote media URL is kept unless the row has a local thumbnail path
			// and no local media path. The remaining assignments only repeat the null thumbnail
			// set above.
			if(MDIAURLLOCAL != null && !MDIAURLLOCAL.equals("") && MDIATHUMBURLLOCAL != null && !MDIATHUMBURLLOCAL.equals("")){
				Log.E(TAG, "");
			}else
			{			
				if(MDIAURLLOCAL != null && !MDIAURLLOCAL.equals("")){
						media.setMediaThumbUrl(null);
					}
				if(MDIATHUMBURLLOCAL != null && !MDIATHUMBURLLOCAL.equals("")){
						media.setMediaUrl(null);
				}		
			}
				
			
			dataList.add(media);
			cur.moveToNext();
		}
		CloseUtils.closeCursor(cur);
		if(dataList.size() <= 0){
			return null;
		}
		return dataList;
	
	}
	
	/**
	 * Replaces every '@' and '.' in the user name with '_', then joins the parts with fixed
	 * prefixes. Example: "a.b" with "Q" gives "MediaInfo_ACCOUNTa_b_PRODUCTQ".
	 */
	public static String getMediaTableName(String username,String productName)
	{
		 return "MediaInfo_ACCOUNT"
				 +username.replace('@', '_').replace('.', '_')
				 +"_PRODUCT"
				 +productName;
	}
	
	/**
	 * A purely numeric last segment is taken as a row id, and the segment before it is returned.
	 * Example: path /MediaInfo_X/12 splits into "", "MediaInfo_X", "12", and the result is
	 * "MediaInfo_X". A numeric-only single segment returns "".
	 */
	public static String getTableNameFromUri(Uri uri)
	{
		String mTableName = "";
		String lastString = uri.getLastPathSegment();
		boolean bNum = lastString.matches("[0-9]+");
		if (bNum)
		{
			String[] paths = uri.getPath().split("/");
			int count = paths.length;
			if (count > 1) {
				mTableName = paths[count - 2];
			}
		}
		else
		{
			mTableName = lastString;
		}
		return mTableName;
	}
	
	/**
	 * Resolves the media tables of accounts with ONLINE = 1, and reads five columns from all of
	 * them as one raw union query on media.db, newest first. Returns null when the account query
	 * fails or no table name resolves. The returned cursor is left open for the caller to close.
	 */
	public static Cursor getClearMediaList(Context mContext) {
		Cursor cur = mContext.getContentResolver().query(Constant.CloudProvider.ACCOUNTURI,
				new String[] {
				"ACCOUNTID"
		}, "ONLINE = ?", new String[] {
				String.valueOf(1)
		}, null);

		if (cur == null) {
			return null;
		} else {
			// Sized for ten table names; count records how many are filled.
			String[] tableNames = new String[10];
			int count = 0;
			if (cur.moveToFirst()) {
				int rows = cur.getCount();
				for (int j = 0; j < rows; j++) {
					String tableName = getMediaTableName(ContextUtil
							.getSingleton().getContext(), cur.getInt(cur
							.getColumnIndex("ACCOUNTID")));
					if (StringUtils.isEmpty(tableName)) {
						Log.E(TAG, "No such account !");
						cur.moveToNext();
						continue;
					} else {
						tableNames[count++] = tableName;
					}
					cur.moveToNext();
				}
			}
			if (count == 0) {
				CloseUtils.closeCursor(cur);
				return null;
			}

			MediaDBHelper dbHelper = new MediaDBHelper(ContextUtil
					.getSingleton().getContext(),
					"media.db", null, CloudProvider.version);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			StringBuffer sBuff = new StringBuffer();
			sBuff.append("select ");
			sBuff.append("MEDIATHUMBURLLOCAL" + ",");
			sBuff.append("MEDIAURLLOCAL" + ",");
			sBuff.append("ACCOUNTID" + ",");
			sBuff.append("MEDIAURL" + ",");
			sBuff.append("MEDIAMODIFYTIME" + "");
			// The column list is saved before " from " is appended so each extra table can repeat
			// it. Example with tables A and B: "select ...,MEDIAMODIFYTIME from A union all select
			// ...,MEDIAMODIFYTIME from B order by MEDIAMODIFYTIME desc".
			String columns = sBuff.toString();
			sBuff.append(" from ");
			// Each table gets its own select, and the selects are joined with union all.
			for (int i = 0; i < count; i++) {
				if (i != count - 1)

					sBuff.append(tableNames[i] + " union all " + columns + " from ");

				else
					sBuff.append(tableNames[i] + "");

			}
			sBuff.append(" order by " + "MEDIAMODIFYTIME" + " desc");
			Cursor cursor = null;
			if (db != null) {
				cursor = db.rawQuery(sBuff.toString(), null);
				// fill the cursor window while the database is still open
				cursor.getCount();
				db.close();
				db = null;
			}
			
			CloseUtils.closeCursor(cur);
			cur = null;	
			 return cursor;

			
		}
	}
	
	/**
	 * Blanks both local paths on every row of the account's table whose MEDIAURL equals url. It
	 * returns silently when url is null or the table is unknown.
	 */
	public static void clearUserMediaLocalUrl(String url,Context mcContext,int account){
		if(url == null){
			Log.D(TAG, "updateUrlLocalInDB null");
			return ;
		}
			
	
		String tableName = DatabaseUtil.getMediaTableName(mcContext, account);
		if(StringUtils.isEmpty(tableName)){
			Log.D(TAG, "updateUrlLocalInDB null");
			return;
		}
		Uri uri = Uri.parse("content://com.huawei.stb.cloud.provider/"  + tableName);
		ContentResolver contentResolver = mcContext.getContentResolver();
        ContentValues values = new ContentValues();
		values.put("MEDIAURLLOCAL","");
		values.put("MEDIATHUMBURLLOCAL","");
		contentResolver.update(uri, values, "MEDIAURL = ?",
				new String[]{url});
	}
	/**
	 * statusString names the column that receives the boolean. Ids of zero or below are ignored,
	 * and the write goes to every account row with that ACCOUNTID.
	 */
	public static void updateCloudAccountState(Context context,String statusString, int accountId,boolean status) {
		if (accountId <= 0) {
			Log.D(TAG, "update get no accountId ");
			return;
		}

		Log.D(TAG, "update account status with id of : " + accountId);
		ContentValues values = new ContentValues();
		values.put(statusString, status);
		int nResult = context.getContentResolver().update(
				Constant.CloudProvider.ACCOUNTURI,
				values,
				" ACCOUNTID = ? ",
				new String[] { String.valueOf(accountId)
				});

		if (nResult == -1) {
			Log.D(TAG, "There is no such user with userid of : " + accountId);
		}
	}

	/**
	 * New items are reduced to distinct folder names. For each folder, the media rows with
	 * FRIENDACCOUNTNAME = 0 are counted, and the folder row with the same DISPLAYNAME is marked
	 * HASNEW = 1 with that count. Example: three new items in "A" and one in "B" give two queries
	 * and two updates.
	 */
	public static void updateCloudFolderState(Context context,ArrayList<MediaInfo> newMediaList, final String tableName) {
		
		if(StringUtils.isEmpty(tableName))
		{
			Log.D(TAG, "UpdateCloudFolderState meet null !");
			return;
		}
		
		if(newMediaList == null|| newMediaList.size() <=0){
			Log.D(TAG, "new media list is null");
			return;
		}
		
		int size = newMediaList.size();
		HashSet<String> folderSet = new HashSet<String>();
		for (int i = 0; i < size; i++) {
			folderSet.add(newMediaList.get(i).getFolderName());
		}
		
		Uri uri = getUriByTableName(tableName);
		int count=0;
		for (String mFolderName : folderSet) {					
			Cursor cur = context.getContentResolver()
					.query(uri, 
							null,
							"   FOLDERNAME = ?  AND  FRIENDACCOUNTNAME = 0",
							new String[] {
												mFolderName
												}, null);
			// A failed or empty query records MEDIACOUNT as 0 rather than skipping the update.
			if (!isEmptyCursor(cur)) {
				count = cur.getCount();
			} else {
				count = 0;
			}
			CloseUtils.closeCursor(cur);
			
			ContentValues values = new ContentValues();
			Log.D(TAG, "update folder status with folder of : " + mFolderName);
			values.put("HASNEW", 1);
			values.put("MEDIACOUNT", count);
			context.getContentResolver().update(
					Constant.CloudProvider.MEDIAFOLDERURI, 
					values,
					"  DISPLAYNAME = ?  AND  FRIENDACCOUNTNAME = 0",
					new String[] {
						mFolderName
				});
		}
	}

	/**
	 * Sets ONLINE to false on every account row that currently has ONLINE = 1; it does nothing
	 * without a context.
	 */
	public static void cleanLoginState() {
		Log.I(TAG, "provider cleanLoginState");
		Context context = ContextUtil.getSingleton().getContext();
		if(context != null){
			ContentValues values = new ContentValues();
			values.put("ONLINE", false);
			context.getContentResolver()
					.update(Constant.CloudProvider.ACCOUNTURI,
							values,
							"ONLINE = ?",
							new String[] {
									String.valueOf(1)
							});
		}
	}
	
	/**
	 * Sends a delete with no selection to the provider's root URI; the provider decides which rows
	 * that removes.
	 */
	public static void clearMediaData(){
		Log.I(TAG, "provider clearMediaData");
		Context context = ContextUtil.getSingleton().getContext();
		if(context != null){
			Uri uri = Uri.parse("content://com.huawei.stb.cloud.provider/");
			context.getContentResolver().delete(uri, null, null);
		}
	}

	/**
	 * Returns 1 when the type is 0, the name is empty or no account matches. Otherwise the folder
	 * rows are deleted first and then the account row, both by the first match's ACCOUNTID, and 0
	 * is returned unless the account delete yields -1. The account's media table rows are left in
	 * place here.
	 */
	public static int deleteCloudAccount(Context context,
			String strAccount, int type) {
		int nResult = 1;
		if (type == 0 || StringUtils.isEmpty(strAccount)) {
			Log.D(TAG, "deleteAccount get no account ");
			return nResult;
		}

		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(Constant.CloudProvider.ACCOUNTURI,
				new String[] {
						"ACCOUNTID"
				},
				" NAME = ? AND PRODUCTTYPE = ? ", new String[] {
						strAccount, String.valueOf(type)
				}, null);

		if (cur == null) {
			Log.E(TAG, "No such account to delete !");
			return nResult;
		}

		if (cur.getCount() == 0 || !cur.moveToFirst()) {
			cur.close();
			Log.E(TAG, "No such account to delete !");
			return nResult;
		} else {
			int accountId = cur.getInt(cur
					.getColumnIndex("ACCOUNTID"));
			cr.delete(Constant.CloudProvider.MEDIAFOLDERURI,
					" ACCOUNTID = ? ",
					new String[] {
							String.valueOf(accountId)
					});

			nResult = cr.delete(Constant.CloudProvider.ACCOUNTURI,
					" ACCOUNTID = ? ",
					new String[] {
							String.valueOf(accountId)
					});
			if (nResult != -1) {
				Log.D(TAG, "Delete user with name of : " + strAccount);
				nResult = 0;
			}
			if (cur != null) {
				CloseUtils.closeCursor(cur);
			}
			cur = null;
		}
		
		return nResult;
	}

	/**
	 * Deletes every account row matching the name and product type directly, without removing
	 * folder rows. It uses the same return codes as deleteCloudAccount: 1 for bad input, 0 after
	 * the delete unless it yields -1.
	 */
	public static int queryFriendsInfo(Context context, String strAccount,
			int type) {
		int nResult = 1;
		if (type == 0 || StringUtils.isEmpty(strAccount)) {
			Log.D(TAG, "deleteAccount get no account ");
			return nResult;
		}

		ContentResolver cr = context.getContentResolver();

		nResult = cr.delete(Constant.CloudProvider.ACCOUNTURI,
				" NAME = ? AND PRODUCTTYPE = ? ", new String[] {
						strAccount, String.valueOf(type)
				});
		if (nResult != -1) {
			Log.D(TAG, "Delete user with name of : " + strAccount);
			nResult = 0;
		}

		return nResult;
	}

	/**
	 * Returns {FOLDERNAME, MEDIAURLLOCAL} from the first row matching the account and MEDIAURL, or
	 * null. Account id 0 passes the negative check but still yields null, because
	 * getMediaTableName returns null for 0.
	 */
	public static String[] getMediaFoldByConpressMedia(Context context, int accountId,
			String mediaurl) {
		Log.D(TAG, "getMediaFoldByConpressMedia" + accountId);

		if (accountId < 0) {
			Log.D(TAG, "getMediaFoldByConpressMedia null");
			return null;
		}
		String tableName = DatabaseUtil.getMediaTableName(context, accountId);
		if (StringUtils.isEmpty(tableName)) {
			Log.D(TAG, "getMediaFoldByConpressMedia null");
			return null;
		}

		Uri uri = Uri.parse("content://com.huawei.stb.cloud.provider/" + tableName);
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cur = null;
			cur = contentResolver.query(uri, new String[] {"FOLDERNAME",
					"MEDIAURLLOCAL"}, "ACCOUNTID = ? and MEDIAURL = ?",
					new String[] {String.valueOf(accountId), mediaurl}, null);

		if (cur == null) {
			return null;
		} else {
			if (!cur.moveToFirst()) {
				CloseUtils.closeCursor(cur);
				return null;
			}
			Log.D(TAG, "getMediaFoldByConpressMedia end");
			String[] foldname = new String[2];
			String folder = cur.getString(cur
					.getColumnIndex("FOLDERNAME"));
			foldname[0] = folder;
			String localurl = cur.getString(cur
					.getColumnIndex("MEDIAURLLOCAL"));
			foldname[1] = localurl;
			CloseUtils.closeCursor(cur);
			cur = null;
			return foldname;
		}
	}

	/**
	 * Deletes all rows of each account's media table, once per account row. The name is built from
	 * ENUMPRODUCTTYPE's string rather than from the product table's PRODUCTDESC, so it reaches the
	 * same table as getMediaTableName(Context,int) only where those two strings agree.
	 */
	public static void clearMediaTables(Context context) {
		Cursor cur = context.getContentResolver().query(
				Constant.CloudProvider.ACCOUNTURI, null, null,
				null,
				null);

		// Returns at once, closing the cursor if there is one, when the account table is
		// unavailable or empty.
		if (cur == null || cur.getCount() == 0 || !cur.moveToFirst()) {
			if (cur != null) {
				cur.close();
			}
			cur = null;
			return;
		}

		while (!cur.isAfterLast()) {

			String accountName = cur.getString(cur
					.getColumnIndex("NAME"));
			int productType = cur.getInt(cur
					.getColumnIndex("PRODUCTTYPE"));

			String tableName = DatabaseUtil.getMediaTableName(accountName,
					ENUMPRODUCTTYPE.valueOf(productType).toString());

			if (!StringUtils.isEmpty(tableName)) {
				Uri uri = Uri.parse("content://com.huawei.stb.cloud.provider/"
						+ tableName);
				context.getContentResolver().delete(uri, null, null);
				Log.D(TAG, "Deleted media table : " + tableName);
			}
			cur.moveToNext();
		}

		if (cur != null) {
			cur.close();
		}
	}
	
	/**
	 * When isAlbum is true, the folder row and all media in that folder are deleted and mediaName
	 * is ignored. Otherwise only the one media row named by folder and name is deleted. Nothing is
	 * done when the account has no media table.
	 */
	public static void deleteCloudPhoto(Context context,
			boolean isAlbum, String folderName, String mediaName,
			int accountId) {		

		String tableName = DatabaseUtil.getMediaTableName(context,
				accountId);
		if (StringUtils.isEmpty(tableName)) {
			Log.D(TAG, "deleteCloudPhoto got null media table name");
			return;
		}

		Uri mediaTableUri = Uri.parse("content://com.huawei.stb.cloud.provider/"
				+ tableName);

		if (isAlbum) {
			context.getContentResolver().delete(
					Constant.CloudProvider.MEDIAFOLDERURI,
					" DISPLAYNAME = ? AND ACCOUNTID = ? ",
					new String[] {
							folderName, String.valueOf(accountId)
					});

			context.getContentResolver()
					.delete(mediaTableUri, " FOLDERNAME = ? ",
							new String[] {
								folderName
							});
		} else {

			context.getContentResolver().delete(mediaTableUri,
					" FOLDERNAME = ? AND MEDIANAME = ? ",
					new String[] {
								folderName, mediaName
							});

		}
	}
	
	/**
	 * Returns true when any row at uriStrng matches the account id and MEDIAURL. isThumb only
	 * changes which local-path column is projected, and that column's value is never read, so an
	 * empty path still counts as found. Null or empty inputs and a failed query return false.
	 */
	public static boolean isExistInDatabases(Context context,String uriStrng,MediaInfo info,boolean isThumb){
		if (context == null) {
			return false;
		}

		if (StringUtils.isEmpty(uriStrng)) {

			return false;
		}
		if (info == null) {
			return false;
		}
		boolean judge = false;

		Cursor cur = null;
		if(!isThumb){
			cur = context.getContentResolver().query(Uri.parse(uriStrng), 
					new String[]{"MEDIAURLLOCAL"}, 
					"ACCOUNTID= ? and MEDIAURL= ?",
					new String[] { info.getAccountId()+"", info.getMediaUrl() }, null);
		}else{
			cur = context.getContentResolver().query(Uri.parse(uriStrng), 
				new String[]{"MEDIATHUMBURLLOCAL"}, 
				"ACCOUNTID= ? and MEDIAURL= ?",
				new String[] { info.getAccountId()+"", info.getMediaUrl() }, null);
		}
		
		if (cur == null) {
			return judge;
		} else {
			if (cur.getCount() <= 0) {
				judge = false;
			} else {
				judge = true;
			}
			CloseUtils.closeCursor(cur);
		}
		return judge;
		
	}
	
	

	/**
	 * Returns true if a matching database row exists or the local file exists. info must be
	 * non-null here: isExistInDatabases returns false for a null info, but the file check below
	 * dereferences it.
	 */
	public boolean checkLocalPic(Context context,String uri,MediaInfo info,boolean isThumb){

		boolean isExistInDatabases = isExistInDatabases(context, uri, info, isThumb);
		boolean isFilePicture = false;
		if(!isThumb){
			isFilePicture = FileBuilderUtil.isFileExists(info.getMediaUrlLocal());
		}else{
			isFilePicture = FileBuilderUtil.isFileExists(info.getMediaThumburlLocal());
		}
		
		if(isExistInDatabases || isFilePicture){
			return true;
		}else{
			return false;
		}
		
	}
	
}
