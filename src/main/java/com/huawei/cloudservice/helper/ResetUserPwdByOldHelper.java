/*
 * Changes an account's password given the old one and, on success, logs in again with the new one.
 * resetUserPwdByOld validates the inputs, keeps the account and both forms of the new password in
 * fields, and sends an UpdateUserPwdByOldRequest with the encrypted old and new passwords. When
 * the inner Handler sees an OK result, it starts a phone or email login through LoginHelper, whose
 * outcome reaches the caller only through InnerRequestHandler. A failed change goes straight to
 * the caller's onError. The fields written by resetUserPwdByOld must therefore stay unchanged
 * until that login has started.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.helper.exception.ParamsErrorException;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.UpdateUserPwdByOldRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

public class ResetUserPwdByOldHelper extends BaseHelper {
	final String TAG = "UpdateUserPwdHelper";
	private String mUserAccount;
	/**
	 * mPassword holds the encrypted new password sent in the request. mPasswordOri keeps the plain
	 * new password, because the relogin in mHandler passes it to LoginHelper.
	 */
	private String mPassword;
	private String mPasswordOri;
	
	private UpdateUserPwdByOldRequest mUpdatePwdRequest;
	/**
	 * These are named forms of the account-type strings; the Handler below compares with the
	 * literal "2" instead.
	 */
	public final String TYPE_EMAIL = "1";
	public final String TYPE_PHONE = "2";
	public final String TYPE_USER_NAME = "0";
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mRequestHandler != null) {
				if (HttpStatusCode.RESPONSE_RESULT_OK == mUpdatePwdRequest.getResultCode()) {

					// relogin use new pass

					String strLoginName = Util.getPackageNameEx(mContext);
					LoginHelper login = new LoginHelper(mContext, mReqClientType, strLoginName);

					try {
						// An account classified as "2" logs in by phone with the device's country
						// code; every other type goes through emailLogin.
						String proxyValue = Util.checkAccountType(mUserAccount);
						if (proxyValue.equals("2")) {
							login.phoneLogin(mUserAccount, mPasswordOri, Util.getCountryCode(mContext), InnerRequestHandler);
						} else {
							login.emailLogin(mUserAccount, mPasswordOri, InnerRequestHandler);
						}
					} catch (ParamsErrorException e) {
						e.printStackTrace();
					}

				} else {
					ErrorStatus error = new ErrorStatus();
					error.setErrStatus(mUpdatePwdRequest.getErrorCode(),
							mUpdatePwdRequest.getErrorDesc());
					mRequestHandler.onError(error);
				}
			}
		}

	};

	public ResetUserPwdByOldHelper(Context context) {
		super(context);
	}


	public ResetUserPwdByOldHelper(Context context, int reqClientType, String appid) {
		super(context, reqClientType, appid);
	}
	
	/**
	 * 凭旧密码修改密码，成功后用新密码重新登录
	 * @param userAccount
	 * @param oldPassword
	 * @param newPassword
	 * @throws ParamsErrorException
	 */
	public void resetUserPwdByOld(String userAccount, String oldPassword, String newPassword, CloudRequestHandler requestHandler) 
			throws ParamsErrorException {
		// Validation comes first, so on failure no field is written and no request is sent.
		verifyParams(userAccount, oldPassword, newPassword);
		mUserAccount = userAccount;
		mPassword = PasswordEncrypter.encrypter(newPassword);
		mPasswordOri = newPassword;
		mUpdatePwdRequest = new UpdateUserPwdByOldRequest();
		mUpdatePwdRequest.setUserAccount(mUserAccount);
		mUpdatePwdRequest.setOldPassword(PasswordEncrypter.encrypter(oldPassword));
		mUpdatePwdRequest.setNewPassword(mPassword);
		mUpdatePwdRequest.addExcludeErrorCode(HttpStatusCode.OLD_PWD_ERROR);
		
		sendRequestAsyn(mContext, mUpdatePwdRequest, mHandler.obtainMessage(), requestHandler);
	}


	private void verifyParams(String userAcct, String oldPswd, String newPswd) throws ParamsErrorException {
		if (TextUtils.isEmpty(userAcct)) {
			throw new ParamsErrorException("account is invalid");
		}
		
		if (TextUtils.isEmpty(oldPswd)) {
			throw new ParamsErrorException("old password is invalid");
		}
		
		if (TextUtils.isEmpty(newPswd)) {
			throw new ParamsErrorException("new password is invalid");
		}
		
		// The passwords are compared as plain text before encryption, so identical old and new
		// passwords are rejected locally.
		if (newPswd.equals(oldPswd)) {
			throw new ParamsErrorException("new password and old password are the same");
		}
	}
	
	/**
	 * Relays the relogin outcome to the caller. Success reports onFinish with a null Bundle rather
	 * than the login's Bundle, and a login failure's ErrorStatus is passed on unchanged.
	 */
	CloudRequestHandler InnerRequestHandler  = new CloudRequestHandler() {

		@Override
		public void onFinish(Bundle bundle) {
			Log.v(TAG, "relogin succ");
			
			mRequestHandler.onFinish(null);
		}

		@Override
		public void onError(ErrorStatus error) {
			Log.v(TAG,
					"relogin failed: "
							+ error.getErrorReason());
			
			mRequestHandler.onError(error);
		}

	};
}
