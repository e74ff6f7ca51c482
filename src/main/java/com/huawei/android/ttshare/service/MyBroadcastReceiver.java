/*
 * Reacts to cloud-service broadcasts in three ways. UI-refresh results drive a media share to
 * several receivers, a push-cancel action is only logged, and friend-request pushes are stored and
 * then either rebroadcast or shown as a status-bar notification. Sharing state is kept in
 * GlobalVariables: the media list, the current receiver, the pending receivers and the callback
 * activity. Because of this, one broadcast can pause a share run that a later 4012 broadcast
 * resumes. isShareSuccess walks the receivers and saves where it stopped when it meets error code
 * 2. gotoHiCloud finishes a run by calling back, opening MyHiCloudActivity and clearing the saved
 * lists.
 */
package com.huawei.android.ttshare.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.cloud.impl.MyFriendsDAOImpl;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "IShare.Cloud.MyBroadcastReceiver";

    /**
     * Media being shared, reloaded from GlobalVariables before each share run so isShareSuccess
     * can read it without a parameter.
     */
    private ArrayList<MediaInfo> mediaInfoList;

    /**
     * Receivers already shared to in the current run; recreated at the start of each run and
     * subtracted from the pending list when a run pauses.
     */
    private ArrayList<String> delList;

    /**
     * Implemented by the screen registered through GlobalVariables; doCallBack calls doActivity
     * after most outcomes handled here so that screen can update.
     */
    public interface CallBackActivity {
        void doActivity();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing actionID reads as 0, which matches none of the branches below, so such a
        // broadcast is only logged.
        int actionId = intent.getIntExtra("actionID", 0);
        DebugLog.i(TAG, "get receiver ,the actiont is:" + action + ",the id is " + actionId);
        if ("com.huawei.cloudserive.uirefresh".equals(action)) {
            DebugLog.i(TAG, "refresh ui,folder change...........");
            // 4012 resumes a run that isShareSuccess paused on error code 2: the saved media list
            // and current receiver are read back and that receiver is shared first.
            if (4012 == actionId) {
                DebugLog.i(TAG, "refresh ui,create folder success ");
                mediaInfoList = GlobalVariables.getMediaInfoList();
                String currentReceiver = GlobalVariables.getCurrentReceiver();
                DebugLog.i(TAG, "mediaInfoList is:" + mediaInfoList + ",currentReceiver is :"
                        + currentReceiver);
                int errorCode = CloudServiceSdkInterface.shareMeidaToReceiver(context,
                        mediaInfoList, currentReceiver);
                delList = new ArrayList<String>();
                // On success the current receiver is removed from the saved pending list; if none
                // remain the run is done, otherwise the rest go through isShareSuccess, which may
                // pause again. Example: pending [a, b, c] with current a gives [b, c], tried in
                // that order.
                if (0 == errorCode) {
                    delList.add(currentReceiver);
                    ArrayList<String> receivers = GlobalVariables.getReceivers();
                    if (null != receivers) {
                        receivers.removeAll(delList);
                    }
                    if (null == receivers || receivers.size() == 0) {
                        DebugLog.i(TAG, "the last receiver share success");
                        gotoHiCloud(context);
                    } else {

                        boolean isSuccess = isShareSuccess(context, receivers);
                        if (isSuccess) {
                            DebugLog.i(TAG, "share success");
                            gotoHiCloud(context);
                        }
                    }
                } else {

                    DebugLog
                            .i(TAG, "share to " + currentReceiver
                                    + "failure");
                    doCallBack();
                    showToast(context, R.string.share_failure);
                }
            } else if (4002 == actionId) {
                DebugLog.i(TAG, "refresh ui,create folder failure ");
                showToast(context, R.string.create_folder_failure);
                doCallBack();
            } else if (4015 == actionId) {
                DebugLog.i(TAG, "UI_IS_HW_ACCOUNT...........");
                ArrayList<String> isNotHwList = intent.getStringArrayListExtra("not_hw_account"); // 不是华为账号列表
                ArrayList<String> isHwList = intent.getStringArrayListExtra("hw_account"); // 是华为账号列表
                if (null == isNotHwList || isNotHwList.size() == 0) {
                    DebugLog.i(TAG, "the input receivers is HwAccount..........");
                    DebugLog.i(TAG, "isHwList:" + isHwList);
                    mediaInfoList = GlobalVariables.getMediaInfoList();

                    // A fresh delList is needed because isShareSuccess appends to it and, if it
                    // pauses, subtracts it from the receiver list it saves.
                    delList = new ArrayList<String>();
                    boolean isSuccess = isShareSuccess(context, isHwList);

                    if (isSuccess) {

                        DebugLog.i(TAG, "share success");
                        gotoHiCloud(context);
                    }
                } else {
                    DebugLog.i(TAG, "the input receivers is not HwAccount..........");
                    DebugLog.i(TAG, "isNotHwList:" + isNotHwList);
                    showToast(context, R.string.check_receiver);
                    doCallBack();
                }
            } else if (actionId == 4000) {
                // For 4000 only an operType of 1 triggers the callback; a missing extra reads as 0
                // and is ignored.
                int orderType = intent.getIntExtra("operType", 0);
                DebugLog.i(TAG, "UI_CONTENT_CHANGE orderType is:" + orderType);
                if (orderType == 1) {
                    doCallBack();
                }
            } else if (4014 == actionId) {
                DebugLog.i(TAG, "from share folder success");
                doCallBack();
            }
        }

        if ("com.huawei.hicloud.photosharesdk.push".equals(action)) {
            if (5005 == actionId) {
                DebugLog.i(TAG, "BroadAction.PUSH_SHARE_CANCEL");
            }
        }

        // 好友申请推送广播
        if ("com.huawei.cloudserive.pushNotify".equals(action)) {
            DebugLog.i(TAG, "push notify ");
            if (5001 == actionId) {
                DebugLog.i(TAG, "friend request");

                // The nickname is preferred and the account is the fallback, so shareName is still
                // null if both extras are absent.
                String shareName = intent.getStringExtra("shareNickName");

                if (null == shareName) {
                    shareName = intent.getStringExtra("shareAccount");
                }

                DebugLog.i(TAG, "shareName:" + intent.getStringExtra("shareAccount"));

                MyFriendsDAOImpl myFriendsDAO = new MyFriendsDAOImpl(context);
                // Repeated pushes for a stored name are dropped: no insert, broadcast or
                // notification follows.
                if (myFriendsDAO.hasFriendName(shareName)) { // 已经发送过邀请
                    DebugLog.i(TAG, "has the friend's share.....");
                } else {
                    String sharePath = intent.getStringExtra("dir");
                    String displayName = intent.getStringExtra("shareName");
                    DebugLog.i(TAG, "displayName:" + displayName);
                    DebugLog.i(TAG, "sharePath:" + sharePath);

                    myFriendsDAO.insertFriendsInfo(shareName, sharePath, displayName);
                    // 该广播用于通知文件夹列表有新的朋友圈消息
                    if (GlobalVariables.IS_FROM_HICLOUD) {

                        Intent shareIntent = new Intent();
                        shareIntent.setAction("com.huawei.friendShare");

                        shareIntent.putExtra("shareAccount", shareName);
                        shareIntent.putExtra("dir", sharePath);
                        shareIntent.putExtra("shareName", displayName);
                        context.sendBroadcast(shareIntent);
                    } else {
                        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                        final Notification notification = new Notification();
                        // 设置通知在状态栏显示的图标,其中参数为图标的resourceID
                        notification.icon = R.drawable.notice_logo;
                        // 在顶部状态栏中的提示信息
                        notification.tickerText = context.getString(R.string.app_name);
                        // 通知产生的时间，会在通知信息里显示
                        notification.when = System.currentTimeMillis();
                        // 在通知栏上点击此通知后自动清除此通知
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        final Intent mIntent = new Intent(context, MyHiCloudActivity.class);
                        // CLEAR_TOP brings an existing MyHiCloudActivity to the top rather than
                        // stacking another; the isFromReceiver extra lets it tell it was opened
                        // from this notification.
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mIntent.putExtra("isFromReceiver", true);
                        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
                        notification.contentIntent = pendingIntent;
                        final RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
                                R.layout.notification_share);
                        // 指定个性化视图中的各个组件的值
                        mRemoteViews.setTextViewText(R.id.share_notice_title,
                                context.getResources().getString(R.string.share_notice_title, myFriendsDAO.getFriendInfoCount()));
                        mRemoteViews.setTextViewText(R.id.content, context.getResources().getString(R.string.share_notice_content, shareName));
                        // 指定个性化视图
                        notification.contentView = mRemoteViews;
                        // The fixed id 1 makes each new friend request replace the previous
                        // notification instead of adding another.
                        notificationManager.notify(1, notification);
                    }
                }
            }
        }
    }

    /**
     * Shares the media to each receiver; returns false when a folder has to be
     * created first or the share fails.
     */
    private boolean isShareSuccess(Context context, ArrayList<String> receivers) {
        // Receivers are tried in list order, and each one that returns 0 is recorded in delList.
        for (int i = 0; i < receivers.size(); i++) {
            int errorCode = CloudServiceSdkInterface.shareMeidaToReceiver(context, mediaInfoList,
                    receivers.get(i));
            if (0 == errorCode) {
                delList.add(receivers.get(i));
            } else if (2 == errorCode) {
                DebugLog.i(TAG, "create folder,mediaInfoList is :" + mediaInfoList
                        + ",receiver is :" + receivers.get(i));
                GlobalVariables.setMediaInfoList(mediaInfoList);
                GlobalVariables.setCurrentReceiver(receivers.get(i));
                // With a single receiver the pending list is not saved. Otherwise the caller's
                // list itself is trimmed and stored.
                if (receivers.size() != 1) {
                    receivers.removeAll(delList);
                    GlobalVariables.setReceivers(receivers);
                }
                return false;
            } else {

                DebugLog.i(TAG, "isShareSuccess:share failure");
                showToast(context, R.string.share_failure);
                doCallBack();
                return false;
            }
        }
        // True only when every receiver returned 0, which includes an empty list.
        return true;
    }

    /**
     * Ends a share run. NEW_TASK is needed because a receiver context is not an activity, and
     * clearing the media and receiver lists lets the next run start from fresh globals.
     */
    private void gotoHiCloud(Context context) {
        doCallBack();
        Intent mIntent = new Intent();
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setClass(context, MyHiCloudActivity.class);
        context.startActivity(mIntent);
        GlobalVariables.setMediaInfoList(null);
        GlobalVariables.setReceivers(null);
    }

    /**
     * Shows any string resource id as a long toast.
     */
    private void showToast(Context context, int shareFailure) {
        Toast.makeText(context, context.getResources().getString(shareFailure), Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Does nothing when no CallBackActivity is registered in GlobalVariables.
     */
    private void doCallBack() {
        if (GlobalVariables.getActivity() != null)
            GlobalVariables.getActivity().doActivity();
    }
}
