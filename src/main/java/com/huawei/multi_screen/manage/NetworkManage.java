/*
 * Reports whether Wi-Fi and mobile data are connected or connecting, packed into a bit mask built
 * from the two bit constants.
 */
package com.huawei.multi_screen.manage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkManage {
	public final static int NETWORK_WIFI_BIT = 1;

	public final static int NETWORK_MOBILE_BIT = 2;

	public static int getNetworkState(Context context) {
		// The result is 0 for neither, 1 for Wi-Fi only, 2 for mobile only and 3 for both;
		// CONNECTING counts the same as CONNECTED.
		int networkState = 0;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A null mobile state matches neither comparison, so the mobile bit stays clear.
		State mobile = mobileInfo == null ? null : mobileInfo.getState();
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			networkState |= NETWORK_WIFI_BIT;
		}
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			networkState |= NETWORK_MOBILE_BIT;
		}
		return networkState;
	}
}
