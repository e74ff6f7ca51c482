/*
 * Logs an account out: logout builds a request carrying the account id and this device's type, id
 * and terminal type, then hands it to sendRequestAsyn with a message from the inner Handler. That
 * Handler reads the stored request's result code and reports the outcome to the caller's
 * CloudRequestHandler.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LogoutRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.DeviceInfo;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class LogoutHelper extends BaseHelper {
	private LogoutRequest mLogoutRequest;
	
	/**
	 * Bound to the looper of the thread that constructs the helper. It ignores the Message itself
	 * and reads the outcome from mLogoutRequest, the field that logout last set.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (HttpStatusCode.RESPONSE_RESULT_OK == mLogoutRequest.getResultCode()) {
					// Only an OK result clears the locally stored account info; on any other code
					// it is left untouched here.
					Util.invalidateAccountInfo(mContext);
					mRequestHandler.onFinish(new Bundle());
				} else {
					ErrorStatus error = new ErrorStatus(
							mLogoutRequest.getErrorCode(),
							mLogoutRequest.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}
	};

	public LogoutHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}

	public LogoutHelper(Context context) {
		super(context);
	}

	public void logout(String accountId, CloudRequestHandler requestHandler) {
		mLogoutRequest = new LogoutRequest();
		mLogoutRequest.setUserID(accountId);
		DeviceInfo deviceInfo = new DeviceInfo(TerminalInfo.getDeviceType(mContext),
				TerminalInfo.getDeviceId(mContext),
				TerminalInfo.getTerminalType());
		mLogoutRequest.setDeviceInfo(deviceInfo);
		mLogoutRequest.setExcludeTokenErrorCode(true);
		mLogoutRequest.setExcludeAllErrorCode(true);
		sendRequestAsyn(mContext, mLogoutRequest, mHandler.obtainMessage(), requestHandler);
	}
}
