/*
 * Reacts to unified-account status broadcasts by calling the registered LoginHandler's onLogout.
 * It does so only when the account agent is in use and the "AccountState" extra equals
 * ACCOUNT_STATE_LOGOUT.
 */
package com.huawei.cloudservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Logout broadcast receiver.
 *
 */
public class LogoutListener extends BroadcastReceiver{
	public static final int ACCOUNT_STATE_LOGOUT = 0;
	public final static String PARA_ACCOUNT_STATE = "AccountState";
	private static final String ACTION_APK_LOGOUT = "com.huawei.android.UnifiedAccount.Status";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(ACTION_APK_LOGOUT.equals(intent.getAction())){
			if (!CloudAccount.checkIsUseAccountAgent(context)) {//only handled when the account agent is in use
				return;
			}
			// A missing extra reads as -1, so it is never taken as a logout.
			int accountState = intent.getIntExtra(PARA_ACCOUNT_STATE, -1);
			if(accountState == ACCOUNT_STATE_LOGOUT){
				//logout
				LoginHandler handler = CloudAccount.getHandler();
				if(handler != null)
					handler.onLogout();
			}
		}
	}
}
