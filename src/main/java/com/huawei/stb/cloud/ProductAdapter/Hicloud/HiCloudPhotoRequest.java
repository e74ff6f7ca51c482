/*
 * Fetches one account's cloud albums, the photo list of each album and those photos' thumbnail
 * URLs through a chain of asynchronous requests, then hands the collected MediaInfo list to a
 * preview callback. sendHiCloudPhotoRequest resets the per-run state, stores the credentials
 * through initRequest and issues the auth request; every reply comes back to one Handler, keyed by
 * the fusion code in arg1, and HandleJsonObject moves the run from auth to album list, to a photo
 * request per album and a thumbnail request per photo batch. Only one account runs at a time: the
 * static isUsing flag marks a run in progress, other accounts wait in mAccountWaitingList, and the
 * finishing and failing paths clear the flag and start the next waiting account. A run finishes
 * when mCountOfAlbum reaches the number of albums that setMediaSets built.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.gallery.logic.request.GetAlbumListRequest;
import com.huawei.gallery.logic.request.GetPhotoRequest;
import com.huawei.gallery.logic.request.GetThumbnailUrlRequest;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.struct.MediaItem;
import com.huawei.gallery.struct.MediaSet;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HiCloudPhotoRequest {
    private final static String TAG = "HiCloudPhotoRequest";
    /**
     * Site id passed to the URL builders of every request and also stored in the "account"
     * preferences.
     */
    private final static int siteId = 1;

    // Handler message codes
    private final static int HANDLE_INTENT = 1;
    /**
     * Values of msg.what that the handler switches on.
     */
    private final static int INIT_AUTO_UPLOAD = 40;
    private final static int INIT_AUTO_UPLOAD_FAIL = 41;
    private final static int RETURN_JSONOBJECT = 300;
    private final static int NETWORK_BUSY = 503;
    private final static int NETWORK_ERROR = 505;
    private final static int NETWORK_TIMEOUT_ERROR = 520;

    // Request fusion codes
    private final static int GET_AUTH_TOKEN = 1101;
    /**
     * Fusion codes set on each outgoing request; the handler receives them back in msg.arg1 to
     * tell which step of the chain a reply belongs to.
     */
    private final static int GET_ALBUM = 2000;
    private final static int GET_PHOTO = 2001;
    private final static int GET_THUMBNAILURL = 2002;

    /**
     * Assigned only when a run starts, then reused by initRequest, by every request built from the
     * handler and by sendNextAccountPhotoRequest on the error and finish paths.
     */
    private Context mContext = null;
    private boolean isShowHidden = false;
    private AccountInfo mAccount = null;
    private static HiCloudPhotoRequest mHiCloudRequest = null;
    /**
     * Photos collected across all albums of the current run; cleared when a run starts and handed
     * out as the same list by getHiCloudPhotos and doPreView.
     */
    private ArrayList<MediaInfo> mHiCloudPhotos = null;

    /**
     * Folder summaries, one per album with a positive file count, offered to mFRC before any photo
     * is requested.
     */
    private ArrayList<FolderInfo> mAlbums = null;
    /**
     * Set true only after the auth request is issued. It is cleared on completion, on a network
     * error, on a failed login, on a response that is not a ListHolder, and by the 50 s stale
     * check. Timeouts and busy replies leave it set.
     */
    public static boolean isUsing = false;
    /**
     * Accounts queued while a run is active, kept in arrival order, with at most one entry per
     * account name.
     */
    private ArrayList<AccountInfo> mAccountWaitingList = new ArrayList<AccountInfo>();
    /**
     * Receives the finished run; it has to be set through setRequestComplete before a run can
     * finish, since it is called without a null check.
     */
    private RequestComplete mRequestComplete = null;
    private FolderRequestComplete mFRC = null;
    /**
     * Albums whose photo step has finished; compared with mMediaSet.size() to detect the end of
     * the run.
     */
    private int mCountOfAlbum = 0;
    private String mAlbumName = null;
    private String mPhotoName = null;
    /**
     * Albums built from the album-list reply; the position in this list is the album index sent
     * with each photo request and read back from the photos' and thumbnails' indext.
     */
    private ArrayList<MediaSet> mMediaSet = null;
    /**
     * Time the last auth request was issued, used by the 50 s stale check in
     * sendHiCloudPhotoRequest.
     */
    private long mLastRequestTime = 0;

    public interface RequestComplete {
        void doPreView(AccountInfo account, ArrayList<MediaInfo> mMediaHolder);
    }

    public interface FolderRequestComplete {
        boolean doCloudFolders(int accountId, ArrayList<FolderInfo> mAlbumsHolder);
    }

    /**
     * Lazily creates the shared instance without locking; the finishing paths call
     * sendNextAccountPhotoRequest on this instance.
     */
    public static HiCloudPhotoRequest getSingleton() {
        if (mHiCloudRequest == null) {
            mHiCloudRequest = new HiCloudPhotoRequest();
        }
        return mHiCloudRequest;
    }

    public HiCloudPhotoRequest() {
        mAccount = new AccountInfo();
        mHiCloudPhotos = new ArrayList<MediaInfo>();
        mAlbums = new ArrayList<FolderInfo>();
        mMediaSet = new ArrayList<MediaSet>();
    }

    /**
     * Starts the oldest queued account; does nothing when the queue is empty or no context is
     * given.
     */
    public void sendNextAccountPhotoRequest(Context context) {
        if (context == null || mAccountWaitingList.size() == 0) {
            Log.D(TAG, "No account need to send photo request !");
            return;
        }

        AccountInfo account = new AccountInfo();
        // Queue changes are guarded by a lock on Context.class, the same lock the enqueue path
        // takes.
        synchronized (Context.class) {
            account = mAccountWaitingList.remove(0);
        }
        // Queued accounts are restarted with no album or photo filter, whatever filters they were
        // first sent with.
        sendHiCloudPhotoRequest(context, account, null, null);
    }

    /**
     * Starts a run for the account, or queues it if one is in progress; albumName limits the photo
     * requests to the album whose path equals it, and photoName keeps only photos of that name.
     */
    public void sendHiCloudPhotoRequest(Context context, AccountInfo account, String albumName, String photoName) {
        if (context == null || account == null || StringUtils.isEmpty(account.getAccountName())) {
            Log.D(TAG, "HiCloudPhotoRequest meet null pointer ! ");
            return;
        }

        // While a run is active the account is not started: a duplicate name only triggers the
        // stale check, and a new name is appended to the queue.
        if (isUsing == true) {
            int size = mAccountWaitingList.size();
            for (int i = 0; i < size; i++) {
                if (account.getAccountName().equals(mAccountWaitingList.get(i).getAccountName())) {
                    Log.D(TAG, "Already waiting to send photo request !");
                    // A run counts as stale 50000 ms after its auth request: with mLastRequestTime
                    // at 0 and a call at 50001, isUsing is cleared and the oldest queued account
                    // is started with the previous run's context.
                    if (System.currentTimeMillis() - mLastRequestTime > 50000L) {
                        Log.D(TAG, "Time out , sendNextAccountPhotoRequest !");
                        isUsing = false;
                        sendNextAccountPhotoRequest(mContext);
                    }
                    return;
                }
            }

            // The account is queued before the stale check, so a stale run can start the oldest
            // waiting account, which may be this one.
            synchronized (Context.class) {
                mAccountWaitingList.add(account);
                Log.D(TAG, "mAccountWaitingList size = " + mAccountWaitingList.size());
                if (System.currentTimeMillis() - mLastRequestTime > 50000L) {
                    Log.D(TAG, "Time out , sendNextAccountPhotoRequest !");
                    isUsing = false;
                    sendNextAccountPhotoRequest(mContext);
                }
                return;
            }
        }

        // Per-run state is reset here, before initRequest, because initRequest reads mContext.
        mContext = context;
        mHiCloudPhotos.clear();
        mAlbumName = albumName;
        mPhotoName = photoName;
        mCountOfAlbum = 0;
        mMediaSet.clear();
        mAlbums.clear();
        Log.D(TAG, GetUserHandler().toString());
        // When initRequest rejects the account nothing is sent, isUsing stays false and the queue
        // is not advanced.
        if (initRequest(account)) {
            CreateClientRequest AuthRequest = new CreateClientRequest(GetUserHandler(),
                    DataSourceProvider.combineUrl(siteId),
                    mContext);
            AuthRequest.setFusionCode(GET_AUTH_TOKEN);
            AuthRequest.getJSONResponse();
            // The flag is raised only after the request call returns, together with the
            // stale-check timestamp.
            isUsing = true;
            mLastRequestTime = System.currentTimeMillis();
        }

    }

    /**
     * Copies the account into mAccount and writes the credentials to the "account" preferences; it
     * relies on mContext, which sendHiCloudPhotoRequest assigns just before calling it.
     */
    public boolean initRequest(AccountInfo account) {
        int accountId = account.getAccountId();
        String accountName = account.getAccountName();
        String authToken = account.getStrToken();

        boolean bRet = false;
        // An id of 0, an empty name or an empty token rejects the account and leaves mAccount and
        // the preferences unchanged.
        if ((accountId == 0) || StringUtils.isEmpty(accountName)
                || StringUtils.isEmpty(authToken)) {
            Log.D(TAG, "initRequest meet null pointer ! ");
        } else {
            bRet = true;
            mAccount.setAccountId(accountId);
            mAccount.setAccountName(accountName);
            // The stored token is the one returned by Util.getCloudServiceToken for the gallery
            // app id, not the account's raw token.
            mAccount.setStrToken(Util.getCloudServiceToken(authToken, Constant.HicloudLoginMsg.GALLERY_APP_ID));

            SharedPreferences sp = mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // The token is stored in lower case; commit writes synchronously before the auth
            // request is built.
            edit.putString("authtoken", mAccount.getStrToken().toLowerCase());
            edit.putString("authAccount", mAccount.getAccountName());
            edit.putString("accountType", Constant.HicloudLoginMsg.PICASA_APP_ID);
            edit.putString("AccountState", "1");
            edit.putInt("siteId", siteId);
            edit.commit();
        }

        return bRet;
    }

    private Handler GetUserHandler() {
        return handler;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so all
     * replies and the whole chain run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Replies carry the fusion code in arg1 and the payload in obj; arg2 is passed on but
            // not read by any handler.
            switch (msg.what) {
                case HANDLE_INTENT:
                    Log.D(TAG, "HANDLE_INTENT");
                    break;
                case 42:
                    Log.D(TAG, "You have already logout");
                    // Sleeps one second on the handler's thread, holding back every other queued
                    // message meanwhile.
                    SystemClock.sleep(1000);
                    break;
                case 1098:
                    Log.D(TAG, "Please login first !");
                    break;
                case INIT_AUTO_UPLOAD:
                    Log.D(TAG, "INIT_AUTO_UPLOAD");
                    break;
                case INIT_AUTO_UPLOAD_FAIL:
                    Log.D(TAG, "INIT_AUTO_UPLOAD_FAIL");
                    break;
                case RETURN_JSONOBJECT:
                    Log.D(TAG, " RETURN_JSONOBJECT ");
                    HandleJsonObject(msg.arg1, msg.arg2, msg.obj);
                    break;
                case NETWORK_ERROR:
                    Log.D(TAG, " NETWORK_ERROR ");
                    HandleNetWorkError(msg.arg1, msg.arg2, msg.obj);
                    break;
                case NETWORK_TIMEOUT_ERROR:
                    Log.D(TAG, " NETWORK_TIMEOUT_ERROR ");
                    HandleTimeout(msg.arg1, msg.arg2, msg.obj);
                    break;
                case NETWORK_BUSY:
                    Log.D(TAG, " NETWORK_BUSY ");
                    HandleNetworkBusy(msg.arg1, msg.arg2, msg.obj);
                    break;
                default:
                    Log.D(TAG, " handleMessageDefaut ======" + msg.what);
                    break;
            }
        };
    };

    /**
     * Timeouts are only logged: isUsing stays set, so the queue moves on only through the stale
     * check on a later send.
     */
    private void HandleTimeout(int arg1, int arg2, Object obj) {
        switch (arg1) {
            case 250:
            case 360:
            case 520:
            case 1029:
            case GET_AUTH_TOKEN:
            case GET_ALBUM:
            case GET_PHOTO:
            case GET_THUMBNAILURL:
                Log.E(TAG, "Timeout!!!");
                break;
            default:
                break;
        }
    }

    public void setRequestComplete(RequestComplete onRequestComplete) {
        mRequestComplete = onRequestComplete;
    }

    /**
     * A network error for any known code ends the run and starts the next queued account.
     */
    private void HandleNetWorkError(int arg1, int arg2, Object obj) {
        switch (arg1) {
            case 250:
            case 360:
            case 520:
            case 1029:
            case GET_AUTH_TOKEN:
            case GET_ALBUM:
            case GET_PHOTO:
            case GET_THUMBNAILURL:
                Log.E(TAG, "networkError");
                isUsing = false;
                sendNextAccountPhotoRequest(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Busy replies are only logged and, like timeouts, leave the run marked active.
     */
    private void HandleNetworkBusy(int arg1, int arg2, Object obj) {
        switch (arg1) {
            case 250:
            case 360:
            case 520:
            case 1029:
            case GET_AUTH_TOKEN:
            case GET_ALBUM:
            case GET_PHOTO:
            case GET_THUMBNAILURL:
                Log.E(TAG, "The network is busy !");
                break;
            default:
                break;
        }
    }

    /**
     * Advances the run by one step per reply; a null payload is ignored and leaves the run active.
     */
    private void HandleJsonObject(int arg1, int arg2, Object obj) {
        if (obj == null) {
            Log.W(TAG, "HandleJson meet null object ! ");
            return;
        }

        switch (arg1) {
            case GET_AUTH_TOKEN:
                // The auth reply is a String: "true" requests the album list, "false" ends the run
                // and moves to the next account, and any other value does nothing.
                String str = (String) obj;
                if ("true".equals(str)) {
                    GetAlbumListRequest getAlbumList = new GetAlbumListRequest(handler, DataSourceProvider
                            .combineAppServerHostName(siteId)
                            + "/album/getalbum", mContext);
                    getAlbumList.setFusionCode(GET_ALBUM);
                    getAlbumList.getJSONResponse();
                } else if ("false".equals(str)) {
                    Log.I("TAG", "Authenticate fail");
                    isUsing = false;
                    sendNextAccountPhotoRequest(mContext);
                    
                }
                break;
            case GET_ALBUM:
                // Any payload other than a ListHolder ends the run and moves to the next account.
                if (!(obj instanceof ListHolder)) {
                    Log.D(TAG, "GET_ALBUM obj's type is Boolean!!!");
                    isUsing = false;
                    sendNextAccountPhotoRequest(mContext);
                    break;
                }

                @SuppressWarnings("unchecked")
                ListHolder<PhotoOrAlbumInfo> mPhotoOrAlbumListHolder = (ListHolder<PhotoOrAlbumInfo>) obj;
                ArrayList<PhotoOrAlbumInfo> mPhotoorAlbumlist = mPhotoOrAlbumListHolder.responseData;
                // A null album list leaves mMediaSet empty, which leads to the zero-album finish
                // below.
                if(null!=mPhotoorAlbumlist){
                setMediaSets(mPhotoorAlbumlist);
                }
                

                int albumCount = mMediaSet.size();
                if (albumCount >= 0) {
                    Log.D(TAG, "GetPHoto+++++++++mMediaSet.size()====" + albumCount);
                    // When the folder callback returns true the run ends here, with no photo
                    // requests and no preview, and the next account starts.
                    if (mAlbums != null && mFRC!=null && mFRC.doCloudFolders(mAccount.getAccountId(), mAlbums)) {
                        isUsing = false;
                        getSingleton().sendNextAccountPhotoRequest(mContext);
                        break;
                    }

                    // With no albums, 0 equals 0 in finishIfAllAlbumsCounted, so the preview fires
                    // with an empty photo list.
                    if (albumCount == 0) {
                        finishIfAllAlbumsCounted();
                        break;
                    }

                    // Without an album filter one photo request goes out per album, tagged with
                    // its index i; the replies can return in any order.
                    if (mAlbumName == null) {
                        for (int i = 0; i < albumCount; i++) {
                            Log.D(TAG, "GetPHoto,1+++++++++mediaSet====" + mMediaSet.get(i));
                            GetPhotoRequest getphotolist = new GetPhotoRequest(
                                    handler,
                                    DataSourceProvider.combineAppServerHostName(siteId)
                                            + "/album/getalbum",
                                    mContext, mMediaSet.get(i), i);
                            getphotolist.setFusionCode(GET_PHOTO);
                            getphotolist.getJSONResponse();
                        }
                    } else {
                        for (int i = 0; i < albumCount; i++) {
                            // With a filter only the first album whose path matches is requested;
                            // if none matches, no request is sent.
                            if (mAlbumName.equals(mMediaSet.get(i).myPath)) {
                                GetPhotoRequest getphotolist = new GetPhotoRequest(
                                        handler,
                                        DataSourceProvider.combineAppServerHostName(siteId)
                                                + "/album/getalbum",
                                        mContext, mMediaSet.get(i), i);
                                getphotolist.setFusionCode(GET_PHOTO);
                                getphotolist.getJSONResponse();
                                break;
                            }
                        }
                    }
                }
                break;
            case GET_PHOTO:
                // Same type check as the album step: a non-ListHolder payload ends the run.
                if (!(obj instanceof ListHolder)) {
                    Log.D(TAG, "GET_PHOTO obj' type is Boolean111");
                    isUsing = false;
                    sendNextAccountPhotoRequest(mContext);
                    break;
                }

                @SuppressWarnings("unchecked")
                ListHolder<Photo> mPhotoListHolder = (ListHolder<Photo>) obj;
                // A reported total of zero counts the album and returns.
                if (mPhotoListHolder.totalCount == 0) {
                    Log.D(TAG, "There's no photo !");
                    mCountOfAlbum++;
                    finishIfAllAlbumsCounted();
                    break;
                }
                ArrayList<Photo> photos = mPhotoListHolder.responseData;
                // A photo reply that arrives with no albums built is dropped without counting.
                if (mMediaSet.size() > 0) {
                    if (photos != null && photos.size() != 0) {
                        Log.D(TAG, "Gallery-->" + "mPhotoListHolder.responseData.size()-->" + photos.size());
                        String[] paths = addMediaItems(photos);
                        // The first photo's indext selects the album, and its expected item count
                        // is reset to the number of photos actually returned.
                        MediaSet set = mMediaSet.get(photos.get(0).indext);
                        set.setNumExpectedItems(photos.size());
                        set.generateTitle(true);
                        Log.D(TAG, "Gallery-->" + "GET_PHOTO-->photos.size()-->" + photos.size() + "Gallery-->" + "photos.get(0).indext======" + photos.get(0).indext);
                        // Thumbnails are requested for the collected paths, whose skipped slots
                        // are null, tagged with the same album index.
                        GetThumbnailUrlRequest getThumbnailurlrequest = new GetThumbnailUrlRequest(
                                handler,
                                DataSourceProvider.combineAppServerHostName(siteId)
                                        + "/album/getthumbnail",
                                mContext, paths, photos.get(0).indext);
                        getThumbnailurlrequest.setFusionCode(GET_THUMBNAILURL);
                        getThumbnailurlrequest.getJSONResponse();
                    } else {
                        // photos == null or 0
                        Log.D("zym", "Gallery-->" + "GET_PHOTO-->null");
                        // An empty or null photo list counts the album at once, as no thumbnail
                        // reply will follow for it.
                        mCountOfAlbum++;
                        finishIfAllAlbumsCounted();
                    }
                }
                break;
            case GET_THUMBNAILURL:
                if (!(obj instanceof ListHolder)) {
                    Log.D(TAG, "GET_THUMBNAILURL obj's type is Boolean!!!");
                    isUsing = false;
                    sendNextAccountPhotoRequest(mContext);
                    break;
                }
                @SuppressWarnings("unchecked")
                ListHolder<BreviaryInfo> mThumbnailurlListHolder = (ListHolder<BreviaryInfo>) obj;
                ArrayList<BreviaryInfo> shortCut = mThumbnailurlListHolder.responseData;
                // When no photo was collected yet, for example because mPhotoName matched none,
                // the batch is ignored and the album is not counted.
                if (mHiCloudPhotos != null && mHiCloudPhotos.size() != 0 && shortCut != null) {
                    // The album is counted before the size check, so an empty thumbnail batch
                    // raises the count without testing for completion.
                    mCountOfAlbum++;
                    if (shortCut.size() != 0) {
                        int thumbnailSize = shortCut.size();
                        int photoSize = mHiCloudPhotos.size();
                        int indexOfAlbum = shortCut.get(0).indext;
                        for (int i = 0; i < thumbnailSize; i++) {
                            String mPath = shortCut.get(i).path;
                            // The file name is the text after the last char 47 of the thumbnail
                            // path: "/Netdisk/Trip/a.jpg" gives "a.jpg".
                            String eachName = mPath.substring(mPath.lastIndexOf(47) + 1, mPath.length());
                            // A thumbnail goes to the first photo with the same album index and a
                            // case-insensitive name match; later duplicates keep no URL.
                            for (int j = 0; j < photoSize; j++) {
                                if (indexOfAlbum == mHiCloudPhotos.get(j).getAlbumIndex()
                                        && eachName.equalsIgnoreCase(mHiCloudPhotos.get(j).getMediaName())) {
                                    mHiCloudPhotos.get(j).setMediaThumbUrl(shortCut.get(i).url);
                                    break;
                                }
                            }
                        }
                        Log.D(TAG, "countOfAlbum VS mMediaSet.size() = " + mCountOfAlbum + "-------" + mMediaSet.size());
                        // An album is counted when its thumbnail batch arrives, or when its photo
                        // list comes back empty. Each of these checks for completion; here the
                        // preview fires when a thumbnail batch brings the count up to the
                        // number of albums.
                        if (mCountOfAlbum == mMediaSet.size()) {
                            Log.D(TAG, "accountName = " + mAccount.getAccountName() + "----mAccount.getAccountId() = "
                                    + mAccount.getAccountId()
                                    + "  album size = " + mCountOfAlbum + " photo num = "
                                    + mHiCloudPhotos.size());
                            mRequestComplete.doPreView(mAccount, mHiCloudPhotos);
                            isUsing = false;
                            getSingleton().sendNextAccountPhotoRequest(mContext);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Completion check for the paths that count an album without a thumbnail batch; with 3 albums,
     * two thumbnail batches and one empty photo list bring the count to 3 and fire the preview.
     */
    private void finishIfAllAlbumsCounted() {
        if (mCountOfAlbum == mMediaSet.size()) {
            mRequestComplete.doPreView(mAccount, mHiCloudPhotos);
            isUsing = false;
            getSingleton().sendNextAccountPhotoRequest(mContext);
        }
    }

    /**
     * Returns the live list, which the next run clears.
     */
    public ArrayList<MediaInfo> getHiCloudPhotos() {
        return mHiCloudPhotos;
    }
    

    /**
     * Builds the album list from the reply, skipping albums whose isHidden is "1" unless
     * isShowHidden is set; hidden albums get no index and no folder entry.
     */
    public void setMediaSets(ArrayList<PhotoOrAlbumInfo> lists) {
        int listSize = lists.size();
        for (int i = 0; i < listSize; i++) {
            PhotoOrAlbumInfo albumInfo = lists.get(i);
            if (albumInfo.isHidden != null && "1".equals(albumInfo.isHidden) && !isShowHidden) {
                continue;
            }
            MediaSet ms = new MediaSet();
            // The id comes from transformName applied to the album name, while path and display
            // name keep the raw name.
            ms.mId = com.huawei.gallery.utils.Util.transformName(albumInfo.name);
            ms.mHasImages = true;
            ms.mHasVideos = false;
            ms.mPicasaAlbumId = -1;
            ms.myPath = albumInfo.name;
            ms.mName = albumInfo.name;
            if (albumInfo.fileCount == null) {
                ms.setNumExpectedItems(0);
            } else {
                // Integer.valueOf throws NumberFormatException on a non-numeric count, and nothing
                // here catches it.
                ms.setNumExpectedItems(Integer.valueOf(albumInfo.fileCount));
            }
            ms.generateTitle(true);
            // Each album gets four placeholder items with ids 1 to 4, load state 0 and cloud
            // resource 0.
            for (int j = 0; j < 4; j++) {
                MediaItem item = new MediaItem();
                item.mParentMediaSet = ms;
                item.mId = j + 1;
                item.loadState = 0;
                item.cloudRes = 0;
                ms.addItem(item);
            }
            mMediaSet.add(ms);
            // Album size data
            int pCount = albumInfo.fileCount == null ? 0 : Integer.parseInt(albumInfo.fileCount);
            if (pCount > 0) {
                FolderInfo folder = new FolderInfo();
                folder.setDisplayName(albumInfo.name);
                folder.setpCount(pCount);
                mAlbums.add(folder);
            }

        }
    }

    /**
     * Turns a photo batch into MediaInfo entries appended to mHiCloudPhotos and returns the
     * photos' paths for the thumbnail request.
     */
    private String[] addMediaItems(ArrayList<Photo> photos) {
        int size = photos.size();
        // The array always has one slot per photo. Slots of photos skipped for a name mismatch,
        // and slots after a ParseException, stay null.
        String[] paths = new String[size];
        if (size == 0) {
            return paths;
        }

        Log.E(TAG, "mAccount ==" + mAccount);
        int i = 0;
        while (i < size) {
            try {
                Photo photoInfo = photos.get(i);
                // With a photo name set, photos whose name differs are skipped.
                if (mPhotoName != null && !mPhotoName.equals(photoInfo.name)) {
                    i++;
                    continue;
                }
                MediaInfo currentPhoto = new MediaInfo();
                String name = photoInfo.name;
                String pathName = photoInfo.path;
                // The folder is the album's name, as the folder list and the delete request name it:
                // the path ("/Netdisk/<album>/<photo>") between "/Netdisk/" and its last char 47.
                currentPhoto.setFolderName(pathName.substring("/Netdisk/".length(), pathName.lastIndexOf(47)));
                currentPhoto.setAlbumIndex(photoInfo.indext);
                currentPhoto.setMediaName(name);
                currentPhoto.setMediaSize(photoInfo.size);
                currentPhoto.setAccountId(mAccount.getAccountId());

                String createTime = photoInfo.createTime;
                String modifyTime = photoInfo.modifyTime;

                currentPhoto.setMediaCreateDate(createTime);
                currentPhoto.setMediaModifyDate(modifyTime);
                // The display strings are stored as given; the numeric times come from parsing
                // them, or fall back to the current time when either string is null.
                if (createTime != null && modifyTime != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date createSimpleData = dateFormat.parse(createTime);
                    Date modifySimpleData = dateFormat.parse(modifyTime);
                    // Epoch milliseconds divided by 1000 give seconds, truncated to int.
                    currentPhoto.setMediaCreateTime((int) (createSimpleData.getTime() / 1000));
                    currentPhoto.setMediaModifyTime((int) (modifySimpleData.getTime() / 1000));
                } else {
                    currentPhoto.setMediaCreateTime((int) (System.currentTimeMillis() / 1000));
                    currentPhoto.setMediaModifyTime((int) (System.currentTimeMillis() / 1000));
                }

                currentPhoto.setMediaUrl(photoInfo.url);
                // Only kept photos fill their slot, at the same position as in the batch.
                paths[i] = photoInfo.path;
                mHiCloudPhotos.add(currentPhoto);
                i++;
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
        }
        return paths;
    }

    public FolderRequestComplete getFolderRequestComplete() {
        return mFRC;
    }

    /**
     * Set the callback that sees the folder summaries; returning true from it skips the photo step
     * for that account.
     */
    public void setFolderRequestComplete(FolderRequestComplete mFRC) {
        this.mFRC = mFRC;
    }

}
