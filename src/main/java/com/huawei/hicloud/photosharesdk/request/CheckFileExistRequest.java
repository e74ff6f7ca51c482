/*
 * Builds a signed nsp.vfs.getattr call against NSP_URL for the given files string. The parameters
 * are the files string, the stored sid, the service name and a timestamp in whole seconds.
 * getKeyData then derives nsp_key from the stored secret and those four pairs, which is why the
 * key is added last. parseJSONResponse sends no message and returns false.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckFileExistRequest extends JSONRequest {
	private static final String TAG = "CheckFileExistRequest";

	public String files = null;

	public CheckFileExistRequest(Context context) {
		super(CommonConstants.NSP_URL);
		this.context = context;
		toDbank = true;
	}

	@Override
	public boolean getIsMyPhoto() {
		return false;
	}

	public void setFileInfo(String files) {
		this.files = files;
	}

	@Override
	protected void appendMainBody() {
		AuthInfo auth = AccountHelper.getAuthInfo(this.context);

		this.paramsters = new ArrayList<>();
		this.paramsters.add(new BasicNameValuePair("files", files));
		this.paramsters.add(new BasicNameValuePair("nsp_sid", auth.getSid()));
		this.paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.getattr"));
		// Dividing by 1000 drops the milliseconds; for example, 1700000000123 becomes 1700000000.
		this.paramsters.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(System.currentTimeMillis() / 1000)));

		String keyStr = getKeyData(auth.getSecret(), paramsters);

		this.paramsters.add(new BasicNameValuePair("nsp_key", keyStr));
	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) {
		return false;
	}

	@Override
	public boolean getTopPriority() {
		return true;
	}
}
