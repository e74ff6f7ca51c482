/*
 * Deletes an album or a single photo from the cloud in two network steps that share one Handler.
 * sendDeletePhotoRequest checks the context and account, initRequest saves the account into shared
 * preferences, and a CreateClientRequest is sent with fusion code 1101 and this class's handler.
 * When the handler gets what 300 with arg1 1101 and the string "true", sendDeleteRequest sends a
 * RemoveAlbumRequest with fusion code 360. The reply to that request, what 300 with arg1 360,
 * shows a toast. Timeout, busy and error messages are only logged, so a failed step ends the flow
 * with no retry.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.logic.request.CreateClientRequest;
import com.huawei.gallery.logic.request.RemoveAlbumRequest;
import com.huawei.gallery.struct.MediaBucket;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

public class HicloudDeletePhotoRequest {
    private static final String TAG = "HiCloudPhotoRequest";

    /**
     * The value 1 picks the URL through DataSourceProvider.combineUrl and is also saved under
     * "siteId" in preferences, so the two always match.
     */
    private static final int siteId = 1;

    private AccountInfo mAccount = null;

    private String mAlbumName = null;

    private String mPhotoName = null;

    private Context mContext;

    /**
     * True deletes the whole album named mAlbumName; false deletes only mPhotoName inside that
     * album.
     */
    private boolean isBDir = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. That
     * thread must have a Looper, and every reply below runs on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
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
                    // Sleeps one second on the handler's thread, which holds back every other
                    // message queued for it.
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
        }
    };

    public HicloudDeletePhotoRequest(AccountInfo account, boolean isDir,
        String setName, String photoName, Context context) {
        mAccount = account;
        mPhotoName = photoName;
        mAlbumName = setName;
        isBDir = isDir;
        mContext = context;
    }

    /**
     * sendDelete Request
     */
    public void sendDeleteRequest() {
        Log.D(TAG, "sendDeleteRequest");
        RemoveAlbumRequest getAlbumRequest;
        // The bucket list starts empty and is handed to the request; this class never reads it
        // again.
        ArrayList<MediaBucket> mBucker = new ArrayList<MediaBucket>();
        // Example: for album "Trip" and photo "a.jpg", a directory delete passes only "Trip". A
        // photo delete passes "Trip/a.jpg" and also "a.jpg" as a separate argument.
        if (isBDir) {
            getAlbumRequest = new RemoveAlbumRequest(handler, mBucker,
                mAlbumName, mContext, isBDir);
        } else {
            getAlbumRequest = new RemoveAlbumRequest(handler, mBucker,
                mAlbumName + "/" + mPhotoName, mContext, isBDir, mPhotoName);
        }
        // 360 is the arg1 value HandleJsonObject matches to recognise the delete reply.
        getAlbumRequest.setFusionCode(360);
        getAlbumRequest.getJSONResponse();
    }

    /**
     * send DeletePhoto Request
     */
    public void sendDeletePhotoRequest() {
        // A null context, a null account or an empty account name only logs, so no request is sent
        // and no handler message follows.
        if (mContext != null && mAccount != null
            && !StringUtils.isEmpty(mAccount.getAccountName())) {

            Log.D(TAG, GetUserHandler().toString());
            if (initRequest(mAccount)) {
                String url = DataSourceProvider.combineUrl(siteId);
                CreateClientRequest AuthRequest = new CreateClientRequest(
                    GetUserHandler(), url, mContext);
                // 1101 is the arg1 value HandleJsonObject waits for before it starts the delete.
                AuthRequest.setFusionCode(1101);
                AuthRequest.getJSONResponse();
            }

        } else {
            Log.D(TAG, "HiCloudPhotoRequest meet null pointer ! ");
        }
    };

    /**
     * init Request
     */
    public boolean initRequest(AccountInfo account) {

        // Account id 0, an empty name or an empty token returns false before anything is written.
        // For example, id 7, name "u" and token "" fails.
        int accountId = account.getAccountId();
        String accountName = account.getAccountName();
        String authToken = account.getStrToken();
        if (accountId == 0 || StringUtils.isEmpty(accountName)
            || StringUtils.isEmpty(authToken)) {

            Log.D(TAG, "initRequest meet null pointer ! ");
            return false;
        }

        // Copies the checked values into mAccount. When the caller passes mAccount itself, as
        // sendDeletePhotoRequest does, mAccount keeps the same values.
        mAccount.setAccountId(accountId);
        mAccount.setAccountName(accountName);
        mAccount.setStrToken(authToken);

        // Uses mContext without a null check; sendDeletePhotoRequest verifies it before calling.
        SharedPreferences.Editor editor = mContext
            .getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        // The token is stored in lower case, so "AbC1" is saved as "abc1", while mAccount keeps
        // the original casing.
        editor.putString("authtoken", mAccount.getStrToken().toLowerCase());

        editor.putString("authAccount", mAccount.getAccountName());

        editor.putString("accountType", Constant.HicloudLoginMsg.PICASA_APP_ID);
        editor.putString("AccountState", "1");
        editor.putInt("siteId", siteId);

        // commit writes synchronously, so the values are stored before CreateClientRequest is
        // built.
        editor.commit();
        return true;
    }

    private Handler GetUserHandler() {
        return handler;
    }

    private void HandleTimeout(int arg1, int arg2, Object obj) {
        // Only the listed arg1 codes log an error; any other code passes through without a log.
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
        // A null payload stops handling for every code, including a 1101 reply, so the delete
        // never starts.
        if (obj == null) {
            Log.W(TAG, "HandleJson meet null object ! ");
            return;
        }
        switch (arg1) {
            case 360 :
                Toast.makeText(mContext, "REMOVE_ALBUM", Toast.LENGTH_LONG)
                    .show();
                Log.D(TAG, "msg ---REMOVE_ALBUM");
                break;
            case 1101 :
                // The 1101 payload must be a String or this cast throws. Any value other than
                // "true" or "false" does nothing.
                String strMessage = (String)obj;
                if ("true".equals(strMessage)) {
                    sendDeleteRequest();
                }else if("false".equals(strMessage)){
                    Log.I("TAG","Authenticate fail");
                }
                break;
        }
    }

    /**
     * Callback contract that hands an account together with a list of MediaInfo items to the
     * implementer.
     */
    public interface RequestComplete {
        public void doPreView(AccountInfo accountInfo, ArrayList<MediaInfo> mediaList);
    }
}
