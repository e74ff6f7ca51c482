/*
 * Asks for file attributes by sending form parameters with nsp_svc "nsp.vfs.getattr", keyed with
 * nsp_key derived from the account secret. When built for a DownloadFileRequest, the first
 * successList entry's url and size are passed to that request's startDownload, and connection
 * errors are forwarded to it. When built with a Handler, downReq stays null and a parsed response
 * starts nothing.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileInfoRequest extends JSONRequest {

	/**
	 * Holds a JSON array string of remote paths; only the first successList entry of the reply is
	 * used.
	 */
	private String mFileInfo = "";

	DownloadFileRequest downReq;

	public GetFileInfoRequest(Handler handler, Context context, boolean ismyPhoto) {
		super(handler, CommonConstants.NSP_URL);
		this.context = context;
		toDbank = true;
		isMyPhoto = ismyPhoto;
	}

	public GetFileInfoRequest(DownloadFileRequest downReq, String url,
			Context context, boolean ismyPhoto) {
		// No handler is given here; DownloadFileRequest supplies one through setHandler.
		super(url);
		this.context = context;
		this.downReq = downReq;
		toDbank = true;
		isMyPhoto = ismyPhoto;
	}


	public String getFileInfo() {
		return mFileInfo;
	}

	public void setFileInfo(String mFileInfo) {
		this.mFileInfo = mFileInfo;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		if(LogHelper.IS_LOG_OPEN){
			LogHelper.i("JSON Response: ",json.toString());
		}
		// A missing or empty successList starts no download and posts nothing, yet parsing still
		// returns true.
		if (json.has("successList")) {
			JSONArray newAppArray = json.getJSONArray("successList");
			int len = newAppArray.length();
			if (len > 0) {
				JSONObject jsonInfo = newAppArray.getJSONObject(0);

				if (jsonInfo != null) {
					String url = jsonInfo.getString("url");
					// The size is read as text and parsed with Long.parseLong, which throws
					// NumberFormatException if it is not numeric.
					String sizeStr = jsonInfo.getString("size");
					if (downReq != null) {
						downReq.startDownload(url,Long.parseLong(sizeStr));
					}
				}
			}

		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		AuthInfo authInfo = AccountHelper.getAuthInfo(context);
		paramsters = new ArrayList<>();
		paramsters
				.add(new BasicNameValuePair("fields",
						"[\"size\", \"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));
		paramsters.add(new BasicNameValuePair("files", mFileInfo));
		// nsp_key is added last, and getKeyData receives the list as it stands then, so a
		// parameter added after it would not be among those passed.
		paramsters.add(new BasicNameValuePair("nsp_sid", authInfo.getSid()));
		paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
		// The timestamp is in whole seconds, so 1700000000123 ms becomes "1700000000".
		paramsters.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(System.currentTimeMillis() / 1000)));
		paramsters.add(new BasicNameValuePair("nsp_key", getKeyData(
				authInfo.getSecret(), paramsters)));
	}

	@Override
	public void onConnError(int errorCode, String errorMessage) {
		if(LogHelper.IS_LOG_OPEN){
		LogHelper.i("GetFileInfoRequest", "onConnError " + httpRequestUrl
				+ errorMessage);
		}
		// Only connection errors are passed on to the download request here.
		if (downReq != null) {
			downReq.onConnError(errorCode, errorMessage);
		}
	}

	@Override
	public boolean getIsMyPhoto() {
		return isMyPhoto;
	}

	@Override
    public boolean getTopPriority() {
        return false;
    }
}
