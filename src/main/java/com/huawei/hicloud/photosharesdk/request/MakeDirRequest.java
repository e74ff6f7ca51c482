/*
 * Asks the server to create entries through the nsp.vfs.mkfile service, sending the fileInfo text
 * signed with the account secret. When used on its own, the request reports through the supplied
 * handler. When built with a CreateShareFolderRequest, a reply without failures calls that
 * request's createShare, chaining this step into share creation.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeDirRequest extends JSONRequest {

    private static final String TAG = "=== MakeDirRequest ===";
    private String fileInfo = "";
    private String displayName = "";
    CreateShareFolderRequest shareFolderReq;

    /**
     * Sends to the fixed NSP_URL and reports to the given handler.
     */
    public MakeDirRequest(final Handler handler, final Context context) {
        super(handler, CommonConstants.NSP_URL);
        this.context = context;
        toDbank = true;
    }

    /**
     * Targets the given URL and passes no handler. Success is reported by calling createShare on
     * the given request rather than by sending a message.
     */
    public MakeDirRequest(final CreateShareFolderRequest shareFolderRequest, final String interfaceUrl,
            final Context context) {
        super(interfaceUrl);
        shareFolderReq = shareFolderRequest;
        this.context = context;
        toDbank = true;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(final String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    protected void appendMainBody() {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i("MakeDirRequest--files", this.fileInfo);
        }
        AuthInfo authInfo = AccountHelper.getAuthInfo(context);

        paramsters = new ArrayList<NameValuePair>();
        paramsters.add(new BasicNameValuePair("files", this.fileInfo));
        paramsters.add(new BasicNameValuePair("nsp_sid", authInfo.getSid()));
        paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.mkfile"));
        paramsters.add(new BasicNameValuePair("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000)));
        paramsters.add(new BasicNameValuePair("nsp_key", this.getKeyData(authInfo.getSecret(), paramsters)));

    }

    @Override
    protected boolean parseJSONResponse(final JSONObject json) throws JSONException {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "" + json.toString());
        }
        // The reply counts as success when failList is absent or empty.
        if ((json.has("failList") && (json.getJSONArray("failList").length() == 0)) || !json.has("failList")) {
            if (shareFolderReq != null) {
                shareFolderReq.createShare();
                // Returning true stops onReceiveData from also forwarding the raw JSON.
                return true;
            }
        } else {
            handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
        }
        // This line is reached both after the error above and on success without a chained
        // request. In both cases onReceiveData then forwards the raw JSON as RETURN_JSONOBJECT, so
        // a failure produces two messages.
        return false;
    }


    @Override
    public boolean getTopPriority() {
        return false;
    }

    @Override
    public boolean getIsMyPhoto() {
        return false;
    }
}
