/*
 * Runs a bound Android service that hands clients an ICloudService binder for login and logout,
 * account lookup, pre-caching, upload, delete, storage space and photo sharing with friends. Most
 * binder methods hand work to singleton managers (AccountMgr, DownloadMgr, UploadMgr, PreCacheMgr)
 * or to the photo-share SDK's FolderLogic, PhotoLogic and FriendsLogic. They convert SDK records
 * into the parcelable MediaInfo, FriendInfo and FolderInfo types. One client callback, held in a
 * single field, carries upload progress, delete completion and error reports back to the client.
 * Upload and delete first send an authentication request, and its replies reach mHander. The
 * handler methods then read the pending-request fields (type, paths, coordinates) to start the
 * real upload or album removal.
 */
package com.huawei.stb.cloud;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.Toast;

import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.gallery.logic.request.RemoveAlbumRequest;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.struct.MediaBucket;
import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.api.FolderLogic;
import com.huawei.hicloud.photosharesdk.api.FriendsLogic;
import com.huawei.hicloud.photosharesdk.api.PhotoLogic;
import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.CSFadace.HWCloud;
import com.huawei.stb.cloud.CSFadace.ICloud;
import com.huawei.stb.cloud.Download.BreakPointDownload;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloudShareRequest;
import com.huawei.stb.cloud.Upload.CloudUploadProgressHandle;
import com.huawei.stb.cloud.Upload.UploadMgr;
import com.huawei.stb.cloud.Util.CloseUtils;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.FriendInfo;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.ICloudService;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instance fields are shared between binder threads and mHander, which the no-argument Handler
 * constructor binds to the looper of the thread that constructs the service.
 */
public class CloudService extends Service {

    protected static final String TAG = "CloudService";

    /**
     * Only one client listener is kept: registering a new one replaces the old one. Every
     * progress, delete and error report from the handler methods goes through this field and is
     * skipped while it is null.
     */
    private ICloudCallListener mCloudServiceCallback;
    /**
     * Created once in onBind and reused; login and logout push the current callback into it before
     * each call.
     */
    private ICloud mCloud;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the service
     * exists.
     */
    private InfoCMsgReceiver mIcmReceiver;
    /**
     * The pending-request fields from here through mRequestType are written by the Runnable that
     * upload or delete passes to sendUploadPhotoRequest. HandleJsonObject reads them when the
     * authentication reply arrives.
     */
    private String mUploadImageLocalPath;
    private String mDeleteImageRemotePath;
    private String mDeleteRemoteSet;
    private String mUploadRemotePath;
    private boolean mbDir;
    private long mLocationXCoor;
    private long mLocationYCoor;
    /**
     * Chooses what the 1101 authentication reply triggers (upload or remote delete). The timeout,
     * error and busy handlers notify the client only when it equals UPLOAD_REQUEST.
     */
    private int mRequestType;

    @Override
    public void onCreate() {
        Log.I(TAG, "on Create");

        // Gives the SDK helpers an application context only when none is set yet; onBind repeats
        // the same check.
        if (ApplicationContext.getContext() == null) {
            ApplicationContext.setContext(getApplicationContext());
        }

        ContextUtil.getSingleton().init(this.getApplicationContext());

        // Starts the download thread only when the DownloadMgr singleton reports no download in
        // progress, so a restart of the service does not start a second one.
        if (!DownloadMgr.getSingleton().isDownLoading()) {
            DownloadMgr.getSingleton().startThread();
        }

        // Makes sure the download cache directory exists before any download writes into it.
        FileBuilderUtil.makeDir(DownLoadFileMgr.getCacheDir());
        // The return value is discarded; the call only forces AccountMgr's singleton to be created
        // at startup.
        AccountMgr.getSingleton();
        mIcmReceiver = new InfoCMsgReceiver();
        // The filter covers Ethernet and Wi-Fi state changes, the SDK's push and UI-refresh
        // broadcasts, this service's exception and reject broadcasts, and storage mount and
        // unmount events. All of them go to InfoCMsgReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETH_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("com.huawei.hicloud.photosharesdk.push");
        filter.addAction("com.huawei.hicloud.photosharesdk.uirefresh");
        filter.addAction("com.huawei.stb.cloud.except");
        filter.addAction("com.huawei.stb.cloud.reject");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

        registerReceiver(mIcmReceiver, filter);
        super.onCreate();
    }

    @Override
    public void onDestroy() {

        // Skips unregistering when onCreate never reached the registration, because unregistering
        // a receiver that was never registered throws IllegalArgumentException.
        if (mIcmReceiver != null) {
            unregisterReceiver(mIcmReceiver);
        }
        // After the receiver is removed, the shared context is cleared, followed by cached media
        // data and the stored login state, through the DatabaseUtil helpers.
        ContextUtil.getSingleton().clear();
        DatabaseUtil.clearMediaData();
        DatabaseUtil.cleanLoginState();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.D(TAG, "low memory ");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.D(TAG, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.I(TAG, "on start");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.D(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.D(TAG, "onUnbind");
        try {
            mBinder.unregisterCloudCallback(mCloudServiceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Log.I(TAG, "on Bind");

        if (ApplicationContext.getContext() == null) {
            ApplicationContext.setContext(getApplicationContext());
        }

        if (mCloud == null) {
            mCloud = new HWCloud();

            mCloud.setContext(this);
            if (mCloud != null) {
                mCloud.setICloudListener(mCloudServiceCallback);
            }
        }

        return mBinder;
    }

    /**
     * Binder methods run on binder threads. They share state only through the outer service fields
     * and the singleton managers.
     */
    private ICloudService.Stub mBinder = new ICloudService.Stub() {

        @Override
        public void registerCloudCallback(ICloudCallListener icb) throws RemoteException {
            Log.E("registerCloudCallback 1");
            if (icb != null) {
                Log.I(TAG, "mCloudServiceCallbacks.register(icb);");
                mCloudServiceCallback = icb;
            }
        }

        @Override
        public void unregisterCloudCallback(ICloudCallListener icb) throws RemoteException {
            Log.I(TAG, "mCloudServiceCallbacks.unregister(icb);");
            if (icb != null) {
                mCloudServiceCallback = null;
            }
        }

        @Override
        public void invokeCloudCallback() throws RemoteException {
            Log.E("invokeCloudCallback 1");
        }

        @Override
        public void logout(String strAccount, int accountType) throws RemoteException {
            Log.I(TAG, "enter logout === " + strAccount);
            AccountMgr.getSingleton().setCurrentAccout(null);
            mCloud.setICloudListener(mCloudServiceCallback);
            mCloud.LogOff(accountType, strAccount);
        }

        @Override
        public void login(int accountId, String strAccount, String strToken, int accountType) throws RemoteException {
            Log.E("login 1");
            if (mCloudServiceCallback != null) {
                Log.I(TAG, "enter login === " + strAccount);
                mCloud.setICloudListener(mCloudServiceCallback);
                mCloud.Login(accountId, strAccount, strToken, accountType);
            }
        }

        @Override
        public int getActiveAccountID() throws RemoteException {
            Log.E("getActiveAccountID 1");
            int nAccountId = 0;
            if (AccountMgr.getSingleton().getCurrentAccout() == null) {
                Log.I(TAG, "no active account !");
                ContentResolver resolver = getApplicationContext().getContentResolver();
                Cursor cursor = resolver.query(Constant.CloudProvider.ACCOUNTURI, null, " ONLINE = ? ",
                        new String[] {
                            "1"
                        }, null);
                // A null cursor is treated the same as an empty one, and the result stays 0.
                if (cursor == null) {
                    Log.I(TAG, "There is no online user");
                } else {
                    if (cursor.getCount() == 0) {
                        Log.I(TAG, "There is no online user");
                        cursor.close();
                    } else {
                        if (cursor.moveToFirst()) {
                            nAccountId = cursor.getInt(cursor.getColumnIndex("ACCOUNTID"));

                            Log.I(TAG, "There is online account with accountId of :" + nAccountId);
                        }
                        cursor.close();
                    }
                }
            } else {
                nAccountId = AccountMgr.getSingleton().getCurrentAccout().getAccountInfo().getAccountId();
            }

            return nAccountId;

        }

        @Override
        public void precacheMediaInfo(int accountId, int mode, int position) throws RemoteException {
        }

        // Requires a non-null list. The first item's account id is used for the whole list, and an
        // empty list keeps id 0. The AccountInfo passed to PreCacheMgr carries only that id.
        public void precacheMediaInfolist(List<MediaInfo> milist) {
            Log.E("precacheMediaInfolist 1");
            com.huawei.stb.cloud.Account.AccountInfo ai = new com.huawei.stb.cloud.Account.AccountInfo();
            ai.setAccountId(0);
            Log.E("precacheMediaInfolist 2");
            int nLen = milist.size();
            if (nLen > 0) {
                ai.setAccountId(milist.get(0).getAccountId());
            }

            // Each account has its own media table. When the helper finds no table name for the
            // id, nothing is cached and only a log line is written.
            String mediatablename = DatabaseUtil.getMediaTableName(getApplicationContext(),
                    ai.getAccountId());
            if (!StringUtils.isEmpty(mediatablename)) {

                // Content URI of that account's table in the cloud provider, queried below for
                // each item that lacks a name.
                Uri mediauri = Uri.parse("content://com.huawei.stb.cloud.provider/" + mediatablename);

                for (int i = 0; i < nLen; i++) {
                    MediaInfo info = milist.get(i);

                    // Fill in missing folder and media names from the media table
                    if (StringUtils.isEmpty(info.getFolderName()) || StringUtils.isEmpty(info.getMediaName())) {
                        // Looks up the row by account id and remote media URL. Only items missing
                        // a folder or media name pay for this query.
                        Cursor cursor = getApplicationContext().getContentResolver().query(
                                mediauri,
                                new String[] {
                                        "FOLDERNAME",
                                        "MEDIANAME",
                                        "MEDIAURLLOCAL" },
                                "ACCOUNTID = ? and MEDIAURL = ?",
                                new String[] {
                                        String.valueOf(info.getAccountId()),
                                        info.getMediaUrl() },
                                null);

                        // A null cursor ends the method at once, before PreCacheMgr is called, so
                        // no item of the list is cached in that case.
                        if (cursor == null) {
                            return;
                        }
                        // With no matching row the item keeps its original values and is still
                        // passed to the cache.
                        if (!cursor.moveToFirst()) {
                            CloseUtils.closeCursor(cursor);
                            continue;
                        }

                        if (StringUtils.isEmpty(info.getFolderName())) {
                            info.setFolderName(cursor.getString(cursor.getColumnIndex("FOLDERNAME")));
                        }
                        if (StringUtils.isEmpty(info.getMediaName())) {
                            info.setMediaName(cursor.getString(cursor.getColumnIndex("MEDIANAME")));
                        }
                        // MEDIAURLLOCAL is copied from the row whenever a row was found, even when
                        // only one of the two names was missing.
                        info.setMediaUrlLocal(cursor.getString(cursor.getColumnIndex("MEDIAURLLOCAL")));

                        CloseUtils.closeCursor(cursor);
                    }
                    Log.E("info----" + info.getFolderName() + "--name--" + info.getMediaUrl());
                }

                Log.E("precacheMediaInfolist 3");
                // Items are changed in place above, so PreCacheMgr receives the same list with
                // names filled in, plus the current client callback.
                PreCacheMgr.getSingleton().cache(milist, ai, mCloudServiceCallback);
                Log.E("precacheMediaInfolist 4");
            } else {
                Log.E(TAG, "No such account !");
            }

        }

        @Override
        public void cancelAllCache() throws RemoteException {

        }

        @Override
        public int setDir(String localDir) {

            Log.D("setDir 1");

            int nResult = 0;
            AccountMgr.mbPhone = true;
            if (StringUtils.isEmpty(localDir)) {
                nResult = 1;
                DownLoadFileMgr.mMediaDir = Util.getExternalStoragePath();

            } else {
                File destDir = new File(localDir);
                boolean bFlag = FileHelper.isFileExist(destDir);
                if (bFlag) {
                    Log.D("change cache dir:" + localDir + " from last dir:" + DownLoadFileMgr.mCacheDir);
                    DownLoadFileMgr.mCacheDir = localDir;
                } else {
                    nResult = 1;
                }
            }
            return nResult;
        }

        /*
         * get all shared media list, if you put a valid folder name, it will
         * return the corresponding photo list of this folder.
         */
        @Override
        public List<MediaInfo> getMyShareMediaInfo(String folderName,
            int orderFlag) throws RemoteException {

            List<MediaInfo> mlist = null;

            // With a folder name, each SharePhoto becomes a MediaInfo for the active account. The
            // result is null when the folder has no photos or the SDK returns null.
            if (folderName != null) {
                ArrayList<SharePhoto> mSharePhotoList =
                        PhotoLogic.getSharePhoto(getApplicationContext(), folderName, orderFlag, false);

                if (mSharePhotoList != null && mSharePhotoList.size() != 0) {

                    mlist = new ArrayList<MediaInfo>();
                    int nLen = mSharePhotoList.size();
                    int nAccountId = getActiveAccountID();
                    for (int i = 0; i < nLen; i++) {

                        SharePhoto sp = mSharePhotoList.get(i);
                        MediaInfo info = new MediaInfo();

                        info.setAccountId(nAccountId);
                        info.setMediaName(sp.getpName());
                        // Seconds since the epoch, truncated to int: 1,700,000,000,123 ms becomes
                        // 1,700,000,000. Create and modify times are the moment of the call, not
                        // the photo's own times.
                        int nCurTime = (int) (System.currentTimeMillis() / 1000);
                        info.setMediaCreateTime(nCurTime);
                        info.setMediaModifyTime(nCurTime);

                        info.setMediaThumburlLocal(sp.getLabbrPath());

                        // The remote path goes to mediaUrl, the local real path to mediaUrlLocal
                        // and the thumbnail path to thumburlLocal. deleteMySharePhoto maps these
                        // fields back the same way.
                        info.setMediaUrl(sp.getDbankPath());
                        info.setMediaUrlLocal(sp.getLrealPath());
                        mlist.add(info);
                    }
                }
            } else {
                // Without a folder name, all folders from this listing are passed to
                // HiCloudShareRequest with no receiver filter, and its list is returned as is.
                ArrayList<ShareFolder> folderList =
                        FolderLogic.getFolderInfoList(getApplicationContext(), 1, 0);
                mlist = HiCloudShareRequest.getSingleton().getAllSharedPhotoList(folderList, null);
            }
            return mlist;
        }

        @Override
        public int getMyShareStaticsByReceiver(String receiverName) throws RemoteException {
            Log.I(TAG, "getMyShareStaticsByReceiver");
            ArrayList<ShareFolder> mFolderList =
                    FolderLogic.getFolderInfoList(getApplicationContext(), 1, 0);
            int nCount = 0;
            if (mFolderList != null) {
                int folderSize = mFolderList.size();
                if (folderSize > 0) {
                    Log.I(TAG, "getMyShareStaticsByReceiver 2");
                    if (!StringUtils.isEmpty(receiverName)) {
                        Log.I(TAG, " Query receiverName == " + receiverName);
                        for (int i = 0; i < folderSize; i++) {
                            Log.I(TAG, "shareFolderSize >= current is : " + i);
                            // Receivers are read from the detailed record fetched by share path. A
                            // null record or null receiver list skips the folder.
                            ShareFolder folderByPath = FolderLogic.getFolderInfoByPath(getApplicationContext(),
                                    mFolderList.get(i).getSharePath(), 1);
                            ArrayList<FriendsInfo> receiverList =
                                    folderByPath == null ? null : folderByPath.getReceiver();
                            if (receiverList != null) {
                                Log.I(TAG, "current receiverList = " + receiverList);

                                int currentArray = receiverList.size();
                                if (currentArray > 0) {
                                    for (int j = 0; j < currentArray; j++) {
                                        if (receiverName.equals(receiverList.get(j).getAccount())) {
                                            nCount += mFolderList.get(i).getpCount();
                                            // Stopping at the first match counts a folder once
                                            // even if the receiver appears in it twice.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return nCount;
        }

        @Override
        public List<FriendInfo> getMyShareReceiver() throws RemoteException {
            Log.E("getMyShareReceiver 1");

            ArrayList<ShareFolder> mFolderList =
                    FolderLogic.getFolderInfoList(getApplicationContext(), 1, 1);
            if (mFolderList != null && mFolderList.size() > 0) {
                Log.I(TAG, " myShareFolders.size() : " + mFolderList.size());

                HashMap<String, FriendInfo> allFriends = new HashMap<String, FriendInfo>();

                int nSize = mFolderList.size();
                for (int i = 0; i < nSize; i++) {

                    ShareFolder mFolder = FolderLogic.getFolderInfoByPath(getApplicationContext(), mFolderList.get(i).getSharePath(), 1);
                    if (mFolder != null) {
                        ArrayList<FriendsInfo> receiverList = mFolder.getReceiver();

                        if (receiverList == null || receiverList.size() == 0) {
                            continue;
                        }
                        int nArraySize = receiverList.size();
                        for (int j = 0; j < nArraySize; j++) {
                            String friendId = receiverList.get(j).getAccount();
                            FriendInfo info;
                            if (!allFriends.containsKey(friendId)) {
                                info = new FriendInfo();
                                info.setSharedAccount(friendId);
                                info.setSharedName(receiverList.get(j).getDispName());

                                // The cover is the thumbnail of the first photo in the folder
                                // where the friend was first found. When that folder is empty, it
                                // is the first media shared with that friend, if any.
                                ArrayList<SharePhoto> photoList = PhotoLogic.getSharePhoto(getApplicationContext(), mFolderList.get(i).getLocalPath(), 0, false);
                                if (photoList != null && photoList.size() != 0) {
                                    info.setCoverPath(photoList.get(0).getLabbrPath());
                                    Log.D(TAG, "photos.get(0).getLabbrPath() = " + photoList.get(0).getLabbrPath());
                                } else {
                                    // Calls the binder method in-process, so it runs on the same
                                    // thread without a new IPC.
                                    List<MediaInfo> mlist = getMyShareMediaInfoByReceiver(friendId, 0);
                                    if (mlist != null && mlist.size() != 0) {
                                        info.setCoverPath(mlist.get(0).getMediaThumburlLocal());
                                    }
                                }

                                allFriends.put(receiverList.get(j).getAccount(), info);
                            }
                        }
                    }
                }
                return transformToFriendInfo(allFriends);
            } else {
                Log.I(TAG, "Still no receiver !");
                return null;
            }

        }

        @Override
        public int updateReceiver(FriendInfo receiver) throws RemoteException {
            Log.E("updateReceiver 1");

            return FriendsLogic.updateReceiver(CloudService.this, receiver.getSharedName());
        }

        @Override
        public int addReceiver(FriendInfo receiver) throws RemoteException {
            Log.E("addReceiver 1");
            // Converts to the SDK's FriendsInfo, copying account and display name.
            return FriendsLogic.addReceiver(CloudService.this, transformFriendInfo(receiver));
        }

        @Override
        public int delReceiver(FriendInfo info) throws RemoteException {
            Log.E("delReceiver 1");
            return FriendsLogic.delReceiver(CloudService.this, info.getSharedAccount());
        }

        /*
         * confirm friend invite
         */
        @Override
        public int confirmFirendsInvite(String friendAccount, String sharePath,
            int confirmType, String displayName) throws RemoteException {
            Log.E("confirmFirendsInvite 1");

            // Passes through directly, and the SDK's integer result is returned unchanged.
            return FolderLogic.confirmReceiverFolder(getApplicationContext(),
                    sharePath, confirmType, friendAccount, displayName);

        }

        @Override
        public int shareMeidaToReceiver(List<MediaInfo> mList, String receiverName)
            throws RemoteException {
            int nFlag = 0;
            if (mList == null || mList.isEmpty()) {
                Log.I(TAG, "ShareMeidaToReceiver null input ");
                nFlag = 1;
            } else {
                if (StringUtils.isEmpty(receiverName)) {
                    Log.I(TAG, "Receiver name is : " + receiverName);
                    nFlag = 1;
                } else {
                    String folderName = receiverName;

                    String testUrl = mList.get(0).getMediaUrlLocal();
                    // Only the first item's local path is checked; later items are sent as they
                    // are.
                    if (StringUtils.isEmpty(testUrl)) {
                        Log.I(TAG, "Please share picture with valid local path !");
                        nFlag = 1;
                    } else {
                        boolean bNeedToCreateFolder = true;

                        ArrayList<ShareFolder> mFolderList =
                                FolderLogic.getFolderInfoList(getApplicationContext(), 1, 0);

                        if (mFolderList != null && mFolderList.size() > 0) {
                            int nArraySize = mFolderList.size();
                            for (int i = 0; i < nArraySize; i++) {
                                // The one-element receiver list is rebuilt on each pass but is
                                // used only for the folder that matches.
                                ArrayList<String> addReceiver = new ArrayList<String>();
                                addReceiver.add(receiverName);
                                if (folderName.equals(mFolderList.get(i).getDisplayName())) {
                                    Log.I(TAG, "Share picture to " + receiverName);

                                    int nPhotoSize = mList.size();
                                    String[] sharePhoto = new String[nPhotoSize];

                                    for (int k = 0; k < nPhotoSize; k++) {
                                        sharePhoto[k] = mList.get(k).getMediaUrlLocal();
                                    }
                                    bNeedToCreateFolder = false;
                                    // Adds the receiver to the matched folder before its photos
                                    // are added; the result of the modify call is not checked.
                                    FolderLogic.modifyShareFolderRec(getApplicationContext(),
                                            mFolderList.get(i).getSharePath(), addReceiver, null,
                                            mFolderList.get(i).getDisplayName());

                                    // Returns on the first folder with a matching display name, so
                                    // later folders with the same name are not used.
                                    return PhotoLogic.addPhotoToShared(getApplicationContext(),
                                            mFolderList.get(i).getLocalPath(), sharePhoto);
                                }
                            }
                        }

                        // The folder gets the receiver's name as display name and the receiver as
                        // its only member. The photos in mList are not passed to it in this call.
                        if (bNeedToCreateFolder) {
                            Log.I(TAG, "Create new my share folder !");

                            ArrayList<FriendsInfo> receiverList = new ArrayList<FriendsInfo>();
                            FriendsInfo info = new FriendsInfo();
                            info.setAccount(receiverName);

                            receiverList.add(info);

                            ShareFolder mFolder = new ShareFolder();
                            mFolder.setDisplayName(folderName);
                            mFolder.setReceiver(receiverList);

                            AccountInfo localAccountInfo =
                                    AccountSettings.getLogOnInfo(getApplicationContext());
                            // The sharing account name comes from the SDK's stored log-on info;
                            // without it nothing is created and the result is 1.
                            if (localAccountInfo != null) {
                                mFolder.setSharedAccount(localAccountInfo.getAccountName());
                                FolderLogic.createAsynShareFolder(getApplicationContext(), mFolder);

                                nFlag = 2;

                            } else {
                                nFlag = 1;
                            }
                        }
                    }
                }

            }
            return nFlag;
        }

        @Override
        public void upload(String imagePath, String remotePath, long location_x,
            long location_y) throws RemoteException {
            Log.I(TAG, "cloudservice upload");

            // The values are set when this request's own auth answer is handled, so that a
            // request asked before that answer cannot replace them.
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    mUploadImageLocalPath = imagePath;
                    mUploadRemotePath = remotePath;

                    mLocationXCoor = location_x;
                    mLocationYCoor = location_y;

                    mRequestType = Constant.RequestType.UPLOAD_REQUEST;
                }
            };

            if (AccountMgr.getSingleton().getCurrentAccout() == null) {
                ContentResolver resolver = getApplicationContext().getContentResolver();
                Cursor cursor = resolver.query(Constant.CloudProvider.ACCOUNTURI, null, " ONLINE = 1 ", null,
                        null);
                int accountId = 0;
                String accountName = null;
                String strToken = null;
                if (cursor == null) {
                    Log.I(TAG, "There is no online user");
                } else {
                    if (cursor.getCount() == 0) {
                        Log.I(TAG, "There is no online user");
                        cursor.close();
                    } else {
                        if (cursor.moveToFirst()) {
                            accountId = cursor.getInt(cursor.getColumnIndex("ACCOUNTID"));
                            accountName = cursor.getString(cursor.getColumnIndex("NAME"));
                            strToken = cursor.getString(cursor.getColumnIndex("STRTOKEN"));

                            Log.I(TAG, "There is online account with name of :" + accountName);
                        }
                        cursor.close();
                        com.huawei.stb.cloud.Account.AccountInfo infos = new com.huawei.stb.cloud.Account.AccountInfo();
                        infos.setAccountId(accountId);
                        infos.setAccountName(accountName);
                        // The stored token is converted for the gallery app id before use, and
                        // initRequest then checks that the result is non-empty.
                        infos.setStrToken(com.huawei.cloudservice.sdk.accountagent.util.Util.getCloudServiceToken(strToken,
                                Constant.HicloudLoginMsg.GALLERY_APP_ID));
                        sendUploadPhotoRequest(infos, request);
                    }

                }

            } else {
                sendUploadPhotoRequest(AccountMgr.getSingleton().getCurrentAccout().getAccountInfo(), request);
            }
        }

        @Override
        public void delete(boolean bDir, String dirName, String dirPath) throws RemoteException {
            Log.I(TAG, "cloudservice delete");
            // The values are set when this request's own auth answer is handled, as for upload.
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    mRequestType = Constant.RequestType.DELETE_REQUEST;
                    mDeleteImageRemotePath = dirPath;
                    mDeleteRemoteSet = dirName;
                    mbDir = bDir;
                }
            };
            DatabaseUtil.deleteCloudPhoto(getApplicationContext(), bDir,
                    dirName, dirPath, getActiveAccountID());
            if (AccountMgr.getSingleton().getCurrentAccout() == null) {
                Log.I(TAG, "no active account !");
                return;
            }
            sendUploadPhotoRequest(AccountMgr.getSingleton().getCurrentAccout().getAccountInfo(), request);

        }

        @Override
        public List<String> getSpace() throws RemoteException {
            Log.I(TAG, "getSpace");
            StoreInfo sinfo = AccountMgr.getSingleton().getSpace(getApplicationContext());
            List<String> space = null;
            if (sinfo == null) {
                Log.I(TAG, "sinfo null");
            } else {
                space = new ArrayList<String>();
                space.add(sinfo.total);
                space.add(sinfo.free);
                Log.I(TAG, "sinfo total ==" + sinfo.total + "---free ==" + sinfo.free);
            }
            return space;
        }

        @Override
        public String getCacheDir(MediaInfo gmi) throws RemoteException {

            String originUrl = null;
            if (gmi == null) {
                Log.E("mi is null !");
            } else {
                Log.D(TAG, "getCacheDir 1" + gmi.getAccountId());
                if (StringUtils.isEmpty(gmi.getMediaUrl())) {
                    Log.E("getMediaUrl is null !");
                } else {
                    if (gmi.getMediaUrl().startsWith("/mnt")) {
                        Log.E("getCacheDir mnt ==" + gmi.getMediaUrl());
                        originUrl = gmi.getMediaUrl();
                    } else {
                        // Element 0 is the folder name and element 1 the local original path, as
                        // the code uses them below.
                        String[] folderName = DatabaseUtil.
                                getMediaFoldByConpressMedia(getApplicationContext(),
                                        gmi.getAccountId(), gmi.getMediaUrl());
                        Log.E("getCacheDir folderName ==" + folderName);
                        if (folderName != null) {
                            gmi.setFolderName(folderName[0]);
                            originUrl = folderName[1];

                            if (!StringUtils.isEmpty(originUrl)
                                    && FileBuilderUtil.isFileExists(originUrl)) {
                                long size = 0;
                                if (!StringUtils.isEmpty(gmi.getMediaUrl())) {
                                    // Remote size used for the completeness check; for example, a
                                    // local file of 1,024 bytes against a remote size of 2,048
                                    // makes the method return the remote URL.
                                    size = BreakPointDownload.getFileSize(gmi.getMediaUrl());
                                    Log.I(TAG, "getCacheDir filesize --" + size);
                                }

                                // A cached file whose size differs from the remote one is incomplete
                                if (FileBuilderUtil.isFileExists(originUrl)) {
                                    File file = new File(originUrl);
                                    if (file.length() != size) {
                                        originUrl = gmi.getMediaUrl();
                                    }
                                }
                                Log.I(TAG, "original bitmap is exist");
                            } else {
                                originUrl = gmi.getMediaUrl();
                            }
                        }

                    }
                }
            }

            return originUrl;
        }

        @Override
        public List<MediaInfo> getMyShareMediaInfoByReceiver(String receiverName, int orderFlag)
            throws RemoteException {
            Log.I(TAG, "getMyFriendShareMediaInfo 1");
            ArrayList<ShareFolder> mFolderList =
                    FolderLogic.getFolderInfoList(getApplicationContext(), 1, 0);
            List<MediaInfo> mList = null;
            if (mFolderList != null) {
                int folderSize = mFolderList.size();
                if (folderSize > 0) {
                    Log.I(TAG, "getMyFriendShareMediaInfo 2");
                    mList = new ArrayList<MediaInfo>();
                    ArrayList<ShareFolder> sFolderList = new ArrayList<ShareFolder>();

                    // receiverName must be non-null, since equals is called on it directly.
                    if (!receiverName.equals("0")) {
                        Log.I(TAG, " Query receiverName == " + receiverName);
                        for (int i = 0; i < folderSize; i++) {
                            Log.I(TAG, "shareFolderSize >= current is : " + i);
                            ShareFolder folderByPath = FolderLogic.getFolderInfoByPath(getApplicationContext(),
                                    mFolderList.get(i).getSharePath(), 1);
                            ArrayList<FriendsInfo> receiverList =
                                    folderByPath == null ? null : folderByPath.getReceiver();
                            if (receiverList != null) {
                                Log.I(TAG, "current receiverList = " + receiverList);

                                int currentArray = receiverList.size();
                                if (currentArray > 0) {
                                    for (int j = 0; j < currentArray; j++) {
                                        if (receiverName.equals(receiverList.get(j).getAccount())) {
                                            sFolderList.add(mFolderList.get(i));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        mList = HiCloudShareRequest.getSingleton().getAllSharedPhotoList(sFolderList, receiverName);
                    }
                }
            }

            return mList;
        }

        @Override
        public void cancelAllUploadTask() throws RemoteException {
            // Both cancel calls go through UploadMgr's per-context instance, the same one
            // HandleJsonObject uses to start uploads.
            UploadMgr um = UploadMgr.getInstant(getApplicationContext());
            um.cancelAllUploadTask(getApplicationContext());
        }

        @Override
        public boolean cancelSingleUploadTask(String local) throws RemoteException {

            Log.I(TAG, "cancelSingleUploadTask");
            UploadMgr um = UploadMgr.getInstant(getApplicationContext());
            return um.cancelSingleUploadTask(getApplicationContext(), local);
        }

        @Override
        public void checkValidReceiver(List<String> receiverList) throws RemoteException {
            Log.I(TAG, "checkValidReceiver");
            if (receiverList.size() == 0 || StringUtils.isEmpty(receiverList.get(0))) {
                Log.I(TAG, "Please share picture with receiver name !");
            } else {
                int aSize = receiverList.size();
                ArrayList<String> addReceiver = (ArrayList<String>) receiverList;

                String[] resultList = new String[aSize];
                for (int i = 0; i < aSize; i++) {
                    resultList[i] = addReceiver.get(i);
                }

                FriendsLogic.isHWAccountList(getApplicationContext(), resultList);
            }
        }

        @Override
        public int deleteMySharePhoto(List<MediaInfo> deleteMediaList) throws RemoteException {
            Log.I(TAG, "deleteMySharePhoto !");
            ArrayList<MediaInfo> mMediaList = (ArrayList<MediaInfo>) deleteMediaList;
            int nSize = mMediaList.size();
            ArrayList<SharePhoto> photoList = new ArrayList<SharePhoto>();
            for (int i = 0; i < nSize; i++) {
                MediaInfo tempInfo = mMediaList.get(i);
                SharePhoto photo = new SharePhoto();
                photo.setpName(tempInfo.getMediaName());
                photo.setLabbrPath(tempInfo.getMediaThumburlLocal());
                photo.setLrealPath(tempInfo.getMediaUrlLocal());
                photo.setDbankPath(tempInfo.getMediaUrl());

                photoList.add(photo);
            }
            return PhotoLogic.delPhotoFromShared(getApplicationContext(), photoList);
        }

        @Override
        public int cancelShareByFriend(String accountName, int localOrRemote)
            throws RemoteException {
            int nFlag = 1;
            Log.E("CloudService", "cancelShareByFriend 1");
            switch (localOrRemote) {
                case 2: {
                    ArrayList<ShareFolder> shareFolders = FolderLogic.getFolderInfoList(getApplicationContext(), 1, 1);
                    if (shareFolders != null && shareFolders.size() > 0) {
                        int nArraySize = shareFolders.size();
                        for (int i = 0; i < nArraySize; i++) {
                            // A folder named after the friend is deleted outright. Other folders
                            // are deleted only if the friend is among their receivers, after the
                            // friend is first removed from the receiver list.
                            if (shareFolders.get(i).getDisplayName().equals(accountName)) {
                                Log.I(TAG, "delete Folder !");

                                nFlag = FolderLogic.delShareFolder(getApplicationContext(), shareFolders.get(i).getLocalPath(),
                                        shareFolders.get(i).getDbankPath(), shareFolders.get(i).getSharePath());
                            } else {
                                ShareFolder currentShare =
                                        FolderLogic.getFolderInfoByPath(getApplicationContext(), shareFolders.get(i).getSharePath(), 1);

                                if (currentShare != null) {
                                    ArrayList<FriendsInfo> receiverList = currentShare.getReceiver();
                                    if (receiverList != null) {
                                        for (int j = 0; j < receiverList.size(); j++) {
                                            if (receiverList.get(j).getAccount().equals(accountName)) {
                                                Log.D(TAG, "Delete receiver");
                                                ArrayList<String> list = new ArrayList<String>();
                                                list.add(accountName);
                                                FolderLogic.modifyShareFolderRec(getApplicationContext(), shareFolders.get(i).getSharePath(), null, list, null);

                                                nFlag = FolderLogic.delShareFolder(getApplicationContext(), shareFolders.get(i).getLocalPath(),
                                                        shareFolders.get(i).getDbankPath(), shareFolders.get(i).getSharePath());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    int nAccountId = getActiveAccountID();
                    // Nothing is deleted when no account is active, and the result stays 1.
                    if (nAccountId == 0) {
                        Log.I(TAG, "No active account!");
                    } else {
                        // ContentResolver.delete returns the number of rows removed.
                        nFlag = getApplicationContext().getContentResolver().delete(Constant.CloudProvider.MEDIAFOLDERURI,
                                " FRIENDACCOUNTNAME = ? AND ACCOUNTID = ? ", new String[] {
                                        accountName, String.valueOf(nAccountId)
                                });

                        // Exactly one deleted row counts as success (0). Zero rows or two rows
                        // both return 1 and skip cancelling the received folders.
                        if (nFlag != 1) {
                            Log.I(TAG, "Delete receive friend failed !");
                            nFlag = 1;
                        } else {
                            nFlag = 0;
                            ArrayList<ShareFolder> shareFolders =
                                    FolderLogic.getFolderInfoList(getApplicationContext(), 2, 1);
                            if (shareFolders != null && shareFolders.size() > 0) {
                                int nArraySize = shareFolders.size();
                                for (int i = 0; i < nArraySize; i++) {
                                    // Every received folder whose sharing account equals the
                                    // friend is cancelled, and the last cancel result is returned.
                                    if (shareFolders.get(i).getSharedAccount().equals(accountName)) {
                                        Log.I(TAG, "delete receive Folder !");

                                        nFlag = FolderLogic.cancelReceiverFolder(getApplicationContext(), shareFolders.get(i));
                                    }
                                }
                            }
                        }

                    }
                    break;

                }
            }

            return nFlag;
        }

        @Override
        public String getMyShareCoverPath() throws RemoteException {

            ArrayList<ShareFolder> shareFolders = FolderLogic.getFolderInfoList(getApplicationContext(), 1, 1);
            if (shareFolders != null) {
                int len = shareFolders.size();
                for (int i = 0; i < len; i++) {
                    ArrayList<SharePhoto> sharePhotoList = PhotoLogic.getSharePhoto(getApplicationContext(), shareFolders.get(i).getLocalPath(), 1, false);

                    if (sharePhotoList != null && sharePhotoList.size() != 0) {
                        return sharePhotoList.get(0).getLabbrPath();
                    }
                }

                return null;
            } else {
                return null;
            }
        }

    };

    /**
     * Routes messages by their what value: 503, 505 and 520 go to the busy, error and timeout
     * handlers, and 300 carries a JSON reply. The other listed codes are only logged; 42 also
     * sleeps one second on this handler's thread, holding back the messages queued behind it.
     */
    private Handler mHander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.I(TAG, "handler ---msg " + msg.what);
            switch (msg.what) {
                case 503:
                    Log.I(TAG, " NETWORK_BUSY ");
                    HandleNetworkBusy(msg.arg1, msg.arg2, msg.obj);
                    break;

                case 505:
                    Log.I(TAG, " NETWORK_ERROR ");
                    HandleNetWorkError(msg.arg1, msg.arg2, msg.obj);
                    break;

                case 520:
                    Log.I(TAG, " NETWORK_TIMEOUT_ERROR ");
                    HandleTimeout(msg.arg1, msg.arg2, msg.obj);
                    break;

                case 300:
                    Log.I(TAG, " RETURN_JSONOBJECT ");
                    HandleJsonObject(msg.arg1, msg.arg2, msg.obj);
                    break;

                case 1098:
                    Log.I(TAG, "Please login first !");
                    break;

                case 42:
                    Log.I(TAG, "You have already logout");
                    SystemClock.sleep(1000);
                    break;

                case 40:
                    Log.I(TAG, "INIT_AUTO_UPLOAD");
                    break;

                case 41:
                    Log.I(TAG, "INIT_AUTO_UPLOAD_FAIL");
                    break;

                case 1:
                    Log.I(TAG, "HANDLE_INTENT");
                    break;

                default:
                    Log.I(TAG, " handleMessageDefaut ======" + msg.what);
                    break;
            }
        }
    };

    /**
     * Copies account and display name into the SDK's receiver record.
     */
    public FriendsInfo transformFriendInfo(FriendInfo info) {
        FriendsInfo receiverInfo = new FriendsInfo();
        receiverInfo.setAccount(info.getSharedAccount());
        receiverInfo.setDispName(info.getSharedName());
        return receiverInfo;
    }

    /**
     * Copies every folder field across one for one, but always sets the folder type to 2.
     */
    public FolderInfo transformShareFolder(ShareFolder shareFolder) {
        FolderInfo info = new FolderInfo();
        info.setSharedAccount(shareFolder.getSharedAccount());
        info.setSharedName(shareFolder.getSharedName());
        info.setCoverPath(shareFolder.getCoverPath());
        info.setCreateTime(shareFolder.getCreateTime());
        info.setDbankPath(shareFolder.getDbankPath());
        info.setDesc(shareFolder.getDesc());
        info.setDisplayName(shareFolder.getDisplayName());
        info.setFolderInfo(shareFolder.getFolderInfo());
        info.setFolderType(2);
        info.setLocalPath(shareFolder.getLocalPath());
        info.setNew(shareFolder.isNew());
        info.setpCount(shareFolder.getpCount());
        info.setSharePath(shareFolder.getSharePath());
        return info;

    }

    /**
     * Does nothing unless the account has a name and initRequest accepts it. It then sends an
     * authentication request with fusion code 1101, whose reply handler first runs the caller's
     * Runnable and then hands the message to mHander.
     */
    public void sendUploadPhotoRequest(com.huawei.stb.cloud.Account.AccountInfo mAccount, final Runnable request) {
        Log.I(TAG, "sendUploadPhotoRequest ");

        if (mAccount == null || StringUtils.isEmpty(mAccount.getAccountName())) {
            Log.I(TAG, "HiCloudPhotoRequest meet null pointer ! ");
        } else {
            Log.I(TAG, GetUserHandler().toString());

            if (initRequest(mAccount)) {

                // The anonymous Handler shares mHander's looper, so the Runnable's writes and the
                // handler methods that read the fields run on the same thread.
                CreateClientRequest AuthRequest = new CreateClientRequest(new Handler(GetUserHandler().getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Runs for every reply message, including error replies, so the error
                        // handlers also see the request type set by this request.
                        request.run();
                        // Calls handleMessage directly instead of posting the message, so dispatch
                        // happens right after the fields are set, with no other message in
                        // between.
                        GetUserHandler().handleMessage(msg);
                    }
                }, DataSourceProvider.combineUrl(1), this.getApplicationContext());

                AuthRequest.setFusionCode(1101);
                AuthRequest.getJSONResponse();
            }
        }

    }

    public Handler GetUserHandler() {
        return mHander;
    }

    /**
     * Accepts the account only when the id is non-zero and both name and token are non-empty. It
     * then writes them to the private "account" preferences, with the token lowercased and
     * AccountState "1".
     */
    public boolean initRequest(com.huawei.stb.cloud.Account.AccountInfo mAccount) {
        Log.I(TAG, "initRequest ");

        boolean bResult = false;

        int accountId = mAccount.getAccountId();
        String accountName = mAccount.getAccountName();
        String strToken = mAccount.getStrToken();

        if (accountId == 0 || StringUtils.isEmpty(accountName)
                || StringUtils.isEmpty(strToken)) {
            Log.I(TAG, "initRequest meet null pointer ! ");
        } else {
            bResult = true;
            mAccount.setAccountId(accountId);
            mAccount.setAccountName(accountName);
            mAccount.setStrToken(strToken);
            SharedPreferences spre = getApplication().getSharedPreferences("account", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spre.edit();
            editor.putString("authtoken", mAccount.getStrToken().toLowerCase());
            editor.putString("authAccount", mAccount.getAccountName());
            editor.putString("accountType", Constant.HicloudLoginMsg.PICASA_APP_ID);
            editor.putString("AccountState", "1");
            editor.putInt("siteId", 1);
            // commit writes synchronously, so the preferences are stored before the authentication
            // request is created.
            editor.commit();
        }
        return bResult;
    }

    /**
     * For the listed fusion codes, only a pending upload is reported, as 520 through
     * onUploadReflush; a pending delete gets no callback.
     */
    private void HandleTimeout(int fusionCode, int eventId, Object caller) {
        switch (fusionCode) {
            case 250:
            case 360:
            case 520:
            case 1029:
            case 1101:
            case 2000:
            case 2001:
            case 2002:
                Log.E(TAG, "Timeout!!!");
                switch (mRequestType) {
                    case Constant.RequestType.UPLOAD_REQUEST:
                        if (mCloudServiceCallback != null) {
                            try {
                                mCloudServiceCallback.onUploadReflush(520, 0, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                }
                break;

            default:
                break;
        }
    }

    /**
     * Same routing as HandleTimeout, but it reports 505 to a pending upload.
     */
    private void HandleNetWorkError(int fusionCode, int eventId, Object caller) {
        switch (fusionCode) {
            case 250:
            case 360:
            case 520:
            case 1029:
            case 1101:
            case 2000:
            case 2001:
            case 2002:
                Log.E(TAG, "networkError");
                switch (mRequestType) {
                    case Constant.RequestType.UPLOAD_REQUEST:
                        if (mCloudServiceCallback != null) {
                            try {
                                mCloudServiceCallback.onUploadReflush(505, 0, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                }
                break;

            default:
                break;
        }
    }

    /**
     * Reports 503 to a pending upload. After the log line, control runs on into default, whose
     * break ends the switch.
     */
    private void HandleNetworkBusy(int fusionCode, int eventId, Object caller) {
        switch (fusionCode) {
            case 250:
            case 360:
            case 520:
            case 1029:
            case 1101:
            case 2000:
            case 2001:
            case 2002:
                switch (mRequestType) {
                    case Constant.RequestType.UPLOAD_REQUEST:
                        if (mCloudServiceCallback != null) {
                            try {
                                mCloudServiceCallback.onUploadReflush(503, 0, null);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                }
                Log.E(TAG, "The network is busy !");

            default:
                break;
        }
    }

    /**
     * Replies with a null caller are ignored. Code 1101 is the authentication reply that starts
     * the pending upload or delete. Code 360 is the album-removal reply.
     */
    private void HandleJsonObject(int fusionCode, int eventId, Object caller) {
        if (caller == null) {
            Log.W(TAG, "HandleJson meet null object ! ");
        } else {
            switch (fusionCode) {
                case 1101:
                    Log.I(TAG, "handler ---AUTHCLIENT ");
                    Log.I(TAG, "handler ---AUTHCLIENT sendUploadRequest");

                    if (mRequestType == Constant.RequestType.UPLOAD_REQUEST) {
                        UploadMgr uploadMgr = UploadMgr.getInstant(getApplicationContext());

                        // A progress handle per upload, keyed by the local path, relays progress
                        // to the client when a callback is registered.
                        CloudUploadProgressHandle cup = new CloudUploadProgressHandle(
                                mUploadImageLocalPath);

                        if (mCloudServiceCallback != null) {
                            cup.registerCloudCallback(mCloudServiceCallback);
                        }

                        uploadMgr.upload(getApplicationContext(), mUploadImageLocalPath, mUploadRemotePath, cup,
                                mLocationXCoor, mLocationYCoor);
                    } else if (mRequestType == Constant.RequestType.DELETE_REQUEST) {
                        Log.I(TAG, "sendDeleteRequest");

                        ArrayList<MediaBucket> mBucker = new ArrayList<MediaBucket>();
                        RemoveAlbumRequest getAlbumRequest;
                        // A directory removal names only the set. A single photo is named
                        // "set/path", for example "Album/a.jpg" for set "Album" and path "a.jpg",
                        // with the path also passed separately.
                        if (mbDir) {
                            // mHander is passed so the removal reply comes back through
                            // handleMessage and reaches case 360 below.
                            getAlbumRequest = new RemoveAlbumRequest(mHander, mBucker,
                                    mDeleteRemoteSet,
                                    getApplicationContext(), mbDir);
                        } else {
                            getAlbumRequest = new RemoveAlbumRequest(mHander, mBucker,
                                    mDeleteRemoteSet + "/" + mDeleteImageRemotePath, getApplicationContext(), mbDir, mDeleteImageRemotePath);
                        }

                        getAlbumRequest
                                .setFusionCode(360);
                        getAlbumRequest.getJSONResponse();
                    }
                    break;

                case 360:
                    // Shows a Toast on mHander's thread, then tells the client the delete finished
                    // if a callback is registered.
                    Toast.makeText(getApplicationContext(), "REMOVE_ALBUM", Toast.LENGTH_LONG).show();
                    if (mCloudServiceCallback != null) {
                        try {
                            Log.I(TAG, "mCloudServiceCallback delete");
                            mCloudServiceCallback.onDeleteFinished();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    Log.I(TAG, "msg ---REMOVE_ALBUM");
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Returns null for a null or empty map. Otherwise the list follows HashMap iteration order,
     * not the order in which receivers were found.
     */
    public ArrayList<FriendInfo> transformToFriendInfo(HashMap<String, FriendInfo> allFriends) {

        ArrayList<FriendInfo> myReceiverList = null;
        if (allFriends == null || allFriends.size() == 0) {
            Log.I(TAG, "ShareFolder has no receivers !");
        } else {
            myReceiverList = new ArrayList<FriendInfo>();
            for (String key : allFriends.keySet()) {
                myReceiverList.add(allFriends.get(key));
            }
        }
        return myReceiverList;
    }
}
