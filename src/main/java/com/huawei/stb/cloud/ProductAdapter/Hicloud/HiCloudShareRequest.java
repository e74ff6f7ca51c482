/*
 * Mirrors the photos that friends share through the HiCloud photo-share SDK into per-account media
 * tables and a friends table behind a content provider, then broadcasts that new photos exist.
 * refreshShare drives one pass: it reads the logged-on account, fetches share folders, and turns
 * their photos into MediaInfo records with getAllSharedPhotoList. saveSharePhotoToDB reconciles
 * those records with the table. Each inserted row is built by initCurrentPhotoValues, which also
 * records the friend's account name in changedAccounts. updateShareFriends then refreshes only
 * those friends' folder rows and clears the list, so the shared list and the mIsRefreashing flag
 * tie the steps to this order.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.api.FolderLogic;
import com.huawei.hicloud.photosharesdk.api.PhotoLogic;
import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.Util.CloseUtils;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.sql.Date;
import java.util.ArrayList;

/**
 * One shared instance, taken from getSingleton, holds the current account and the refresh state
 * between calls, so callers should not build their own copies.
 */
public class HiCloudShareRequest
{
    private static final String TAG = "HiCloudShareRequest";

    /**
     * Created lazily by getSingleton on first use and reused by every later call to it.
     */
    public static HiCloudShareRequest mHCSR = null;

    private Context mContext = null;

    /**
     * Stays 0 until refreshShare looks up the id for the logged-on account, and it is written into
     * every row this class builds.
     */
    private int mAccountId = 0;

    private String mAccountName = null;

    /**
     * Gets one entry per row built by initCurrentPhotoValues, so a friend with five new photos
     * appears five times; emptied by refreshShare after the friends table is updated.
     */
    private ArrayList<String> changedAccounts = new ArrayList<String>();

    /**
     * Set while refreshShare runs so that a second call made meanwhile returns at once instead of
     * running a second pass.
     */
    private boolean mIsRefreashing = false;

    /**
     * Starts at construction time, so no new-photo broadcast goes out during the first three
     * seconds of the instance's life.
     */
    private long mLastBroadCastTime = System.currentTimeMillis();

    public HiCloudShareRequest()
    {
        // The context comes from the app-wide holder, and refreshShare does nothing while it is
        // null.
        this.mContext = ContextUtil.getSingleton().getContext();
    }

    public String getAccountName()
    {
        return mAccountName;
    }

    public void setAccountName(String accountName)
    {
        mAccountName = accountName;
    }

    public static HiCloudShareRequest getSingleton()
    {
        if (mHCSR == null)
        {
            mHCSR = new HiCloudShareRequest();
        }

        return mHCSR;
    }

    public void refreshShare(ArrayList<ShareFolder> shareFolders)
    {
        // Every return after the flag is set below clears it again; a path that kept it true would
        // block all later refreshes.
        if (mIsRefreashing)
        {
            Log.D(TAG, "Is already refreshing !");

            return;
        }

        if (this.mContext == null)
        {
            Log.D(TAG, "context is null !");

            return;
        }

        mIsRefreashing = true;

        // The SDK calls below read their context from ApplicationContext, so it is filled in here
        // only if it is still unset.
        if (ApplicationContext.getContext() == null)
        {
            ApplicationContext.setContext(mContext);
        }

        AccountInfo vAcc = AccountSettings.getLogOnInfo(mContext);
        if (vAcc == null || StringUtils.isEmpty(vAcc.getAccountName()))
        {
            Log.D(TAG, "No share Account!");
            mIsRefreashing = false;
            return;
        }

        setAccountName(vAcc.getAccountName());

        // The account id must be known before any rows are built, because both the media table
        // name and the ACCOUNTID column come from it.
        setAccountId(DatabaseUtil.getAccountIDInDB(ENUMPRODUCTTYPE.HICLOUD,
                        mAccountName));

        // A null argument means the folders are fetched here, and getShareFoldList returns null
        // for both a missing list and an empty one.
        if (shareFolders == null)
        {
            shareFolders = getShareFoldList();
        }

        if (shareFolders == null)
        {
            Log.D(TAG, "There's no sharedPhoto !");
            mIsRefreashing = false;
            return;
        }

        Log.D(TAG, "cloud share folder size is = " + shareFolders.size());
        if (shareFolders.size() > 0)
        {
            // With a null receiver, each photo's friend name is the folder's shared account; the
            // list is not null because shareFolders has at least one entry here.
            ArrayList<MediaInfo> allSharePhoto = getAllSharedPhotoList(shareFolders,
                            null);

            Log.D(TAG, "cloud parseMediaBySharePhoto size is = "
                            + allSharePhoto.size());

            saveSharePhotoToDB(allSharePhoto);

            // changedAccounts only fills when saveSharePhotoToDB inserts rows, so a pass that only
            // deletes rows or finds matching counts skips the friends update.
            if (changedAccounts == null || changedAccounts.size() == 0)
            {
                mIsRefreashing = false;
                return;
            }
            updateShareFriends(shareFolders, changedAccounts);

            changedAccounts.clear();
        }
        mIsRefreashing = false;
    }

    /**
     * For each changed account name, finds the first share folder whose shared account matches and
     * inserts or updates that friend's row in the folder table, keyed by ACCOUNTID and
     * FRIENDACCOUNTNAME; names that match no folder are skipped.
     */
    private void updateShareFriends(ArrayList<ShareFolder> shareFolders,
                    ArrayList<String> accountNames)
    {
        Cursor cursor = null;

        int folderSize = shareFolders.size();
        int accountId = getAccountId();

        ContentResolver cr = mContext.getContentResolver();

        String whereArgs = " ACCOUNTID = ? AND FRIENDACCOUNTNAME = ? ";

        int accountSize = accountNames.size();
        // Duplicate names in accountNames repeat the query and update for the same folder; each
        // repeat writes the same values again.
        for (int j = 0; j < accountSize; j++)
        {
            for (int i = 0; i < folderSize; i++)
            {
                if (accountNames.get(j).equals(
                                shareFolders.get(i).getSharedAccount()))
                {
                    cursor = cr.query(
                                    Constant.CloudProvider.MEDIAFOLDERURI,
                                    null,
                                    whereArgs,
                                    new String[] {
                                                    String.valueOf(accountId),
                                                    shareFolders.get(i).getSharedAccount() },
                                    null);

                    ContentValues values = new ContentValues();
                    initShareFriendValues(values, shareFolders.get(i));

                    // A null cursor is treated like an empty one, so the row is inserted rather
                    // than updated.
                    if ((cursor == null) || (cursor.getCount() == 0))
                    {
                        Uri insertFriendUri = cr.insert(
                                        Constant.CloudProvider.MEDIAFOLDERURI,
                                        values);
                        Log.D(TAG, "Insert Friends = " + insertFriendUri);
                    }
                    else
                    {
                        int updateCount =
                                        cr.update(Constant.CloudProvider.MEDIAFOLDERURI,
                                                        values,
                                                        whereArgs,
                                                        new String[] {
                                                                        String.valueOf(accountId),
                                                                        shareFolders.get(i).getSharedAccount() });
                        Log.D(TAG, "update Friends = " + updateCount);
                    }

                    if (cursor != null)
                        cursor.close();

                    // throttle the new photo broadcast to at most one every 3 seconds
                    if (System.currentTimeMillis() - mLastBroadCastTime > 3000L)
                    {
                        Intent newphotoIntent = new Intent(
                                        "com.huawei.stb.cloud.newphoto");
                        newphotoIntent.putExtra("ACCOUNTID",
                                        String.valueOf(getAccountId()));
                        mContext.sendBroadcast(newphotoIntent);
                        mLastBroadCastTime = System.currentTimeMillis();
                    }

                    // Only the first folder with a matching shared account is handled for each
                    // name.
                    break;
                }
            }
        }

        if (cursor != null)
            cursor.close();
    }

    /**
     * Fills a friend row with HASNEW set to 1 and MEDIACOUNT equal to the number of rows for that
     * friend in the account's media table. For example, if the table holds 12 rows with this
     * friend's name, MEDIACOUNT is 12; with no table name or no rows it stays 0.
     */
    private void initShareFriendValues(ContentValues values,
                    ShareFolder shareFolder)
    {
        values.put("ACCOUNTID", getAccountId());
        values.put("FRIENDACCOUNTNAME",
                        shareFolder.getSharedAccount());
        values.put("DISPLAYNAME",
                        shareFolder.getSharedName());
        values.put("HASNEW", 1);

        int pCount = 0;
        String tableName = DatabaseUtil.getMediaTableName(mContext,
                        getAccountId());
        if (!StringUtils.isEmpty(tableName))
        {
            Uri mediaUri = DatabaseUtil.getUriByTableName(tableName);
            Cursor mediaCursor =
                            mContext.getContentResolver().query(
                                            mediaUri,
                                            null,
                                            " FRIENDACCOUNTNAME = ? ",
                                            new String[] { shareFolder.getSharedAccount() },
                                            null);

            if (!DatabaseUtil.isEmptyCursor(mediaCursor))
            {
                pCount = mediaCursor.getCount();
            }
            CloseUtils.closeCursor(mediaCursor);
        }

        values.put("MEDIACOUNT", pCount);
    }

    /**
     * Reconciles the account's media table with the photo list, with the branch chosen by
     * comparing the row count to the list size: a missing cursor or no rows means insert all,
     * fewer rows means per-photo checks, more rows means deletions, and an equal count means
     * nothing is done.
     */
    private void saveSharePhotoToDB(ArrayList<MediaInfo> allSharePhoto)
    {
        if (allSharePhoto == null || allSharePhoto.size() == 0)
        {
            Log.D(TAG, "SaveSharePhotoToDB meets null");
            return;
        }

        String mediaTableName = DatabaseUtil.getMediaTableName(mContext,
                        mAccountId);

        if (StringUtils.isEmpty(mediaTableName))
        {
            Log.E(TAG, "No such account !");
            return;
        }

        // Builds the table URI from the provider authority plus the table name returned for
        // mAccountId.
        Uri mediaInfoUri = Uri.parse("content://com.huawei.stb.cloud.provider/"
                        + mediaTableName);
        Log.D(TAG, "query MediaTable = " + mediaInfoUri);
        
        ContentResolver contentResolver = mContext.getContentResolver();

        if (contentResolver == null)
        {
            Log.D(TAG, "Null contentResolver !");

            return;
        }

        Cursor vCurFriends = null;

        Cursor mediaInfoCursor = contentResolver.query(mediaInfoUri, null,
                        null, null, null);

        int listSize = allSharePhoto.size();

        // A null cursor from the first query leads to an insert with empty values at the table
        // URI, followed by one insert for each photo.
        if (mediaInfoCursor == null)
        {
            if (contentResolver != null)
            {
                Log.D(TAG, "insert a mediaInfoUri is ==" + mediaInfoUri);
                ContentValues value = new ContentValues();
                Uri newtableUri = contentResolver.insert(mediaInfoUri, value);

                Log.D(TAG, "insert a table is ==" + newtableUri.toString());
                for (int i = 0; i < listSize; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    initCurrentPhotoValues(contentValues,
                                    allSharePhoto.get(i));

                    contentResolver.insert(mediaInfoUri, contentValues);
                }
            }
        }

        else
        {
            mediaInfoCursor.close();
            Log.D(TAG, "user has got media in the Table !");

            // The count compared below covers only rows whose FRIENDACCOUNTNAME is not the string
            // "0", not every row in the table.
            mediaInfoCursor = contentResolver.query(mediaInfoUri, null,
        		" FRIENDACCOUNTNAME != ? ",
        	    new String[] {"0"}, null);
        
            if (mediaInfoCursor == null || mediaInfoCursor.getCount() == 0)
            {
                for (int i = 0; i < listSize; i++)
                {
                    ContentValues contentValues = new ContentValues();
                    initCurrentPhotoValues(contentValues,
                                    allSharePhoto.get(i));

                    contentResolver.insert(mediaInfoUri, contentValues);
                }
            }
            else if (mediaInfoCursor.getCount() < listSize)
            {
                // Each photo is matched by media name and folder name among rows whose friend name
                // is not "0". For example, with 3 rows and 5 photos, all 5 are looked up, and only
                // those with no match or several matches get new rows.
                String whereSelection = " MEDIANAME = ? AND FOLDERNAME = ? AND  FRIENDACCOUNTNAME != ?";
                
               // Walks the list from its last photo back to its first.
               for (int j = listSize - 1; j >= 0; j--)
               {  
                   String folderName = allSharePhoto.get(j).getFolderName();
                   String mediaName = allSharePhoto.get(j).getMediaName();
                   vCurFriends = contentResolver.query(mediaInfoUri, null,
                	   whereSelection,
                	   new String[] {mediaName, folderName, "0"}, null);

                   // A null cursor is handled like zero matches: the photo is inserted.
                   if (vCurFriends == null)
                   {
                	   ContentValues contentValues = new ContentValues();
					   initCurrentPhotoValues(contentValues,
								   allSharePhoto.get(j));
					   Uri mediaOperation = contentResolver.insert(mediaInfoUri, contentValues);
					   Log.D(TAG, " share photo update =" + mediaOperation);
                   }
				   else if (vCurFriends.getCount() == 0)
				   {
					   ContentValues contentValues = new ContentValues();
					   initCurrentPhotoValues(contentValues,
								   allSharePhoto.get(j));
					   Uri mediaOperation = contentResolver.insert(mediaInfoUri,
						 contentValues);
					   Log.D(TAG, " Photo update =" + mediaOperation);
					   vCurFriends.close();
				   }
				   else if (1 == vCurFriends.getCount())
				   {
					   vCurFriends.close();
				   }
				   else if (1 < vCurFriends.getCount())
				   {
					   // duplicate rows: drop them all and insert a single fresh one
					   int mediaDelete = contentResolver.delete(mediaInfoUri,
							   whereSelection,
							   new String[] {mediaName, folderName, "0"});
					   Log.D(TAG, " hicloud.db conflict =" + mediaTableName +
						   " delete result = " + mediaDelete);
					   ContentValues contentValues = new ContentValues();
					   initCurrentPhotoValues(contentValues,
								   allSharePhoto.get(j));
					   Uri mediaOperation = contentResolver.insert(mediaInfoUri,contentValues);
					   Log.D(TAG, " hicloud.db update =" + mediaOperation);
					   vCurFriends.close();
				   }
               }
               
               Log.D(TAG, "Insert share photo data completed !");
               if(vCurFriends != null){
                   vCurFriends.close();
               }
           }
           else if (mediaInfoCursor.getCount() > listSize)
           {
               // The number of surplus rows sets how many deletions end the scan. For example, 7
               // rows and 5 photos give deleteSize 2, and the loop stops after the second row that
               // no photo matches.
               int deleteSize = mediaInfoCursor.getCount() - listSize;

               mediaInfoCursor.moveToFirst();
               while (!mediaInfoCursor.isAfterLast())
               {
                   String mediaThumbUrl =
                                   mediaInfoCursor.getString(mediaInfoCursor.getColumnIndex("MEDIATHUMBURLLOCAL"));

                   // Rows without a local thumbnail path cannot be matched, so they are neither
                   // deleted nor counted.
                   if (mediaThumbUrl == null)
                   {
                       mediaInfoCursor.moveToNext();
                       continue;
                   }

                   boolean isInCloudServer = false;

                   for (int k = 0; k < listSize; k++)
                   {
                       if (mediaThumbUrl.equals(allSharePhoto.get(k).getMediaThumburlLocal()))
                       {
                           // Removing the matched photo changes the caller's list and stops one
                           // photo from matching two rows; listSize is reread because the list has
                           // shrunk.
                           allSharePhoto.remove(k);

                           listSize = allSharePhoto.size();

                           isInCloudServer = true;
                           break;
                       }
                   }

                   if (!isInCloudServer)
                   {
                       // The delete uses only the thumbnail path, so it removes every row with
                       // that path, whatever its friend name.
                       contentResolver.delete(mediaInfoUri,
                                       " MEDIATHUMBURLLOCAL = ? ",
                                       new String[] { mediaThumbUrl });

                       deleteSize = deleteSize - 1;

                       Log.D(TAG, "Remove redundant media data in DB !");
                   }

                   if (deleteSize <= 0)
                   {
                       Log.D(TAG, "Delete compare complete !");
                       break;
                   }

                   mediaInfoCursor.moveToNext();
               }
           }
            else
            {
                Log.D(TAG, "No need to update !");
            }

            CloseUtils.closeCursor(mediaInfoCursor);
        }      
    }

    /**
     * Copies one MediaInfo into row columns, with MEDIAISNEW set to "1" and both MEDIATHUMBURL and
     * MEDIATHUMBURLLOCAL taken from the local thumbnail path. It also adds the photo's friend name
     * to changedAccounts, so each call marks that friend for the friends update in refreshShare.
     */
    private void initCurrentPhotoValues(ContentValues contentValues,
                    MediaInfo sharePhoto)
    {
        contentValues.put("ACCOUNTID", getAccountId());
        contentValues.put("FOLDERNAME",
                        sharePhoto.getFolderName());
        contentValues.put("MEDIACREATEDATE",
                        sharePhoto.getMediaCreateDate());
        contentValues.put("MEDIACREATETIME",
                        sharePhoto.getMediaCreateTime());
        contentValues.put("MEDIADESC",
                        sharePhoto.getMediaDesc());
        contentValues.put("MEDIAMODIFYDATE",
                        sharePhoto.getMediaModifyDate());
        contentValues.put("MEDIAMODIFYTIME",
                        sharePhoto.getMediaModifyTime());
        contentValues.put("MEDIANAME",
                        sharePhoto.getMediaName());
        contentValues.put("MEDIASIZE",
                        sharePhoto.getMediaSize());
        contentValues.put("MEDIAURL",
                        sharePhoto.getMediaUrl());
        contentValues.put("MEDIATHUMBURL",
                        sharePhoto.getMediaThumburlLocal());
        contentValues.put("MEDIATHUMBURLLOCAL",
                        sharePhoto.getMediaThumburlLocal());
        contentValues.put("MEDIAURLLOCAL",
                        sharePhoto.getMediaUrlLocal());
        contentValues.put("FRIENDACCOUNTNAME",
                        sharePhoto.getFriendName());
        contentValues.put("MEDIAISNEW", "1");
       
        changedAccounts.add(sharePhoto.getFriendName());
    }

    /**
     * Asks the SDK for the folder list and turns an empty list into null, so callers need only one
     * null check.
     */
    public ArrayList<ShareFolder> getShareFoldList()

    {
        ArrayList<ShareFolder> shareFoldList = null;
        shareFoldList =
                        FolderLogic.getFolderInfoList(mContext, 2, 1);

        if (shareFoldList == null)
        {
            shareFoldList = null;
            Log.D(TAG, "shareFoldList == null");

        }
        else
        {
            int size = shareFoldList.size();

            if (size <= 0)
            {
                shareFoldList = null;
                Log.D(TAG, "size <= 0");
            }
            else
                Log.D(TAG, "get shareFoldlist success !");
        }

        return shareFoldList;
    }

    /**
     * Builds one MediaInfo for each photo in the given folders. A null receiver makes the friend
     * name the folder's shared account and the URL the local real path; a non-null receiver sets
     * both the friend name and the URL from the receiver side, the URL coming from getDbankPath.
     * Returns null for a null or empty folder list.
     */
    public ArrayList<MediaInfo> getAllSharedPhotoList(
                    ArrayList<ShareFolder> cloudShareFolderInfo, String receiver)
    {

        if (cloudShareFolderInfo == null || cloudShareFolderInfo.size() == 0)
        {
            Log.D(TAG, "No shareFolders !");
            return null;
        }

        ArrayList<MediaInfo> mediaPhotos = new ArrayList<MediaInfo>();

        ArrayList<SharePhoto> photoList = new ArrayList<SharePhoto>();

        int len = cloudShareFolderInfo.size();

        for (int i = 0; i < len; i++)
        {
            ShareFolder shareFolder = cloudShareFolderInfo.get(i);

            photoList = PhotoLogic.getSharePhoto(mContext,
                            shareFolder.getLocalPath(),
                            1,
                            false);
            
            // A folder with a null photo list is skipped, and later folders are still scanned.
            if (photoList == null)
            {
                Log.D(TAG, "The folder " + shareFolder.getDisplayName()
                                + "has no photo !");
                continue;
            }

            int photosize = photoList.size();

            for (int j = 0; j < photosize; j++)
            {
                SharePhoto sharePhoto = photoList.get(j);
                
                String mediaurl = sharePhoto.getLrealPath();
                // A photo with no local file ends the current folder's scan when receiver is null
                // or empty. Otherwise a download is requested and the record is still built, with
                // an empty local path.
                if (StringUtils.isEmpty(mediaurl))
                {
                    if (StringUtils.isEmpty(receiver))
                    {
                        break;
                    } else
                    {
                        PhotoLogic.photoDownload(mContext, new SharePhoto[] { photoList.get(j) }, 0);
                    }
                  
                }
                
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setAccountId(getAccountId());
                mediaInfo.setFolderName(shareFolder.getDisplayName());
                mediaInfo.setMediaName(sharePhoto.getpName());
                
                // The create and modify dates are the day of this scan in java.sql.Date's
                // yyyy-mm-dd form, not the photo's own time.
                Date nowDate = new Date(System.currentTimeMillis());         
                String date = nowDate.toString();
                mediaInfo.setMediaCreateDate(date);
                mediaInfo.setMediaModifyDate(date);
                
                // Seconds since the epoch at scan time, narrowed to int; every photo in a pass
                // gets nearly the same value.
                int time = (int)(System.currentTimeMillis()/1000);
                mediaInfo.setMediaCreateTime(time);
                mediaInfo.setMediaModifyTime(time);
                Log.D(TAG, "Share photo create time : " + sharePhoto.getCreateTime() + " with pname of " + sharePhoto.getpName());

				// This path becomes both thumbnail columns in initCurrentPhotoValues and is the
				// key used when surplus rows are deleted.
				mediaInfo.setMediaThumburlLocal(sharePhoto.getLabbrPath());

                mediaInfo.setMediaUrl(mediaurl);
                mediaInfo.setMediaUrlLocal(sharePhoto.getLrealPath());
                
                if (receiver == null)
                    mediaInfo.setFriendName(shareFolder.getSharedAccount());
                else {
                    mediaInfo.setMediaUrl(sharePhoto.getDbankPath());
                    mediaInfo.setFriendName(receiver);
                }
                 
                mediaInfo.setMediaDesc(shareFolder.getDesc());
                mediaPhotos.add(mediaInfo);
            }
        }

        return mediaPhotos;
    }

    /**
     * Returns 0 until refreshShare has looked up the logged-on account's id.
     */
    public int getAccountId()
    {
        return mAccountId;
    }

    /**
     * Called by refreshShare with the id found in the database for the logged-on account name;
     * every later row and the media table lookup use this value.
     */
    public void setAccountId(int accountId)
    {
        mAccountId = accountId;
    }
}
