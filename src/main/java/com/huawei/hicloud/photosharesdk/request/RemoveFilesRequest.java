/*
 * Deletes photos through the nsp.vfs.rmfile service. setFileInfo turns a list of SharePhoto
 * objects into a JSON array of their paths. appendMainBody signs and sends that array with reserve
 * set to true. On success, parseJSONResponse reports the whole list back through the handler.
 * setFileInfo must be called before the body is built, or files is sent as an empty string.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFilesRequest extends JSONRequest {

    private static final String TAG = "=== RemoveFilesRequest ===";
    private String fileInfo = "";
    private ArrayList<SharePhoto> photoList = null;
    /**
     * This field hides the inherited isMyPhoto, so only getIsMyPhoto below sees the constructor's
     * value; the inherited field is not changed by this class.
     */
    private boolean isMyPhoto = false;

    public RemoveFilesRequest(final Handler handler, final Context context, boolean isMyPhoto) {
        super(handler, CommonConstants.NSP_URL);
        this.context = context;
        toDbank = true;
        this.isMyPhoto = isMyPhoto;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    /**
     * Keeps the list for the success message and sets fileInfo to a JSON array string of each
     * photo's getDbankPath value, in list order. An empty list gives "[]".
     */
    public void setFileInfo(ArrayList<SharePhoto> photoInfo) {
        this.photoList = photoInfo;
        JSONArray fileNames = new JSONArray();
        for (SharePhoto photo : photoList) {
            fileNames.put(photo.getDbankPath());
        }
        fileInfo = fileNames.toString();
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "" + fileInfo.toString());
        }
    }


    @Override
    protected void appendMainBody() {
        AuthInfo authInfo = AccountHelper.getAuthInfo(context);

        paramsters = new ArrayList<NameValuePair>();
        paramsters.add(new BasicNameValuePair("files", this.fileInfo));
        paramsters.add(new BasicNameValuePair("nsp_sid", authInfo.getSid()));
        paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.rmfile"));
        paramsters.add(new BasicNameValuePair("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000)));
        paramsters.add(new BasicNameValuePair("reserve", "true"));
        paramsters.add(new BasicNameValuePair("nsp_key", this.getKeyData(authInfo.getSecret(), paramsters)));

    }

    @Override
    protected boolean parseJSONResponse(final JSONObject json) throws JSONException {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "" + json.toString());
        }
        // Success needs an empty failList, or neither a failList nor an error key, so a reply
        // carrying only an error key fails here. Success sends arg1=0 with the original photo
        // list; failure sends arg1=1 and "Error". The method always returns true.
        if ((json.has("failList") && (json.getJSONArray("failList").length() == 0))
                || (!json.has("failList") && !json.has("error"))) {
            handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0, photoList));
        } else {
            handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
        }
        return true;
    }


    @Override
    public boolean getTopPriority() {
        return false;
    }

    @Override
    public boolean getIsMyPhoto() {
        return this.isMyPhoto;
    }
}
