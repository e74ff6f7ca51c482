/*
 * Carries out the directory and share steps on NSP_URL for a CreateShareReqToJPL. mkDir runs a
 * MakeDirRequest that receives this object, and createShare runs this request. That request posts
 * a signed nsp.vfs.share.mk call naming the display name and the path given to the constructor.
 * parseJSONResponse passes a returned sharepath to the owner through createShareToJPL, and calls
 * createShareFolderFail when the reply has none.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建分享目录接口，包含创建目录和创建分享
 */
public class CreateShareFolderRequest extends JSONRequest {

	private static final String TAG = "CreateShareFolderRequest";

	/**
	 * Held from mkDir until createShare drops it.
	 */
	private MakeDirRequest mkDirRequest;

	private CreateShareReqToJPL cShareReq;

	public String dirOrfile = null;

	private String sharePath = null;

	public String displayName = null;

	public CreateShareFolderRequest(CreateShareReqToJPL cShareReqToJPL,
			Handler handler, Context context, String abstractjson) {
		super(handler, CommonConstants.NSP_URL);
		this.cShareReq = cShareReqToJPL;
		this.context = context;
		toDbank = true;
		// The constructor's last argument is the path to share, and it is sent as the path
		// parameter.
		this.sharePath = abstractjson;

		this.setIsCreateShareToDbank(true);
	}

	// 创建Dbank目录
	public void mkDir(String info, String displayName) {
		mkDirRequest = new MakeDirRequest(this, CommonConstants.NSP_URL,
				context);
		this.dirOrfile = info;
		// displayName is stored here because appendMainBody reads it later as the share's name, so
		// mkDir must run before createShare.
		this.displayName = displayName;
		mkDirRequest.setFileInfo(dirOrfile);
		mkDirRequest.setDisplayName(displayName);
		mkDirRequest.setHandler(handler);
		mkDirRequest.getJSONResponse();
		mkDirRequest.setFusionCode(253);
	}

	// 创建分享
	public void createShare() {
		this.getJSONResponse();
		mkDirRequest = null;
	}

	@Override
	protected void appendMainBody() {

		AuthInfo auth = AccountHelper.getAuthInfo(this.context);

		this.paramsters = new ArrayList<>();
		this.paramsters.add(new BasicNameValuePair("name", displayName));
		this.paramsters.add(new BasicNameValuePair("path", sharePath));
		this.paramsters.add(new BasicNameValuePair("nsp_sid", auth.getSid()));
		this.paramsters.add(new BasicNameValuePair("nsp_svc",
				"nsp.vfs.share.mk"));
		// nsp_key is computed with the stored secret over the five pairs above, and then appended
		// after them.
		this.paramsters.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(System.currentTimeMillis() / 1000)));

		String keyStr = getKeyData(auth.getSecret(), this.paramsters);

		this.paramsters.add(new BasicNameValuePair("nsp_key", keyStr));

	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) throws JSONException {

		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, obj.toString() + "");

		// Success is judged only by the presence of a sharepath key, not by any code field.
		if (obj.has("sharepath")) {// 创建成功
			if (cShareReq != null) {
				cShareReq.createShareToJPL(obj.getString("sharepath"));
			}
		} else {// 创建失败
			if (cShareReq != null) {
				cShareReq.createShareFolderFail();
			}
		}
		return true;
	}

	@Override
	public boolean getTopPriority() {
		return true;
	}

}
