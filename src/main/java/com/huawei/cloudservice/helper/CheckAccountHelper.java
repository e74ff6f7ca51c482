/*
 * Asks the server whether an account name exists, sending a CheckHasPwdAccount request through
 * BaseHelper with the type that Util.checkAccountType assigns. checkHasPwdAccount rejects empty
 * input, builds the request and excludes ERROR_PARAMS, so that error reaches this class's mHandler
 * with the server description instead of BaseHelper's prompt. On a reply that passes screening,
 * mHandler reads the cloud account type from the request and reports it as the boolean
 * "accountIsExist" in the onFinish bundle.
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
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.CheckHasPwdAccount;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class CheckAccountHelper extends BaseHelper {
    private final String TAG = "CheckAccountHelper";
    /**
     * Replaced on each call and read by mHandler when the reply arrives, so each instance serves
     * one check at a time.
     */
    CheckHasPwdAccount mCheckHasPwdAccount;

    public CheckAccountHelper(Context context) {
        super(context);
    }

    public CheckAccountHelper(Context context, int reqClientType, String appId) {
        super(context, reqClientType, appId);
    }

    public void checkHasPwdAccount(String userAccount, CloudRequestHandler requestHandler)
            throws ParamsErrorException {
        if (TextUtils.isEmpty(userAccount)) {
            throw new ParamsErrorException("account is invalid");
        }
        mCheckHasPwdAccount = new CheckHasPwdAccount();
        mCheckHasPwdAccount.setAccountType(Util.checkAccountType(userAccount));
        mCheckHasPwdAccount.setUserAccount(userAccount);
        mCheckHasPwdAccount.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        sendRequestAsyn(mContext, mCheckHasPwdAccount, mHandler.obtainMessage(), requestHandler);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRequestHandler != null) {
                if (mCheckHasPwdAccount.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                    // "0" maps to accountIsExist false, and any other non-empty value maps to
                    // true; for example, "1" gives true.
                    String exist =mCheckHasPwdAccount.getCloudAccountType();
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(exist)) {
                        if (exist.equals("0")) {
                            Log.i(TAG, "account is not exist");
                            bundle.putBoolean("accountIsExist", false);
                        } else {
                            Log.i(TAG, "account is exist");
                            bundle.putBoolean("accountIsExist", true);
                        }
                        mRequestHandler.onFinish(bundle);
                    }
                } else {
                    // A non-OK result reaches this branch only when BaseHelper forwarded it, for
                    // instance the excluded ERROR_PARAMS. Its server code and description are
                    // passed on unchanged.
                    ErrorStatus error = new ErrorStatus();
                    error.setErrStatus(mCheckHasPwdAccount.getErrorCode(),
                            mCheckHasPwdAccount.getErrorDesc());
                    mRequestHandler.onError(error);
                }
            }
        }
    };
}
