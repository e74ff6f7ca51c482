/*
 * Asks the server to send an SMS verification code to a phone number for one of four purposes.
 * getSMSAuthCode checks the number and type synchronously, throwing ParamsErrorException before
 * any request is built. It then fills the request with the number, language, a hashed check value
 * and the device PLMN, and sends it asynchronously. When the reply arrives, the handler reads the
 * same request object and calls onFinish with an empty Bundle, or onError with the server's code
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSAuthCodeRequest;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;

public class GetSMSAuthCodeHelper extends BaseHelper {

    private GetSMSAuthCodeRequest mGetSMSAuthCodeRequest;

    /**
     * These are the only values verifyParms accepts for requestType, so a new purpose must also be
     * added to the check there.
     */
    public static final String ACTIVATE_TYPE = "0";
    public static final String RESETPWD_TYPE = "1";
    public static final String BIND_TYPE = "3";
    public static final String REGIST_TYPE = "4";


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRequestHandler != null) {
                if (mGetSMSAuthCodeRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                    Bundle bundle = new Bundle();
                    // The Bundle is empty; callers learn only that the result code was OK.
                    mRequestHandler.onFinish(bundle);
                } else {
                    ErrorStatus returnError = new ErrorStatus(
                            mGetSMSAuthCodeRequest.getErrorCode(), mGetSMSAuthCodeRequest
                            .getErrorDesc());
                    mRequestHandler.onError(returnError);
                }
            }
        }

    };

    public GetSMSAuthCodeHelper(Context mContext, int appType, String appID) {
        super(mContext, appType, appID);
    }

    public GetSMSAuthCodeHelper(Context mContext) {
        super(mContext);
    }

    public void getSMSAuthCode(Context context, String phoneNum, String requestType,
            CloudRequestHandler requestHandler) throws ParamsErrorException {

        verifyParms(phoneNum, requestType);


        // The check value is the MD5 of the number followed by ":Realm". It is lower-cased below
        // before it is sent.
        String verifyCode = MD5.getMD5str(phoneNum + ":Realm");

        mGetSMSAuthCodeRequest = new GetSMSAuthCodeRequest();
        mGetSMSAuthCodeRequest.setUserAccount(phoneNum);
        mGetSMSAuthCodeRequest.setLanguageCode(Util.getLanguage(mContext));
        mGetSMSAuthCodeRequest.setRequestType(requestType);
        // "2" is the same account type that Util.checkAccountType must return for the number in
        // verifyParms.
        mGetSMSAuthCodeRequest.setAccountType("2");
        mGetSMSAuthCodeRequest.setVerifyCode(verifyCode.toLowerCase());
        mGetSMSAuthCodeRequest.setMobilePhone(phoneNum);
        mGetSMSAuthCodeRequest.setPlmn(TerminalInfo.getDevicePLMN(context));
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);

        sendRequestAsyn(mContext, mGetSMSAuthCodeRequest, mHandler.obtainMessage(),
                requestHandler);

    }

    /**
     * verify params
     *
     * @param phoneNum
     *            sms auth account
     * @param requestType
     *            sms auth type
     */
    private void verifyParms(String phoneNum, String requestType) throws ParamsErrorException {
        // Checks run in order: empty number, number not classified as "2", empty type, unknown
        // type. The first failure throws, so no request field is touched.
        if (TextUtils.isEmpty(phoneNum)) {
            throw new ParamsErrorException("phone number is invalid");
        }

        /* phone number check */
        if(!"2".equals(Util.checkAccountType(phoneNum))){
            throw new ParamsErrorException("phone number is invalid");
        }

        if (TextUtils.isEmpty(requestType)) {
            throw new ParamsErrorException("request type is invalid");
        }

        /* request type check */
        if (!ACTIVATE_TYPE.equals(requestType)
                && !RESETPWD_TYPE.equals(requestType)
                && !BIND_TYPE.equals(requestType)
                && !REGIST_TYPE.equals(requestType)) {
            throw new ParamsErrorException("request type is invalid");
        }

    }
}
