/*
 * Uploads one photo to the cloud after the client is authenticated, with replies handled on a
 * private HandlerThread. sendUploadPhotoRequest first gets the handler from GetUserHandler, which
 * starts that thread on demand. It then checks and saves the account with initRequest and sends a
 * CreateClientRequest with fusion code 1101. MsgHandler runs on the thread and calls
 * sendUploadRequest when the 1101 reply carries "true"; UploadMgr carries out the upload itself.
 * If initRequest fails, or after the 1101 reply arrives, quitUserThread stops the looper and
 * clears mHandler and mHt, so the next call builds a fresh thread.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Upload.CloudUploadProgressHandle;
import com.huawei.stb.cloud.Upload.UploadMgr;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;

public class HicloudUploadRequest {
    private static final String TAG = "HiCloudPhotoRequest";

    private static final int siteId = 1;

    private AccountInfo mAccount = null;

    private String mAlbumName = null;

    private String photoPath = null;

    private Context mContext;

    private Handler mHandler = null;

    /**
     * Created but not started in the constructor; GetUserHandler starts it only when a handler is
     * first needed.
     */
    private HandlerThread mHt;

    // gallery acc location_x
    long location_x;
    // gallery acc location_y
    long location_y;

    public HicloudUploadRequest(AccountInfo account, String setName,
        String photoPath, Context context, long x, long y) {
        Log.D(TAG, "HicloudUploadRequest construct");
        // No thread runs yet. GetUserHandler starts it later, so a request that is constructed but
        // never sent holds no live thread.
        mHt = new HandlerThread("HT");
        mAccount = account;
        this.photoPath = photoPath;
        mAlbumName = setName;
        mContext = context;
        location_x = x;
        location_y = y;
    }

    public void sendUploadRequest() {
        Log.D(TAG, "sendUploadRequest");
        // The manager is obtained from the context on each call. The progress handle is keyed to
        // the same photoPath, and the location values are passed through unchanged.
        UploadMgr uploadMgr = UploadMgr.getInstant(mContext);
        uploadMgr.upload(mContext, photoPath, mAlbumName,
            new CloudUploadProgressHandle(photoPath), location_x, location_y);
    }

    public void sendUploadPhotoRequest() {
        if (mContext != null && mAccount != null
            && !StringUtils.isEmpty(mAccount.getAccountName())) {

            // This call creates and starts the reply thread, so it must come before both branches
            // below, including the quit on failure.
            Log.D(TAG, GetUserHandler().toString());
            if (initRequest(mAccount)) {
                String url = DataSourceProvider.combineUrl(siteId);
                CreateClientRequest AuthRequest = new CreateClientRequest(
                    GetUserHandler(), url, mContext);
                // MsgHandler checks arg1 for 1101 both to start the upload and to decide when to
                // quit the thread.
                AuthRequest.setFusionCode(1101);
                AuthRequest.getJSONResponse();
            } else {
                // When the account check fails, no reply will ever arrive to quit the thread that
                // was just started, so it is quit here.
                quitUserThread(GetUserHandler());
            }

        } else {
            Log.D(TAG, "HiCloudPhotoRequest meet null pointer ! ");
        }
    };

    /**
     * init Request
     */
    public boolean initRequest(AccountInfo account) {

        // Account id 0, an empty name or an empty token returns false before any preference is
        // written.
        int accountId = account.getAccountId();
        String accountName = account.getAccountName();
        String authToken = account.getStrToken();
        if (accountId == 0 || StringUtils.isEmpty(accountName)
            || StringUtils.isEmpty(authToken)) {

            Log.D(TAG, "initRequest meet null pointer ! ");
            return false;
        }

        mAccount.setAccountId(accountId);
        mAccount.setAccountName(accountName);
        mAccount.setStrToken(authToken);

        SharedPreferences.Editor editor = mContext
            .getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        // The token is saved in lower case, so "AbC1" becomes "abc1", while mAccount keeps the
        // original casing.
        editor.putString("authtoken", mAccount.getStrToken().toLowerCase());

        editor.putString("authAccount", mAccount.getAccountName());

        editor.putString("accountType", Constant.HicloudLoginMsg.PICASA_APP_ID);
        editor.putString("AccountState", "1");
        editor.putInt("siteId", siteId);

        editor.commit();
        return true;
    }

    private Handler GetUserHandler() {
        // After quitUserThread sets mHt to null, the next call lands here and builds and starts a
        // new thread with its handler at once.
        if (mHt == null) {
            mHt = new HandlerThread("HT");
            mHt.start();
            mHandler = new MsgHandler(mHt.getLooper());
        }
        // Reached on first use after construction, when mHt exists but has never been started.
        if (mHandler == null) {
            // the looper is only available once the thread runs
            if (mHt.getState() == Thread.State.NEW) {
                mHt.start();
            }
            mHandler = new MsgHandler(mHt.getLooper());
        }

        return mHandler;
    }

    private void quitUserThread(Handler handler) {
        // quit ends the loop without running messages still queued, so any later reply sent to
        // that looper is dropped.
        handler.getLooper().quit();
        // The identity check keeps a handler from an older thread from clearing the fields of a
        // newer one.
        if (mHandler == handler) {
            mHandler = null;
            mHt = null;
        }
    }

    private void HandleTimeout(int arg1, int arg2, Object obj) {
        // Only the listed arg1 codes log; other codes pass through without a log.
        switch (arg1) {
            case 250 :
            case 360 :
            case 520 :
            case 1029 :
            case 1101 :
            case 2000 :
            case 2001 :
            case 2002 :

                Log.E(TAG, "Timeout!!!");
                break;
        }
    }

    private void HandleNetWorkError(int arg1, int arg2, Object obj) {
        switch (arg1) {
            case 250 :
            case 360 :
            case 520 :
            case 1029 :
            case 1101 :
            case 2000 :
            case 2001 :
            case 2002 :
                Log.E(TAG, "networkError");
                break;
        }
    }

    private void HandleNetworkBusy(int arg1, int arg2, Object obj) {
        switch (arg1) {
            case 250 :
            case 360 :
            case 520 :
            case 1029 :
            case 1101 :
            case 2000 :
            case 2001 :
            case 2002 :
                Log.E(TAG, "The network is busy !");
                break;
        }
    }

    private void HandleJsonObject(int arg1, int arg2, Object obj) {
        // A null payload returns early. MsgHandler still quits the thread afterwards for a 1101
        // reply, so the upload never starts.
        if (obj == null) {
            Log.W(TAG, "HandleJson meet null object ! ");
            return;
        }
        switch (arg1) {
            case 1101 :
                Log.D(TAG, "handler ---AUTHCLIENT ");
                // The payload must be a String or the cast throws. Values other than "true" and
                // "false" do nothing, and the thread is still quit afterwards.
                String strMessage = (String)obj;
                if ("true".equals(strMessage)) {
                    Log.D(TAG, "handler ---AUTHCLIENT sendUploadRequest");
                    sendUploadRequest();
                }else if("false".equals(strMessage)){
                    Log.I("TAG","Authenticate fail");
                }
                break;
        }
    }

    /**
     * Runs on mHt's looper, so every handler method below and sendUploadRequest run on that
     * background thread, not on the caller's thread.
     */
    class MsgHandler extends Handler {
        public MsgHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            Log.D(TAG, "handler ---msg " + msg.what);
            switch (msg.what) {
                case 300 :
                    Log.D(TAG, " RETURN_JSONOBJECT ");
                    HandleJsonObject(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 520 :
                    Log.D(TAG, " NETWORK_TIMEOUT_ERROR ");
                    HandleTimeout(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 503 :
                    Log.D(TAG, " NETWORK_BUSY ");
                    HandleNetworkBusy(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 505 :
                    Log.D(TAG, " NETWORK_ERROR ");
                    HandleNetWorkError(msg.arg1, msg.arg2, msg.obj);
                    break;
                case 41 :
                    Log.D(TAG, "INIT_AUTO_UPLOAD_FAIL");
                    break;
                case 40 :
                    Log.D(TAG, "INIT_AUTO_UPLOAD");
                    break;
                case 42 :
                    Log.D(TAG, "You have already logout");
                    // Sleeping blocks the HandlerThread for one second and delays every queued
                    // message.
                    SystemClock.sleep(1000);
                    break;
                case 1 :
                    Log.D(TAG, "HANDLE_INTENT");
                    break;
                case 1098 :
                    Log.D(TAG, "Please login first !");
                    break;
                default :
                    Log.D(TAG, " handleMessageDefaut ======"
                        + msg.what);
            }
            // The quit comes after the switch, so on the success path sendUploadRequest has
            // already been called before the looper stops. For example, what 520 with arg1 1101
            // logs a timeout and then quits, while what 300 with arg1 360 leaves the thread
            // running.
            if (msg.arg1 == 1101 && (msg.what == 300 || msg.what == 520
                || msg.what == 503 || msg.what == 505)) {
                quitUserThread(this);
            }
        }
    }

}
