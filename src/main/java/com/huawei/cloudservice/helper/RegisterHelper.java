/*
 * Registers a new account, either by phone number with an SMS auth code or by email, optionally
 * with extra UserInfo. Each public entry first rejects an empty account or password. It then
 * requires Util.checkAccountType to report "2" for phoneRegister or "1" for emailRegister,
 * throwing ParamsErrorException before any request exists. doRegister fills one RegisterRequest,
 * keeps it in mRegisterRequest and sends it asynchronously. The inner Handler then reads that
 * field's result code and calls onFinish with an empty Bundle, or onError with the server's code
 * and description.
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.RegisterRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

public class RegisterHelper extends BaseHelper {
	final String TAG = "RegisterHelper";
	/**
	 * Holds the request of the most recent call, and the Handler reads its result from here. A new
	 * call made before the previous reply arrives therefore replaces what that reply is read from.
	 */
	private RegisterRequest mRegisterRequest;

	/**
	 * Bound to the constructing thread's looper; the result comes from mRegisterRequest, not from
	 * the Message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (HttpStatusCode.RESPONSE_RESULT_OK == mRegisterRequest.getResultCode()) {
					mRequestHandler.onFinish(new Bundle());
				} else {
					ErrorStatus error = new ErrorStatus(mRegisterRequest.getErrorCode(), mRegisterRequest.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}

	};

	public RegisterHelper(Context context) {
		super(context);
	}


	public RegisterHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}

	/**
	 * 手机号注册
	 * @param phoneNum
	 * @param pswd
	 * @param authCode
	 * @param userInfo
	 * @throws ParamsErrorException
	 */
	public void phoneRegister(String phoneNum, String pswd, String authCode,
			UserInfo userInfo, CloudRequestHandler requestHandler) throws ParamsErrorException {
		// The emptiness checks run first, so Util.checkAccountType is only reached with a
		// non-empty number.
		veriryParams(phoneNum, pswd);
		String accountType = Util.checkAccountType(phoneNum);
		if (!"2".equals(accountType)) {
			throw new ParamsErrorException("phone number is invalid");
		}
		// Phone registration requires the SMS code, while email registration passes null in its
		// place.
		if (TextUtils.isEmpty(authCode)) {
			throw new ParamsErrorException("authcode is invalid");
		}
		doRegister(phoneNum, pswd, authCode, "2", userInfo, requestHandler);
	}

	/**
	 * 手机号注册
	 * @param phoneNum
	 * @param pswd
	 * @param authCode
	 * @throws ParamsErrorException
	 */
	public void phoneRegister(String phoneNum, String pswd, String authCode, CloudRequestHandler requestHandler) throws ParamsErrorException {
		// Delegates with a null UserInfo, which doRegister replaces with a fresh UserInfo.
		phoneRegister(phoneNum, pswd, authCode, null, requestHandler);
	}

	
	/**
	 * 邮箱注册
	 * @param email
	 * @param pswd
	 * @throws ParamsErrorException
	 */
	public void emailRegister(String email, String pswd, CloudRequestHandler requestHandler) throws ParamsErrorException {
		emailRegister(email, pswd, null, requestHandler);
	}

	/**
	 * 邮箱注册
	 * @param email
	 * @param pswd
	 * @param userInfo
	 * @throws ParamsErrorException
	 */
	public void emailRegister(String email, String pswd, UserInfo userInfo, CloudRequestHandler requestHandler)
			throws ParamsErrorException {
		veriryParams(email, pswd);
		String accountType = Util.checkAccountType(email);
		if (!"1".equals(accountType)) {
			throw new ParamsErrorException("email is invalid");
		}
		// Email registration sends no auth code, and its account type is fixed to the "1" just
		// checked.
		doRegister(email, pswd, null, "1", userInfo, requestHandler);
	}

	private void doRegister(String userAcct, String pswd, String authCode,
			String acctType, UserInfo userInfo, CloudRequestHandler requestHandler)
			throws ParamsErrorException {
		// A caller-supplied UserInfo is modified in place: its language code is overwritten with
		// the device language.
		if (null == userInfo) {
			userInfo = new UserInfo();
		}
		userInfo.setLanguageCode(Util.getLanguage(mContext));
		// Only the encrypted password is placed on the request; the plain one is not stored.
		String encryptedPswd = PasswordEncrypter.encrypter(pswd);
		mRegisterRequest = new RegisterRequest();
		mRegisterRequest.setUserInfo(userInfo);
		mRegisterRequest.setUserAccount(userAcct);
		mRegisterRequest.setPassword(encryptedPswd);
		mRegisterRequest.setAuthCode(authCode);
		mRegisterRequest.setAccountType(acctType);
		mRegisterRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
		mRegisterRequest.setPlmn(TerminalInfo.getDevicePLMN(mContext));
		mRegisterRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
		mRegisterRequest.addExcludeErrorCode(70002039);
		mRegisterRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
		sendRequestAsyn(mContext, mRegisterRequest, mHandler.obtainMessage(), requestHandler);
	}

	/**
	 * Checks emptiness only. Format is checked by the callers through Util.checkAccountType after
	 * this passes.
	 */
	private void veriryParams(String userAcct, String pswd) throws ParamsErrorException {
		if (TextUtils.isEmpty(userAcct)) {
			throw new ParamsErrorException("account is invalid");
		}
		if (TextUtils.isEmpty(pswd)) {
			throw new ParamsErrorException("password is invalid");
		}
	}

}
