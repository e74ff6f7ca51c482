/*
 * Fetches the list of countries for SMS and passes it to the caller's callback in a Bundle under
 * COUNTRY_LIST_KEY, or passes the request's error code and description to onError.
 * getSMSCountryList builds the request and sends it asynchronously, and the handler later reads
 * that same request field when the reply arrives. A second call before the reply therefore
 * replaces the object the handler reads.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSCountryRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;

import java.util.ArrayList;

public class GetCountryListHelper extends BaseHelper {

	private GetSMSCountryRequest mGetSMSCountryRequest;

	/**
	 * Key callers use to read the ArrayList of SMSCountryInfo from the Bundle passed to onFinish;
	 * they must match this exact literal.
	 */
	public static final String COUNTRY_LIST_KEY = "countyList";

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            if (mRequestHandler != null) {
                if (mGetSMSCountryRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                    Bundle bundle = new Bundle();
                    ArrayList<SMSCountryInfo> countryList = mGetSMSCountryRequest.getSMSCountryList();
                    bundle.putParcelableArrayList(COUNTRY_LIST_KEY, countryList);
                    mRequestHandler.onFinish(bundle);
                } else {
                    ErrorStatus returnError = new ErrorStatus(
                            mGetSMSCountryRequest.getErrorCode(), mGetSMSCountryRequest
                            .getErrorDesc());
                    mRequestHandler.onError(returnError);
                }
            }
		}

	};

	public GetCountryListHelper(Context mContext, int appType, String appID) {
		super(mContext, appType, appID);
	}

	public GetCountryListHelper(Context mContext) {
	    super(mContext);
    }

    public void getSMSCountryList(CloudRequestHandler requestHandler) {

        mGetSMSCountryRequest = new GetSMSCountryRequest(mContext);
        // Nothing is returned here; the outcome arrives through mHandler on the thread that
        // created the helper.
        sendRequestAsyn(mContext, mGetSMSCountryRequest, mHandler.obtainMessage(), requestHandler);

    }
}
