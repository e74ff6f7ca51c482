/*
 * Deletes a login account from a user id with a DelAccountRequest sent through BaseHelper.
 * delAccount checks that both arguments are non-empty, lets Util.checkAccountType set the account
 * type, and sends the request with a message from this class's mHandler. BaseHelper forwards that
 * message only once the reply passes its screening. mHandler then reports onFinish with an empty
 * bundle on an OK result, or onError with the request's error code and description.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.helper.exception.ParamsErrorException;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.DelAccountRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class DelAccountHelper extends BaseHelper {

	public final String TYPE_EMAIL = "1";
	public final String TYPE_PHONE = "2";
	public final String TYPE_USER_NAME = "0";

	/**
	 * Replaced on each call and read by mHandler when the reply arrives, so each instance serves
	 * one deletion at a time.
	 */
	private DelAccountRequest mDelAccountRequest;

	public DelAccountHelper(Context mContext) {
		super(mContext);
	}

	public DelAccountHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}

	public void delAccount(String userAccount, String userId,
			CloudRequestHandler requestHandler) throws ParamsErrorException {
		// Throws ParamsErrorException before any request exists, so no callback fires on bad
		// input.
		verifyParams(userAccount, userId);
		mDelAccountRequest = new DelAccountRequest();
		mDelAccountRequest.setUserAccount(userAccount);
		mDelAccountRequest.setUerId(userId);
		mDelAccountRequest.setAccountType(Util.checkAccountType(userAccount));
		sendRequestAsyn(mContext, mDelAccountRequest,
				mHandler.obtainMessage(), requestHandler);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (mDelAccountRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
					mRequestHandler.onFinish(new Bundle());
				} else {
					// Passes the server's own code and description through unchanged, without
					// BaseHelper's localized prompt.
					ErrorStatus error = new ErrorStatus(mDelAccountRequest.getErrorCode(),mDelAccountRequest.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}
	};

	private void verifyParams(String userAccount, String userId)
			throws ParamsErrorException {
		if (TextUtils.isEmpty(userAccount)) {
			throw new ParamsErrorException("user account is invalid");
		}
		if (TextUtils.isEmpty(userId)) {
			throw new ParamsErrorException("userid is invalid");
		}
	}
}
