/*
 * Broadcasts ordered error intents for account, folder, storage-space and network failures, each
 * tagged with an integer actionID extra (1000, 2000, 2001, 3001) so receivers can tell them apart.
 * Each method builds its own intent, sends it with sendOrderedBroadcast and no receiver
 * permission, then writes a debug line only when LogHelper.IS_LOG_OPEN is set. Every method except
 * sendAccountError limits the intent to the caller's own package through getPackageInfo. The class
 * holds no state and cannot be instantiated.
 */
package com.huawei.hicloud.photosharesdk.broadcast.sender;

import android.content.Context;
import android.content.Intent;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;

public class ErrorSender {
    private static final String TAG = "BroadCastSender";

    /**
     * 账号错误
     *
     * @param context 线程上下文
     */
    public static void sendAccountError(Context context) {
        Intent errorIntent = new Intent("com.huawei.hicloud.photosharesdk.account");
        errorIntent.putExtra("actionID", 1000);
        context.sendOrderedBroadcast(errorIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.d(TAG, "sendAccountError,cmdid=" + 1000);
        }
    }

    /**
     * 文件夹错误
     *
     * @param context 线程上下文
     * @param dir 文件夹
     */
    public static void sendDirError(Context context, String dir) {
        Intent errorIntent = new Intent("com.huawei.hicloud.photosharesdk.dir");
        // Setting the package means only receivers inside the calling app's package get this
        // broadcast.
        errorIntent.setPackage(getPackageInfo(context));
        errorIntent.putExtra("actionID", 2000);
        errorIntent.putExtra("dir", dir);
        context.sendOrderedBroadcast(errorIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.d(TAG, "sendDirError,cmdid=" + 2000 + "dir=" + dir);
        }
    }

    /**
     * 空间不足错误
     *
     * @param context 线程上下文
     */
    public static void sendNoSpaceError(Context context) {
        // Shares the folder action string with sendDirError; receivers separate the two by
        // actionID, 2001 here against 2000 there, and this one carries no dir extra.
        Intent errorIntent = new Intent("com.huawei.hicloud.photosharesdk.dir");
        errorIntent.setPackage(getPackageInfo(context));
        errorIntent.putExtra("actionID", 2001);
        context.sendOrderedBroadcast(errorIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.d(TAG, "sendNoSpaceError,cmdid=" + 2001);
        }
    }

    /**
     * 网络错误
     *
     * @param context 线程上下文
     */
    public static void sendNetWorkError(Context context) {
        Intent errorIntent = new Intent("com.huawei.hicloud.photosharesdk.network");
        errorIntent.setPackage(getPackageInfo(context));
        errorIntent.putExtra("actionID", 3001);
        context.sendOrderedBroadcast(errorIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.d(TAG, "sendNetWorkError,cmdid=" + 3001);
        }
    }

    /**
     * Returns the caller's package name, used as the target package of each scoped intent.
     */
    private static String getPackageInfo(Context context) {
        return context.getPackageName();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ErrorSender() {
    }

}
