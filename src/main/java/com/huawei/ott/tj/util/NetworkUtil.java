/*
 * Checks for an active, available network connection through ConnectivityManager.
 */
package com.huawei.ott.tj.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.ttshare.R;

public class NetworkUtil {

    /**
     * 判断网络有没有，没有时弹出提示框
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null || !info.isAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.alert_title).setMessage(R.string.alert_message)
                    .setNegativeButton(R.string.ok, null).create().show();
            return false;
        }
        return true;
    }

    /**
     * Same check as isNetworkAvailable, but shows no dialog.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }
}
