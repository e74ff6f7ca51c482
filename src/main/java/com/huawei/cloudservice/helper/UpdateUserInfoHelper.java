/*
 * Sends a user-info update and reports its outcome to a callback. updateUserInfo rejects a null
 * UserInfo, stores a fresh UpdateUserInfoRequest in mUpdateUserInfoRequest and hands it to the
 * inherited sendRequestAsyn with a message from mHandler. When that message runs, mHandler reads
 * the field and calls the inherited mRequestHandler. A later call replaces the field, possibly
 * before an earlier message has run.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.helper.exception.ParamsErrorException;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.UpdateUserInfoRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;

public class UpdateUserInfoHelper extends BaseHelper {
    final String TAG = "UpdateUserInfoHelper";

    private UpdateUserInfoRequest mUpdateUserInfoRequest;

    public UpdateUserInfoHelper(Context context, int reqClientType, String reqClientId) {
        super(context, reqClientType, reqClientId);
    }

    public void updateUserInfo(UserInfo userInfo, String userId, CloudRequestHandler requestHandler)
            throws ParamsErrorException {

        if (null == userInfo) {
            throw new ParamsErrorException("user info is null");
        }

        mUpdateUserInfoRequest = new UpdateUserInfoRequest();
        mUpdateUserInfoRequest.setUserID(userId);
        mUpdateUserInfoRequest.setUserInfo(userInfo);
        mUpdateUserInfoRequest.setReqClientType(String.valueOf(mReqClientType));
        mUpdateUserInfoRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        sendRequestAsyn(mContext, mUpdateUserInfoRequest, mHandler.obtainMessage(), requestHandler);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the helper, so
     * that thread needs one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != mRequestHandler) {
                // Success gives onFinish an empty Bundle; any other code becomes an ErrorStatus
                // built from the request's error code and description.
                if (mUpdateUserInfoRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                    mRequestHandler.onFinish(new Bundle());
                } else {
                    ErrorStatus error = new ErrorStatus(mUpdateUserInfoRequest.getErrorCode(),
                            mUpdateUserInfoRequest.getErrorDesc());
                    mRequestHandler.onError(error);
                }
            }
        }
    };
}
