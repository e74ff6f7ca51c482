/*
 * Queries user information for a user ID and returns it to the callback as a Bundle. The Bundle
 * holds a UserInfo under USER_INFO_KEY and a list of UserAccountInfo under ACCOUNT_INFO_KEY. The
 * public getUserInfo always uses the fixed query range flag "1011", and the private overload
 * builds and sends the request. The handler reads that request when the reply is posted. Failures
 * go to onError with the request's error code and description.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetUserInfoRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserAccountInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;

import java.util.ArrayList;

public class GetUserInfoHelper extends BaseHelper {

    private GetUserInfoRequest mGetUserInfoRequest;

    /**
     * Bound to the Looper of the constructing thread. The keys declared after it are static
     * constants, so their position does not matter here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRequestHandler != null) {
                if (mGetUserInfoRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {

                    UserInfo userInfo = mGetUserInfoRequest.getUserInfo();
                    ArrayList<UserAccountInfo> listUserInfo = mGetUserInfoRequest
                            .getUserAccountInfoList();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(USER_INFO_KEY, userInfo);
                    bundle.putParcelableArrayList(ACCOUNT_INFO_KEY, listUserInfo);
                    mRequestHandler.onFinish(bundle);

                } else {
                    ErrorStatus returnError = new ErrorStatus(
                            mGetUserInfoRequest.getErrorCode(), mGetUserInfoRequest
                            .getErrorDesc());
                    mRequestHandler.onError(returnError);

                }
            }
        }

    };

    public static final String USER_INFO_KEY = "userInfo";

    public static final String ACCOUNT_INFO_KEY = "accountInfo";

    public GetUserInfoHelper(Context mContext, int appType, String appID) {
        super(mContext, appType, appID);
    }

    public GetUserInfoHelper(Context mContext) {
        super(mContext);
    }


    public void getUserInfo(String userId, CloudRequestHandler requestHandler) {
        // Callers cannot choose another range; "1011" is passed through unchanged.
        getUserInfo(userId, "1011", requestHandler);
    }

    private void getUserInfo(String userId, String queryRangeFlag, CloudRequestHandler requestHandler) {

        // A new request is made on each call, and a second call before the first reply overwrites
        // the field the handler reads.
        mGetUserInfoRequest = new GetUserInfoRequest();
        mGetUserInfoRequest.setUserID(userId);
        mGetUserInfoRequest.setQueryRangeFlag(queryRangeFlag);
        mGetUserInfoRequest.setExcludeAllErrorCode(true);
        mGetUserInfoRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);

        sendRequestAsyn(mContext, mGetUserInfoRequest, mHandler.obtainMessage(), requestHandler);

    }

}
