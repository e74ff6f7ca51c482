/*
 * Broadcast receiver that logs the action of each intent it receives and takes no other action.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.stb.cloud.Util.Log;

public class HiCloudAccountReceiver extends BroadcastReceiver {
    private static final String TAG = "HiCloudAccountReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.D(TAG, "action = " + action);
    }
}
