/*
 * Fetches account parameters from the ZPLServer endpoint and stores them as the account's auth
 * info. appendMainBody sends a ClientGetParameterReq with code 10 that names four parameters: a
 * sid, a secret, photo_num and photo_exp. parseJSONResponse maps the reply into a
 * ClientGetParameterRsp. On code 0 it forwards that response to the handler, saves the four values
 * through AccountHelper.updateAuthInfo, and then, depending on two stored switches, posts messages
 * to start the photo-stream sync and the share-photo sync. Any other code sends message 250 with
 * arg1 1.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientGetParameterReq;
import com.huawei.hicloud.photosharesdk.request.msg.ClientGetParameterRsp;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/* 接口:  AuthToGetParamsRequest
 * 类说明：clientgetparameterreq 用户向服务器请求网盘参数
 */
public class AuthToGetParamsRequest extends JSONRequest {

	public AuthToGetParamsRequest(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}

	@Override
	public boolean getIsMyPhoto() {
		return true;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) throws JSONException {
		LogHelper.e("AuthToGetParamsRequest", "response received");
		//解析到的參數有dbank_secret, dbank_sid
		Gson gson = new Gson();
		// obj.toString() is called before any null check, so the reply object must be non-null for
		// Gson to fill the typed response.
		ClientGetParameterRsp cgpr = gson.fromJson(obj.toString(), ClientGetParameterRsp.class);

		if (cgpr.getCode() == 0) {
			handler.sendMessage(handler.obtainMessage(fusionCode, cgpr));
			if (LogHelper.IS_LOG_OPEN) {
				LogHelper.d("AuthToGetParamsRequest",
						"photo_num:" + cgpr.getParasValue().get("photo_num"));
				
				
				LogHelper.d("AuthToGetParamsRequest",
						"photo_exp:" + cgpr.getParasValue().get("photo_exp"));
			}
			
			// The sid and secret saved here are the values that CheckFileExistRequest and
			// CreateShareFolderRequest read back through AccountHelper.getAuthInfo to sign their
			// parameters.
			AuthInfo authInfo = new AuthInfo();
			authInfo.setSid(cgpr.getParasValue().get("dbank_sid"));
			authInfo.setSecret(cgpr.getParasValue().get("dbank_secret"));
			authInfo.setPhoto_num(cgpr.getParasValue().get("photo_num"));
			authInfo.setPhoto_exp(cgpr.getParasValue().get("photo_exp"));
			AccountHelper.updateAuthInfo(authInfo, context);
			
			// Each switch is read afresh from SwitchHelper, so one reply can request both syncs,
			// with the photo-stream one posted first. The context travels as the message object.
			if (SwitchHelper.getSwitchInfo(context).getPhotoStreamSwitch() && (handler != null)) {
					if (LogHelper.IS_LOG_OPEN)
						LogHelper.i("AuthToGetParamsRequest", "AuthToGetParamsRequest start myphoto");
					handler.sendMessage(handler.obtainMessage(CommonConstants.AuthToGetParamsStartMySync,
					context));					
			}
			
			if (SwitchHelper.getSwitchInfo(context).getSharePhotoSwitch() && (handler != null)) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i("AuthToGetParamsRequest", "AuthToGetParamsRequest start sharephoto");
				handler.sendMessage(handler.obtainMessage(CommonConstants.AuthToGetParamsStartShareSync,
					context));
			}
				
			if (LogHelper.IS_LOG_OPEN)
				LogHelper.d("AuthToGetParamsRequest", "auth success!");

		} else {
			// Failure uses the literal what-code 250 instead of fusionCode, with arg1 1 and the
			// string Error as the object.
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(
						250, 1,
						0, "Error"));
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		ClientGetParameterReq cgpr = new ClientGetParameterReq();
		cgpr.setCode(10);
		cgpr.setInfo("ClientGetParameterReq");

		ArrayList<String> parasName = new ArrayList<String>();
		parasName.add("dbank_sid");
		parasName.add("dbank_secret");
		parasName.add("photo_num");
		parasName.add("photo_exp");
		cgpr.setParasName(parasName);

		Gson gson = new Gson();
		this.jsonData = gson.toJson(cgpr);

	}

	@Override
	public boolean getTopPriority() {
		return true;
	}

}
