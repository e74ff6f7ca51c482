/*
 * Broadcasts ordered UI-refresh intents on one shared action string, each told apart by an integer
 * actionID extra and carrying extras such as a folder path, folder and operation types, a state
 * code or account lists. Each sender that broadcasts scopes its intent to the calling app's
 * package, sends it without a receiver permission, and logs details only when
 * LogHelper.IS_LOG_OPEN is set. The folder and content refresh methods first ask
 * UIRefreshController whether to skip the notification as a storm; it returns false for every key,
 * so both always send. sendIsHwAccount first splits an account-to-uid map into two lists.
 */
package com.huawei.hicloud.photosharesdk.broadcast.sender;

import android.content.Context;
import android.content.Intent;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only static helpers; no instance state is kept between calls.
 */
public class UIRefreshSender {
    /**
     * Same tag as ErrorSender, so the broadcast senders all log under one name.
     */
    private static final String TAG = "BroadCastSender";

    /**
     * 刷新文件夹
     *
     * @param context 上下文
     * @param dir 文件夹路径
     * @param folderType 文件夹类型
     * @param operType 操作类型
     */
    public static void sendFolderChange(Context context, String dir, int folderType, int operType) {
        // The storm key is the fixed string "DIR", so one decision covers every folder whatever
        // dir, folderType or operType is passed; sendContentChange instead builds a key per folder
        // and operation.
        if (UIRefreshController.isSormNotify("DIR")) {
            if (LogHelper.IS_LOG_OPEN) {
                StringBuilder strBuilder2 = new StringBuilder(128);
                strBuilder2.append("storm notify: ").append("sendFolderChange,").append("cmdid=")
                    .append(4000).append("dir").append(dir).append("folderType")
                    .append(folderType).append("operType").append(operType);
                LogHelper.d(TAG, strBuilder2.toString());
            }
        } else {
            Intent folderChangeIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
            folderChangeIntent.setPackage(getPackageInfo(context));
            // 4001 is the folder-change code; changes to a folder's content go out as 4000 from
            // sendContentChange.
            folderChangeIntent.putExtra("actionID", 4001);
            folderChangeIntent.putExtra("dir", dir);
            folderChangeIntent.putExtra("folderType", folderType);
            folderChangeIntent.putExtra("operType", operType);
            // Ordered delivery calls receivers one at a time by priority, and any receiver may
            // abort the broadcast before later ones see it.
            context.sendOrderedBroadcast(folderChangeIntent, null);
            if (LogHelper.IS_LOG_OPEN) {
                StringBuilder strBuilder = new StringBuilder(128);
                strBuilder.append("sendFolderChange,").append("cmdid=").append(4001)
                    .append("dir").append(dir).append("folderType").append(folderType).append("operType")
                    .append(operType);
                LogHelper.d(TAG, strBuilder.toString());
            }
        }
    }

    /**
     * 创建共享相册失败
     *
     * @param context 上下文
     */
    public static void sendCreateShareFail(Context context) {
        Intent failIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        failIntent.setPackage(getPackageInfo(context));
        // 4002 reports a failed share creation; the matching success code is 4012, sent by
        // sendCreateShareSuc with the folder path.
        failIntent.putExtra("actionID", 4002);
        context.sendOrderedBroadcast(failIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendCreateShareFail,").append("cmdid=").append(4002);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 创建共享相册成功
     *
     * @param context 上下文
     * @param dir 文件夹路径
     */
    public static void sendCreateShareSuc(Context context, String dir) {
        Intent sucIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        sucIntent.setPackage(getPackageInfo(context));
        // Success carries the new folder's dir so receivers can locate it; the failure broadcast
        // has no such extra.
        sucIntent.putExtra("actionID", 4012);
        sucIntent.putExtra("dir", dir);
        context.sendOrderedBroadcast(sucIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendCreateShareSuc,").append("cmdid=").append(4012);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 查询文件夹列表成功
     *
     * @param context 上下文
     */
    public static void sendQueryFolderSuc(Context context) {
        Intent sucIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        sucIntent.setPackage(getPackageInfo(context));
        // 4017 signals that the folder list query finished; no data rides with it, so receivers
        // must read the list elsewhere.
        sucIntent.putExtra("actionID", 4017);
        context.sendOrderedBroadcast(sucIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendQueryFolderSuc,").append("cmdid=").append(4017);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 好友状态通知
     *
     * @param context 上下文
     * @param state 好友状态
     */
    public static void sendFriendNotify(Context context, int state) {
        Intent sucIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        sucIntent.setPackage(getPackageInfo(context));
        // 4013 passes the friend state as a plain int extra; its meaning is left to the caller and
        // receiver.
        sucIntent.putExtra("actionID", 4013);
        sucIntent.putExtra("state", state);
        context.sendOrderedBroadcast(sucIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendFriendNotify,").append("cmdid=").append(4013);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 修改共享相册失败
     *
     * @param context 上下文
     */
    public static void sendModifyFolerFail(Context context) {
        Intent failIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        failIntent.setPackage(getPackageInfo(context));
        // Modify failure uses 4003 and modify success uses 4016 in sendModifyFolerSuc; neither
        // carries extras.
        failIntent.putExtra("actionID", 4003);
        context.sendOrderedBroadcast(failIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendModifyFolerFail,").append("cmdid=").append(4003);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 修改共享相册成功
     *
     * @param context 上下文
     */
    public static void sendModifyFolerSuc(Context context) {
        Intent sucIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        sucIntent.setPackage(getPackageInfo(context));
        sucIntent.putExtra("actionID", 4016);
        context.sendOrderedBroadcast(sucIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendModifyFolerSuc,").append("cmdid=").append(4016);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * sendDeleteFoler
     *
     * @param ctx 上下文
     * @param dir 文件夹
     * @param state 状态
     */

    public static void sendDeleteFoler(Context ctx, String dir, int state) {
        Intent deleteIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        deleteIntent.setPackage(getPackageInfo(ctx));
        // One code, 4014, covers every delete outcome; the result travels in the state extra
        // alongside the folder path.
        deleteIntent.putExtra("actionID", 4014);
        deleteIntent.putExtra("dir", dir);
        deleteIntent.putExtra("state", state);
        ctx.sendOrderedBroadcast(deleteIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendDeleteFolerFail,").append("cmdid=").append(4014)
                .append("state = ").append(state);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * sendIsHwAcount
     *
     * @param ctx 上下文
     * @param map map
     * @param state 状态
     */

    public static void sendIsHwAccount(Context ctx, HashMap<String, String> map, int state) {
        // A null map sends nothing at all, while an empty map still broadcasts with two empty
        // lists.
        if (map == null) {
            return;
        }
        // Built as ArrayList though typed as List, which keeps the ArrayList casts for
        // putStringArrayListExtra valid.
        List<String> hwAccounList = new ArrayList<String>(8);
        List<String> notHwAccountList = new ArrayList<String>(8);
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        // Each account goes to not_hw_account when StringUtil.isBlankString reports its uid as
        // blank, otherwise to hw_account. Example: for {a -> "u1"} with a non-blank uid,
        // hw_account is [a] and not_hw_account is empty.
        for (; iterator.hasNext(); ) {

            Map.Entry<String, String> entry = iterator.next();
            String account = entry.getKey();
            String uid = entry.getValue();
            if (StringUtil.isBlankString(uid)) {
                notHwAccountList.add(account);
            } else {
                hwAccounList.add(account);
            }
        }
        Intent isHwAccountIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        isHwAccountIntent.setPackage(getPackageInfo(ctx));
        isHwAccountIntent.putExtra("actionID", 4015);
        // putStringArrayListExtra requires an ArrayList, hence the casts on both lists.
        isHwAccountIntent.putStringArrayListExtra("hw_account", (ArrayList<String>) hwAccounList);
        isHwAccountIntent.putStringArrayListExtra("not_hw_account", (ArrayList<String>) notHwAccountList);
        isHwAccountIntent.putExtra("state", state);
        ctx.sendOrderedBroadcast(isHwAccountIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendIsHwAccount,").append("cmdid=").append(4015)
                .append("hw_account").append(hwAccounList == null ? "" : hwAccounList).append("not_hw_account")
                .append(notHwAccountList == null ? "" : notHwAccountList).append("state = ").append(state);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 刷新文件内容
     *
     * @param context 上下文
     * @param dir 文件夹路径
     * @param folderType 文件夹类型
     * @param operType 操作类型
     */
    public static void sendContentChange(Context context, String dir, int folderType, int operType) {
        StringBuilder strBuilder1 = new StringBuilder(64);
        // The key joins the prefix, dir, operType and folderType with no separators; for dir "/a",
        // operType 1 and folderType 2 it is "Content/a12".
        String key = strBuilder1.append("Content").append(dir).append(operType).append(folderType).toString();
        // isSormNotify is false for every key, so control always reaches the sending branch below.
        if (UIRefreshController.isSormNotify(key)) {
            if (LogHelper.IS_LOG_OPEN) {
                StringBuilder strBuilder2 = new StringBuilder(128);
                strBuilder2.append("storm notify: ").append("sendContentChange,").append("cmdid=")
                    .append(4000).append("dir").append(dir).append("folderType")
                    .append(folderType).append("operType").append(operType);
                LogHelper.d(TAG, strBuilder2.toString());
            }
        } else {
            Intent contentChangeIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
            contentChangeIntent.setPackage(getPackageInfo(context));
            // 4000 marks a content change inside a folder, paired with the same dir, folderType
            // and operType extras that sendFolderChange uses.
            contentChangeIntent.putExtra("actionID", 4000);
            contentChangeIntent.putExtra("dir", dir);
            contentChangeIntent.putExtra("folderType", folderType);
            contentChangeIntent.putExtra("operType", operType);
            context.sendOrderedBroadcast(contentChangeIntent, null);
            if (LogHelper.IS_LOG_OPEN) {
                StringBuilder strBuilder = new StringBuilder(128);
                strBuilder.append("sendContentChange,").append("cmdid=").append(4000)
                    .append("dir").append(dir).append("folderType").append(folderType).append("operType")
                    .append(operType);
                LogHelper.d(TAG, strBuilder.toString());
            }
        }
    }

    /**
     * 刷新开关状态
     *
     * @param context 上下文
     * @param switchState 开关状态
     */
    public static void sendSwitchChange(Context context, int switchState) {
        Intent contentChangeIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        contentChangeIntent.setPackage(getPackageInfo(context));
        // Here the caller's switchState itself becomes the actionID, so receivers dispatching on
        // actionID see the switch state directly; no separate state extra is set.
        contentChangeIntent.putExtra("actionID", switchState);
        context.sendOrderedBroadcast(contentChangeIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendSwitchChange,").append("cmdid=").append(switchState);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }

    /**
     * 刷新下载状态
     *
     * @param context 上下文
     * @param state 下载状态
     * @param dir 当前下载文件夹
     * @param physicalPath 物理路径
     */
    public static void sendDownloadNotify(Context context, int state, String dir, String physicalPath) {
        Intent contentChangeIntent = new Intent("com.huawei.hicloud.photosharesdk.uirefresh");
        contentChangeIntent.setPackage(getPackageInfo(context));
        contentChangeIntent.putExtra("actionID", 4011);
        contentChangeIntent.putExtra("state", state);
        // dir and physicalPath are attached only when dir is non-null; physicalPath is put even if
        // it is null, so long as dir is present.
        if (dir != null) {
            contentChangeIntent.putExtra("dir", dir);
            contentChangeIntent.putExtra("physicalPath", physicalPath);
        }
        context.sendOrderedBroadcast(contentChangeIntent, null);
        if (LogHelper.IS_LOG_OPEN) {
            StringBuilder strBuilder = new StringBuilder(128);
            strBuilder.append("sendDownloadNotify,").append("cmdid=").append(4011)
                .append(" state=").append(state).append(" dir=").append(dir == null ? "" : dir);
            LogHelper.d(TAG, strBuilder.toString());
        }
    }


    /**
     * Returns the caller's package name for setPackage, keeping these broadcasts within the
     * calling app.
     */
    private static String getPackageInfo(Context context) {
        return context.getPackageName();
    }
}
