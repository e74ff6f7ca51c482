package com.huawei.hicloud.photosharesdk.broadcast.sender;

import android.content.Context;
import android.content.Intent;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;

/**
 * All push events go out on the ".push" action. The actionID, 5001 to 5006, picks the event, and
 * every event carries the same four extras.
 */
public class PushNotifySender {
    private static final String TAG = "BroadCastSender";

    /**
     * 新的邀请
     *
     * @param context ： 上下文
     * @param shareAccount ： 邀请者账号
     * @param shareNickName ： 邀请者昵称
     * @param shareName : 共享相册名
     * @param sharePath : 共享相册路径
     */
    public static void sendNewInvite(Context context, String shareAccount, String shareNickName,
        String shareName, String sharePath) {
        // Here the account and nickname belong to the inviter, as in 5005 and 5006. In 5002 to
        // 5004 they belong to the invitee.
        sendOrderedBroad(context, shareAccount, shareNickName, shareName, sharePath, 5001);
    }

    /**
     * 被邀请人拒绝邀请
     *
     * @param context ：上下文
     * @param shareAccount ： 被邀请人账号
     * @param shareNickName ： 被邀请人昵称
     * @param shareName : 共享相册名字
     * @param sharePath : 共享相册路径
     */
    public static void sendReceiverReject(Context context, String shareAccount, String shareNickName,
        String shareName, String sharePath) {
        sendOrderedBroad(context, shareAccount, shareNickName, shareName, sharePath, 5002);
    }

    /**
     * 被邀请人接受邀请
     *
     * @param context ：上下文
     * @param shareAccount ： 被邀请人账号
     * @param shareNickName ： 被邀请人昵称
     * @param shareName : 共享相册名字
     * @param sharePath : 共享相册路径
     */
    public static void sendReceiverConfirm(Context context, String shareAccount, String shareNickName,
        String shareName, String sharePath) {
        sendOrderedBroad(context, shareAccount, shareNickName, shareName, sharePath, 5003);
    }

    /**
     * 被邀请人退出共享相册
     *
     * @param context ：上下文
     * @param shareAccount ： 被邀请人账号
     * @param shareNickName ： 被邀请人昵称
     * @param shareName : 共享相册名字
     * @param sharePath : 共享相册路径
     */
    public static void sendReceiverCancel(Context context, String shareAccount, String shareNickName, String shareName,
        String sharePath) {
        sendOrderedBroad(context, shareAccount, shareNickName, shareName, sharePath, 5004);
    }

    /**
     * 删除共享相册
     *
     * @param context       ： 上下文
     * @param shareAccount  ： 邀请人账号
     * @param shareNickName ： 邀请人昵称
     * @param shareName     : 共享相册名字
     * @param sharePath     : 共享相册路径
     */
    public static void sendSharerCancel(Context context, String shareAccount, String shareNickName, String shareName,
                                         String sharePath) {
        sendOrderedBroad(context, shareAccount, shareNickName, shareName, sharePath, 5005);
    }

    /**
     * 共享相册改变
     *
     * @param context       ： 上下文
     * @param shareAccount  ： 邀请人账号
     * @param shareNickName ： 邀请人昵称
     * @param shareName     : 共享相册名字
     * @param sharePath     : 共享相册路径
     */
    public static void sendShareFolderChange(Context context, String shareAccount, String shareNickName,
                                             String shareName, String sharePath) {
        sendOrderedBroad(context, shareAccount, shareNickName, shareName, sharePath, 5006);
    }

    /**
     * Shared builder for all push events. The album path goes out under the "dir" key, the same
     * key the error and refresh broadcasts use, so receivers must read it as "dir".
     */
    private static void sendOrderedBroad(Context context, String shareAccount, String shareNickName, String shareName,
        String sharePath, int cmdID) {
        Intent changeIntent = new Intent("com.huawei.hicloud.photosharesdk.push");
        // Restricts delivery to the calling app's package. The broadcast is ordered with no
        // permission, so a receiver may abort it before later ones see it.
        changeIntent.setPackage(getPackageInfo(context));
        changeIntent.putExtra("actionID", cmdID);
        changeIntent.putExtra("shareAccount", shareAccount);
        changeIntent.putExtra("shareNickName", shareNickName);
        changeIntent.putExtra("shareName", shareName);
        changeIntent.putExtra("dir", sharePath);

        context.sendOrderedBroadcast(changeIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            // The nickname is sent but not logged. Labels and values are joined without
            // separators, e.g. "cmdid=5001shareAccount...".
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendpushNotify,").append("cmdid=").append(cmdID).append("shareAccount")
                .append(shareAccount).append("shareName").append(shareName).append("dir").append(sharePath);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    private static String getPackageInfo(Context context) {
        return context.getPackageName();
    }
}
