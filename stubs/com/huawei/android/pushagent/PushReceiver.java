/*
 * Stand-in for the push agent's receiver (outside code that can't be had). There is no push
 * service here: getToken only notes that a token was asked for; push messages reach the app
 * through PushProcesser.processPushMessage from whatever delivers them.
 */
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushReceiver extends BroadcastReceiver {
    private static int tokenRequests = 0;

    /** Asks the push service for this app's token; the stand-in has no service to ask. */
    public static synchronized void getToken(Context context) {
        tokenRequests++;
        Log.i("PushReceiver", "push token requested (no push service): " + tokenRequests);
    }

    public static synchronized int getTokenRequests() {
        return tokenRequests;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
