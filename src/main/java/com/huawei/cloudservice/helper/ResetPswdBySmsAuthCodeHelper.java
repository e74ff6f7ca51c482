/*
 * Resets a phone account's password using an SMS auth code. resetPswdBySmsAuthCode validates its
 * inputs, encrypts the new password and stores a ResetPwdBySMSRequest in mResetPwdBySMS. It then
 * sends that request asynchronously with a message from the inner Handler. When the Handler runs,
 * it checks the stored request's result code and calls the caller's onFinish with an empty Bundle
 * or onError with the server's error code and description.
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.ResetPwdBySMSRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

public class ResetPswdBySmsAuthCodeHelper extends BaseHelper {
	final String TAG = "UpdatePswdBySmsAuthCodeHelper";
	private ResetPwdBySMSRequest mResetPwdBySMS;

	/**
	 * Bound to the constructing thread's looper; the outcome is read from mResetPwdBySMS, not from
	 * the Message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (HttpStatusCode.RESPONSE_RESULT_OK == mResetPwdBySMS.getResultCode()) {
					mRequestHandler.onFinish(new Bundle());
				} else {
					ErrorStatus error = new ErrorStatus(mResetPwdBySMS.getErrorCode(), mResetPwdBySMS.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}

	};

	public ResetPswdBySmsAuthCodeHelper(Context context) {
		super(context);
	}


	public ResetPswdBySmsAuthCodeHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}

	/**
	 * 凭短信验证码重置密码
	 * @param phoneNum
	 * @param newPswd
	 * @param authCode
	 * @throws ParamsErrorException
	 */
	public void resetPswdBySmsAuthCode(String phoneNum, String newPswd,
			String authCode, CloudRequestHandler requestHandler)
			throws ParamsErrorException {
		// Validation runs before the request is created, so a ParamsErrorException leaves the
		// previous mResetPwdBySMS and sends nothing.
		verifyParams(phoneNum, newPswd, authCode);
		mResetPwdBySMS = new ResetPwdBySMSRequest();
		String pswd = PasswordEncrypter.encrypter(newPswd);
		mResetPwdBySMS.setUserAccount(phoneNum);
		// The type is fixed to "2" because verifyParams only accepts numbers that
		// Util.checkAccountType classifies as "2".
		mResetPwdBySMS.setAccountType("2");
		mResetPwdBySMS.setPassword(pswd);
		mResetPwdBySMS.setSmsAuthCode(authCode);
		mResetPwdBySMS.addExcludeErrorCode(HttpStatusCode.PHONE_NOT_EXIST);
		mResetPwdBySMS.addExcludeErrorCode(70002039);
		mResetPwdBySMS.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
		mResetPwdBySMS.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
		sendRequestAsyn(mContext, mResetPwdBySMS, mHandler.obtainMessage(), requestHandler);
	}

	/**
	 * Checks run in the order account, account type, password, code, and the first failure decides
	 * the message. An empty phoneNum and one that Util.checkAccountType does not classify as "2"
	 * both produce "phone number is invalid".
	 */
	private void verifyParams(String phoneNum, String newPswd, String authCode) throws ParamsErrorException {
		if (TextUtils.isEmpty(phoneNum)) {
			throw new ParamsErrorException("phone number is invalid");
		}
		String accountType = Util.checkAccountType(phoneNum);
		if (!"2".equals(accountType)) {
			throw new ParamsErrorException("phone number is invalid");
		}
		if (TextUtils.isEmpty(newPswd)) {
			throw new ParamsErrorException("password is invalid");
		}
		if (TextUtils.isEmpty(authCode)) {
			throw new ParamsErrorException("auth code is invalid");
		}
	}

}
