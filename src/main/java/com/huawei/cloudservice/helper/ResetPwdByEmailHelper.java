/*
 * Asks the server to start a password reset for an email account. getResetPwdEmail rejects an
 * empty address, or one that Util.checkAccountType does not classify as "1". It then sends a
 * ResetPwdByEMailRequest holding only the address and account type. The inner Handler reads that
 * stored request's result code and calls onFinish with an empty Bundle, or onError with the
 * server's code and description.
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.ResetPwdByEMailRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class ResetPwdByEmailHelper extends BaseHelper {

	/**
	 * Package-private, unlike the request fields of the sibling helpers. Each call overwrites it,
	 * and mHandler reads it when the reply message arrives.
	 */
	ResetPwdByEMailRequest mResetPwdByEMail;

	/**
	 * Bound to the constructing thread's looper; the Message contents are not used.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (HttpStatusCode.RESPONSE_RESULT_OK == mResetPwdByEMail.getResultCode()) {
					mRequestHandler.onFinish(new Bundle());
				} else {
					ErrorStatus error = new ErrorStatus(mResetPwdByEMail.getErrorCode(), mResetPwdByEMail.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}
	};

	public ResetPwdByEmailHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}

	public ResetPwdByEmailHelper(Context context) {
		super(context);
	}

	/**
	 * 邮箱重置密码
	 * @param email
	 * @throws ParamsErrorException
	 */
	public void getResetPwdEmail(String email, CloudRequestHandler requestHandler) throws ParamsErrorException {
		if (TextUtils.isEmpty(email)) {
			throw new ParamsErrorException("email is invalid");
		}
		String accountType = Util.checkAccountType(email);
		if (!"1".equals(accountType)) {
			throw new ParamsErrorException("email is invalid");
		}
		mResetPwdByEMail = new ResetPwdByEMailRequest();
		mResetPwdByEMail.setUserAccount(email);
		// The type "1" matches the check made just above.
		mResetPwdByEMail.setAccountType("1");
		sendRequestAsyn(mContext, mResetPwdByEMail, mHandler.obtainMessage(), requestHandler);
	}

}
