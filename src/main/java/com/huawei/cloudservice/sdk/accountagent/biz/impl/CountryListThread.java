/*
 * Runs a country-list request on a worker thread and stores the resulting SMS country list through
 * Util when the request returned at least one entry.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.impl;

import android.content.Context;

import com.huawei.cloudservice.sdk.accountagent.biz.http.BaseThread;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSCountryRequest;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

/**
 * Fetches the SMS country list and saves it when it is not empty
 */

public class CountryListThread extends BaseThread {
    private GetSMSCountryRequest request;
    private Context context;

    public CountryListThread(Context context, GetSMSCountryRequest request) {
		this.request = request;
		this.context = context;
	}

    @Override
    public void run() {
        // runThread runs the request in this thread before the list is read; a null or empty list
        // skips the save, so nothing is written when the request yields no countries.
        this.runThread(this.context, this.request, 5);
        if (this.request.getSMSCountryList() != null
                && this.request.getSMSCountryList().size() > 0)
        {
            Util.saveSMSAvailableCountryInfo(this.request.getSMSCountryList());
        }
    }
}
