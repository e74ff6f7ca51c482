/*
 * Adds a phone number or email address as a login account for a user id, using an
 * AddAccountRequest sent asynchronously through BaseHelper. Each public entry checks that its
 * arguments are non-empty and that Util.checkAccountType classifies the account as the expected
 * kind ("2" for phone, "1" for email). It then builds a fresh request and passes it to addAccount.
 * When BaseHelper's screening lets the reply through, it delivers the message obtained from this
 * class's own mHandler, and that handler turns the request's result code into onFinish or onError
 * on the stored CloudRequestHandler.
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.AddAccountRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class AddLoginAccountHelper extends BaseHelper {
    /**
     * Replaced on every add call and read later by mHandler. A second call made before the first
     * reply arrives makes the handler read the newer request, so each instance serves one call at
     * a time.
     */
    private AddAccountRequest mAddAccountRequest;
    
    public AddLoginAccountHelper(Context mContext) {
        super(mContext);
    }

    public AddLoginAccountHelper(Context context, int reqClientType, String appid) {
        super(context, reqClientType, appid);
    }
    
    /**
     * Phone additions carry the auth code, so all three arguments must be non-empty. On bad input
     * ParamsErrorException is thrown before any request is built, and no callback fires.
     */
    public void addPhoneAccount(String phoneNum, String userId, String authCode, CloudRequestHandler requestHandler) throws ParamsErrorException{
        verifyParams(phoneNum, userId, authCode);
        String accountType = Util.checkAccountType(phoneNum);
        if(!"2".equals(accountType)){
            throw new ParamsErrorException("phone number is invalid");
        }
        mAddAccountRequest = new AddAccountRequest();
        mAddAccountRequest.setAccountType("2");
        mAddAccountRequest.setAuthCode(authCode);
        addAccount(phoneNum, userId, requestHandler);
    }
    
    /**
     * Email additions carry no auth code, so only the account and the user id are checked.
     */
    public void addEmailAccount(String email, String userId, CloudRequestHandler requestHandler) throws ParamsErrorException{
        verifyParams(email, userId);
        String accountType = Util.checkAccountType(email);
        if(!"1".equals(accountType)){
            throw new ParamsErrorException("email is invalid");
        }
        mAddAccountRequest = new AddAccountRequest();
        mRequestHandler = requestHandler;
        mAddAccountRequest.setAccountType("1");
        addAccount(email, userId, requestHandler);
    }
    
    /**
     * The five codes below go on the request's exclude list. BaseHelper forwards replies with
     * those codes here instead of reporting them itself, so mHandler reports them through onError
     * with the server's own code and description.
     */
    private void addAccount(String userAccount, String userId, CloudRequestHandler requestHandler){
        mAddAccountRequest.setUserAccount(userAccount);
        mAddAccountRequest.setUerId(userId);
        mAddAccountRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mAddAccountRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        mAddAccountRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
        mAddAccountRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        mAddAccountRequest.addExcludeErrorCode(70002039);
        // BaseHelper sends the message from this class's mHandler back only after the reply passes
        // its error screening.
        sendRequestAsyn(mContext, mAddAccountRequest, mHandler.obtainMessage(), requestHandler);
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mRequestHandler != null){
                if (mAddAccountRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                    mRequestHandler.onFinish(new Bundle());
                } else {
                    ErrorStatus error = new ErrorStatus(mAddAccountRequest.getErrorCode(), mAddAccountRequest.getErrorDesc());
                    mRequestHandler.onError(error);
                }
            }
        }
    };
    
    private void verifyParams(String userAccount, String userId) throws ParamsErrorException{
        if(TextUtils.isEmpty(userAccount)){
            throw new ParamsErrorException("user account is invalid");
        }
        if(TextUtils.isEmpty(userId)){
            throw new ParamsErrorException("userid is invalid");
        }
    }
    

    private void verifyParams(String userAccount, String userId, String authCode) throws ParamsErrorException{
        verifyParams(userAccount, userId);
        if(TextUtils.isEmpty(authCode)){
            throw new ParamsErrorException("auth code is invalid");
        }
    }
}
