/*
 * Requests an activation email for an address linked to a user account, using a
 * GetActivateEMailURLRequest sent through BaseHelper. getActivateEmail validates both strings,
 * sets the account type from the user account, and excludes EMAIL_NOT_EXIST and EMAIL_VERIFIED.
 * Those two server errors therefore skip BaseHelper's localized prompts and reach this class's
 * mHandler. mHandler turns the final result into onFinish with an empty bundle, or onError with
 * the server code and description.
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetActivateEMailURLRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;


public class GetActivateEMailURLHelper extends BaseHelper {

	/**
	 * Replaced on each call and read by mHandler when the reply arrives, so only one request per
	 * instance should be outstanding.
	 */
	private GetActivateEMailURLRequest mGetActivateEMailURLRequest;

	public GetActivateEMailURLHelper(Context context, int reqClientType,
			String appId) {
		super(context, reqClientType, appId);
	}

	public GetActivateEMailURLHelper(Context context) {
		super(context);
	}
	
	public void getActivateEmail(String userAccount, String email,
			CloudRequestHandler cloudRequestHandler) throws ParamsErrorException{

		verifyParams(userAccount, email);
		mGetActivateEMailURLRequest = new GetActivateEMailURLRequest();
		mGetActivateEMailURLRequest.setUserAccount(userAccount);
		mGetActivateEMailURLRequest.setEmail(email);
		// The type is taken from userAccount, not from email. The request's account type can
		// therefore be any kind, while email has already been checked to be type "1".
		mGetActivateEMailURLRequest.setAccountType(Util
				.checkAccountType(userAccount));
		mGetActivateEMailURLRequest.addExcludeErrorCode(HttpStatusCode.EMAIL_NOT_EXIST);
		mGetActivateEMailURLRequest.addExcludeErrorCode(HttpStatusCode.EMAIL_VERIFIED);
		sendRequestAsyn(mContext, mGetActivateEMailURLRequest,
				mHandler.obtainMessage(), cloudRequestHandler);
		
	}
	
	/**
	 * userAccount only needs to be non-empty. email must also be classified as "1" by
	 * Util.checkAccountType, the same value AddLoginAccountHelper requires for an email.
	 */
	private void verifyParams(String userAccount, String email)
			throws ParamsErrorException {
		if (TextUtils.isEmpty(userAccount)) {
			throw new ParamsErrorException("user account is invalid");
		}

		if (TextUtils.isEmpty(email)) {
			throw new ParamsErrorException("email is invalid");
		} else if (!"1".equals(Util.checkAccountType(email))) {
			throw new ParamsErrorException("email is invalid");
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (mGetActivateEMailURLRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
					mRequestHandler.onFinish(new Bundle());
				} else {
					ErrorStatus error = new ErrorStatus(
							mGetActivateEMailURLRequest.getErrorCode(),
							mGetActivateEMailURLRequest.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}
	};
}
