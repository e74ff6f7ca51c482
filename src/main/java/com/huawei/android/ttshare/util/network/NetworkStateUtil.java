/*
 * Fetches the system WifiManager once, when the class loads, which needs DlnaApplication's context
 * to already exist.
 */
package com.huawei.android.ttshare.util.network;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.huawei.android.ttshare.app.DlnaApplication;

public class NetworkStateUtil {
	private static WifiManager mWiFiManager;
	
	static{
		Context context = DlnaApplication.getDlnaApplicationContext();
		mWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
}
