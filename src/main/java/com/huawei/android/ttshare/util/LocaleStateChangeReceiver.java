/*
 * Declares a broadcast receiver whose onReceive ignores every broadcast it is given.
 */
package com.huawei.android.ttshare.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocaleStateChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
	}

}
