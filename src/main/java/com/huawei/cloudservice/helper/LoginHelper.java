/*
 * Logs a user in with an email or a phone number and a password, then stores the account locally
 * before reporting success. emailLogin and phoneLogin validate input and throw
 * ParamsErrorException synchronously. login caches the account, encrypted password and country
 * code in fields, builds the request with device identifiers and sends it asynchronously. When the
 * reply reaches the handler, those fields and the response's user ID, token and site ID are passed
 * to Util.saveUserAccountInfo; a failed login clears the cached fields instead. Subclasses can
 * read mUserId and mServiceToken, which are set on success and emptied on failure.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.helper.exception.ParamsErrorException;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LoginRequest;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

public class LoginHelper extends BaseHelper {
    public static final String USERID_KEY = "userId";

    private String mUserAccount;

    private String mCountryCode;

    private String mAccountType;

    private String mPassword;

    /**
     * Set from the response on success; clearAccountInfo resets it to an empty string when a login
     * fails.
     */
    protected String mUserId;

    /**
     * Holds the TGC when present, otherwise the service token from the response.
     */
    protected String mServiceToken;

    private LoginRequest mLoginRequest;

    private final String TAG = "LoginHelper";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.v(TAG, "deal Login msg");
            if (mRequestHandler != null) {
                if (mLoginRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                    mUserId = mLoginRequest.getUserID();
                    mServiceToken = mLoginRequest.getTgc();
                    // Only the fallback service token is passed to CloudAccount.setAuthToken; a
                    // non-empty TGC is saved locally but not set there.
                    if (TextUtils.isEmpty(mServiceToken)) {
                        mServiceToken = mLoginRequest.getServiceToken();
                        CloudAccount.setAuthToken(mServiceToken);
                    }

                    /* account type is email unless a country code is given or it is a phone login. */
                    String accountType = "1";
                    // Email login passes "" and "1", so it stores "1". Phone login passes "2", so
                    // it stores "2" even with no country code.
                    if(!TextUtils.isEmpty(mCountryCode) || "2".equals(mAccountType)){
                        accountType = "2";
                    }
                    // onFinish is called only after the account is saved. If saving fails, onError
                    // is called instead.
                    if (Util.saveUserAccountInfo(mContext, mUserAccount, accountType, mCountryCode,
                            mPassword, mServiceToken, mLoginRequest.getUserID(),
                            mLoginRequest.getSiteId(), TerminalInfo.getUnitedId(mContext),
                            TerminalInfo.getUnitedType(mContext,
                                    TerminalInfo.getUnitedId(mContext)))) {
                        Bundle bundle = new Bundle();
                        bundle.putString(USERID_KEY, mUserId);
                        mRequestHandler.onFinish(bundle);
                    } else {
                        // Uses the no-argument ErrorStatus, unlike the server-error branch below,
                        // which copies the code and description.
                        mRequestHandler.onError(new ErrorStatus());
                    }

                } else {
                    // Resets the cached account, password, country code, user ID and token to
                    // empty strings; mAccountType keeps its last value.
                    clearAccountInfo();
                    ErrorStatus returnError = new ErrorStatus();
                    returnError.setErrStatus(mLoginRequest.getErrorCode(),
                            mLoginRequest.getErrorDesc());
                    mRequestHandler.onError(returnError);
                }
            }
        }

    };

    public LoginHelper(Context mContext, int appType, String appID) {
        super(mContext, appType, appID);
    }

    public void emailLogin(String email, String password, CloudRequestHandler requestHandler)
            throws ParamsErrorException {

        verifyParams(email, password);

        /* email check. */
        if(!"1".equals(Util.checkAccountType(email))){
            throw new ParamsErrorException("email is invalid");
        }
        login(email, password, "", "1", requestHandler);
    }

    public void phoneLogin(String phoneNum, String password, String countryCode,
            CloudRequestHandler requestHandler) throws ParamsErrorException {

        verifyParams(phoneNum, password);

        /* phone number check */
        if(!"2".equals(Util.checkAccountType(phoneNum))){
            throw new ParamsErrorException("phone number is invalid");
        }
        // countryCode may be null; login turns it into an empty string.
        login(phoneNum, password, countryCode, "2",
                requestHandler);

    }

    private void login(String userAccount, String password, String countryCode, String accountType,
                        CloudRequestHandler requestHandler)
            throws ParamsErrorException {

        mUserAccount = userAccount;
        // The password is encrypted once, and that same value is both sent and later saved with
        // the account.
        mPassword = PasswordEncrypter.encrypter(password);
        mCountryCode = countryCode == null ? "" : countryCode;
        mAccountType = accountType;

        mLoginRequest = new LoginRequest();
        /* get deviceID MHID UUID from properties */
        Util.checkProperties(mContext);
        mLoginRequest.setDeviceId(Util.getProperties(mContext, "DDID"));
        mLoginRequest.setMHID(Util.getProperties(mContext, "MHID"));
        mLoginRequest.setUUID(Util.getProperties(mContext, "UUID"));

        mLoginRequest.setAccountType(accountType);
        mLoginRequest.setUserAccount(userAccount);
        mLoginRequest.setPassword(mPassword);
        // This value is overwritten by the later setReqClientType call, which uses
        // Util.getReqClientType instead of the inherited mReqClientType.
        mLoginRequest.setReqClientType(String.valueOf(mReqClientType));
        mLoginRequest.setDeviceAliasName(TerminalInfo.getDeviceName(mContext));
        mLoginRequest.setDeviceType(TerminalInfo.getDeviceType(mContext));
        mLoginRequest.setPlmn(TerminalInfo.getDevicePLMN(mContext));
        mLoginRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mLoginRequest.setAppId(mAppId);
        mLoginRequest.setLoginChannel(Util.getAppChannel(mContext, mContext.getPackageName()));
        mLoginRequest
                .setReqClientType(Util.getReqClientType(mContext));
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PASSWORD);
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);

        // The reply is handled by mHandler, which reads the fields set above. A second login call
        // before then would replace them.
        sendRequestAsyn(mContext, mLoginRequest, mHandler.obtainMessage(), requestHandler);

    }

    protected final void clearAccountInfo() {
        mUserAccount = "";
        mPassword = "";
        mCountryCode = "";
        mUserId = "";
        mServiceToken = "";
    }

    /**
     * check the input parameters are not empty
     */
    private void verifyParams(String userAccount, String password) throws ParamsErrorException {
        // Only emptiness is checked here; the calling method checks the account's format
        // afterwards.
        if (TextUtils.isEmpty(userAccount)) {
            throw new ParamsErrorException("account is invalid");
        }
        if (TextUtils.isEmpty(password)) {
            throw new ParamsErrorException("password is invalid");
        }

    }

}
