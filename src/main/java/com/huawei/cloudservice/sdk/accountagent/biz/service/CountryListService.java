/*
 * Service that, on each start, sets the global site id on a country request and launches a
 * CountryListThread to fetch and save the SMS country list, then stops itself without waiting. It
 * offers no binding.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSCountryRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.impl.CountryListThread;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.util.HashMap;

public class CountryListService extends Service {

    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * One request object is created with the service as context and reused by every start, so
     * overlapping starts hand the same instance to separate threads.
     */
    GetSMSCountryRequest request = new GetSMSCountryRequest(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        request.setGlobalSiteId(Util.getGlobalSiteId(this));
        CountryListThread areaThread = new CountryListThread(this, request);
        areaThread.start();

        // The service stops right after starting the thread; stopping the service does not stop
        // the thread, which keeps running.
        stopSelf();
    }

    protected String getAccountName() {
        return map.containsKey("accountName") ? map.get("accountName") : "";
    }
}
