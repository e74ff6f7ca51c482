/*
 * Logs the current app out of its service session. It uses the user id and service token read from
 * preferences, plus this app's package name as the app id. logout stores the request in
 * mServiceLogoutRequest and sends it asynchronously. The inner Handler then reads its result code,
 * clearing stored account info and calling onFinish on OK, or calling onError otherwise.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.ServiceLogoutRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class ServiceLogoutHelper extends BaseHelper {
	private ServiceLogoutRequest mServiceLogoutRequest;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (HttpStatusCode.RESPONSE_RESULT_OK == mServiceLogoutRequest.getResultCode()) {
					// Account info is cleared only after the server reports OK.
					Util.invalidateAccountInfo(mContext);
					mRequestHandler.onFinish(new Bundle());
				} else {
					ErrorStatus error = new ErrorStatus(
							mServiceLogoutRequest.getErrorCode(),
							mServiceLogoutRequest.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}
	};


	public ServiceLogoutHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}

	public ServiceLogoutHelper(Context context) {
		super(context);
	}

	/**
	 * The context argument is used only to read preferences and the package name; the request is
	 * sent with the constructor's mContext.
	 */
	public void logout(Context context, CloudRequestHandler requestHandler) {
		mServiceLogoutRequest = new ServiceLogoutRequest();
		mServiceLogoutRequest.setUserID(Util.getInfoFromPrefs(context, "userId"));
		mServiceLogoutRequest.setAppID(Util.getPackageNameEx(context));
		mServiceLogoutRequest.setTokenOrST(Util.getInfoFromPrefs(context, "ServiceToken"));
		
		mServiceLogoutRequest.setExcludeTokenErrorCode(true);
		mServiceLogoutRequest.setExcludeAllErrorCode(true);

		sendRequestAsyn(mContext, mServiceLogoutRequest, mHandler.obtainMessage(), requestHandler);

	}
}
