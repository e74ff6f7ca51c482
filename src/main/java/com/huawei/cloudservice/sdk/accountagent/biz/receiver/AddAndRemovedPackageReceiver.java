/*
 * Receives package broadcasts and, only when the account agent is in use and the changed package
 * is com.huawei.accountagent, hands the intent to a background thread. That thread invalidates the
 * cached account info for both the added and the removed action, so the work runs off the
 * broadcast callback.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

/**
 * Registration package add and delete broadcast receiver
 */
public class AddAndRemovedPackageReceiver extends BroadcastReceiver
{
    static final String LOG_TAG = "AddAndRemovedPackageReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (CloudAccount.checkIsUseAccountAgent(context)) {
            try {
                String action = intent.getAction();
                Log.d(LOG_TAG, "PackageReceiver:onReceive(action: " + action + " myPkgName:" + context.getPackageName() + ")");

                // The package name comes from the intent data URI's scheme-specific part; a
                // missing data URI throws a NullPointerException, which the RuntimeException catch
                // below logs.
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.v(LOG_TAG, "packageName=" + packageName + " action=" + action);

                if ("com.huawei.accountagent".equals(packageName)) {
                    new PackageReceiverThread(context, intent).start();
                }
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "mPackageReceiver,RuntimeException=" + e.toString(), e);
            }
        }
    }

    /**
     * Non-static inner thread holding the context and intent; any exception during invalidation is
     * logged rather than propagated.
     */
    class PackageReceiverThread extends Thread {

        Context context = null;
        Intent intent = null;

        public PackageReceiverThread(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            try {
                String action = intent.getAction();

                // Both branches do the same invalidation; any other action does nothing.
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    Util.invalidateAccountInfo(context);
                }else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    Util.invalidateAccountInfo(context);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "mPackageReceiver,RuntimeException=" + e.toString(), e);
            }
        }
    }
}
