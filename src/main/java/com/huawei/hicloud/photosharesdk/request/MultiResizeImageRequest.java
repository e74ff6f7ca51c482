/*
 * Requests resized image URLs from the nsp.vfs.fpe.image.resize service for the files in fileInfo,
 * at the set width and height. Each returned URL is stored in the shared
 * CommonConstants.mBitmapUrlCache under the key used in the reply. No handler is given and
 * parseJSONResponse always returns true, so results reach callers only through that cache.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiResizeImageRequest extends JSONRequest {

    private int width;
    private int height;
    private String fileInfo = null;
    private boolean topPriotity = true;

    public MultiResizeImageRequest(boolean isMyPhoto, final Context context) {
        super(CommonConstants.NSP_URL);
        this.context = context;
        toDbank = true;
        this.isMyPhoto = isMyPhoto;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public String getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(final String fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    protected boolean parseJSONResponse(JSONObject json) throws JSONException {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i("MultiResizeImageRequest", new StringBuilder(String.valueOf(json.toString())).toString());
        }
        Iterator<String> keyIter = json.keys();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            String value = String.valueOf(json.get(key)).replaceAll(" ", "%20").replace("|", "%7C");
            CommonConstants.mBitmapUrlCache.put(key, value.toString());
        }
        return true;
    }

    @Override
    protected void appendMainBody() {
        paramsters = new ArrayList<NameValuePair>();
        paramsters.add(new BasicNameValuePair("files", this.fileInfo));
        paramsters.add(new BasicNameValuePair("height", Integer.toString(this.height)));
        paramsters.add(new BasicNameValuePair("nsp_sid", AccountHelper.getAuthInfo(context).getSid()));
        paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.fpe.image.resize"));
        paramsters.add(new BasicNameValuePair("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000)));
        paramsters.add(new BasicNameValuePair("width", Integer.toString(this.width)));
        paramsters.add(new BasicNameValuePair("nsp_key", this.getKeyData(
                AccountHelper.getAuthInfo(context).getSecret(), paramsters)));

    }

    /**
     * The value comes from the path text in fileInfo, not from the constructor argument. fileInfo
     * must therefore be set before createConnectionTask, which calls this method.
     */
    @Override
    public boolean getIsMyPhoto() {
        return this.fileInfo.contains("/Photoshare/myphoto");
    }

    /**
     * topPriotity has no setter, so this is always true.
     */
    @Override
    public boolean getTopPriority() {
        return this.topPriotity;
    }
}
