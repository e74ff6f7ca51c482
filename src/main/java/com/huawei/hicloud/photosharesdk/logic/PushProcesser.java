/*
 * Dispatches cloud push messages for photo sharing: processPushMessage drops messages when no user
 * is logged on, records the push token, reads the JSON "code" field through parsePushCommand, and
 * routes codes 1, 2 and 3 to handlers. Each handler checks a settings switch, parses the full
 * message with Gson, and then starts a sync, posts a notification or updates the receiver table. A
 * static ignore set, replaced through ignorePushMessages, can suppress whole command types. The
 * token kept in mToken is shared with registerToken, which also persists it, and with
 * unRegisterToken, which falls back to the persisted copy.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.broadcast.sender.PushNotifySender;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.logic.sync.LocalCloudSync;
import com.huawei.hicloud.photosharesdk.request.PushRegisterRequest;
import com.huawei.hicloud.photosharesdk.request.UnbindPushRequest;
import com.huawei.hicloud.photosharesdk.request.msg.PushShareChangeNtf;
import com.huawei.hicloud.photosharesdk.request.msg.PushShareInvite;
import com.huawei.hicloud.photosharesdk.request.msg.PushShareInviteResult;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云空间推送消息处理类
 */
public class PushProcesser {
    /**
     * <br>log 标志
     */
    private static final String TAG = "PushProcesser";

    /**
     * pushCommand枚举.
     * 
     */
    public enum PushCommand {
        /**
         * push 解析错误的错误码.
         */
        PushError(0),

        /**
         * push 共享目录内容变化通知命令码.
         * 
         */
        PushShareChangeNtf(Integer.parseInt("1")),

        /**
         * push 共享并邀请的的命令码.
         * 
         */
        PushShareInvite(Integer.parseInt("2")),

        /**
         * push 邀请回应码的命令码.
         * 
         */
        PushShareInviteResult(Integer.parseInt("3"));

        /**
         * <br>为Push命令码的内部属性
         */
        private int code;

        /**
         * 构造函数.
         */
        private PushCommand(int val) {
            // The code is kept only for getCode; parsePushCommand matches the raw string field of
            // the message, not this value.
            code = val;
        }

        /**
         * 获得命令码.
         * 
         * @return Push命令码
         */
        public int getCode() {
            return code;
        }
    }

    /**
     * 被忽略的push命令消息.
     */
    private static Set<PushCommand> ignoredPushCommand = Collections.emptySet();

    /**
     * <br>PushProcesser默认private空的构造函数
     */
    private PushProcesser() {
    }

    /**
     * 设置要忽略的消息类型.
     * 
     * @param pushTypes
     *            消息类型
     */
    public static void ignorePushMessages(EnumSet<PushCommand> pushTypes) {
        // Replaces the whole ignore set with a copy, so later changes to the caller's EnumSet have
        // no effect. Until this is called the set is empty and nothing is ignored. A null argument
        // throws before the field changes.
        ignoredPushCommand = pushTypes.clone();
    }

    /**
     * 处理push消息.
     * 
     * @param context
     *            上下文
     * @param msg
     *            消息内容
     * @param token
     *            push token
     */
    public static void processPushMessage(final Context context, final String msg, final String token) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "json msg:" + msg);
        }

        // 只有在有用户登录的时候才处理推送消息
        if (null == AccountSettings.getLogOnInfo(context)) {
            // Returning here also leaves mToken untouched, so a message that arrives with no
            // logged-on user does not replace the stored token.
            return;
        }

        // 将token 保存起来方便后面调用（反注册）时使用
        mToken = token;

        // The token was recorded before parsing, so it is updated even when the message turns out
        // to be malformed, unknown or ignored.
        PushCommand pushCommand = parsePushCommand(msg);

        // 未知命令码或被忽略的消息不处理
        if (pushCommand == null || isIgnored(pushCommand)) {
            return;
        }

        // PushError, which is returned for malformed JSON, is not null and so reaches this switch,
        // where the default branch drops it like an unknown code.
        switch (pushCommand) {
            case PushShareChangeNtf: {
                processPushShareChangeNtf(msg, context);
                break;
            }
            case PushShareInvite: {
                processPushShareInvite(msg, context);
                break;
            }
            case PushShareInviteResult: {
                processPushShareInviteResult(msg, context);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 解析命令消息对应的命令码.
     * 
     * @param msg
     *            命令消息
     * 
     * @return 解析出的命令码
     */
    private static PushCommand parsePushCommand(String msg) {
        PushCommand pushCommand = null;
        String code = null;
        try {
            // A missing "code" field also throws JSONException from getString, so both unparseable
            // text and an absent code yield PushError rather than null.
            JSONObject json = new JSONObject(msg);
            code = json.getString("code");
        } catch (JSONException e) {
            LogHelper.e(TAG, "msg:" + msg, e);
            pushCommand = PushCommand.PushError;
            return pushCommand;
        }

        // Codes are compared as exact strings, so any other value, including "0", leaves
        // pushCommand null and processPushMessage discards the message.
        if (code.equals("1")) {
            // 共享目录内容变化提醒
            pushCommand = PushCommand.PushShareChangeNtf;
        } else if (code.equals("2")) {
            // 共享并邀请
            pushCommand = PushCommand.PushShareInvite;
        } else if (code.equals("3")) {
            // 邀请回应
            pushCommand = PushCommand.PushShareInviteResult;
        }
        return pushCommand;
    }

    /**
     * 处理共享目录内容变化通知.
     * 
     * @param msg
     *            共享目录内容变化通知消息
     * 
     * @param context
     *            上下文
     */
    private static void processPushShareChangeNtf(String msg, Context context) {
        // Nothing is done unless the photo stream switch is on, and the message is only parsed
        // after this check.
        if (SwitchHelper.getSwitchInfo(context).getPhotoStreamSwitch()) {
            // 收到了共享目录内容变化提醒
            Gson gson = new Gson();
            PushShareChangeNtf pushShareChangeNtf = gson.fromJson(msg, PushShareChangeNtf.class);
            String sharePath = pushShareChangeNtf.getSharePath();
            // Scope and type arrive as strings and are converted here. Only scope 1 rewrites the
            // short name "myphoto" and looks at type. Scopes 2 and 3 pass sharePath through
            // unchanged to startSync, with the scope number as the first argument.
            switch (Integer.valueOf(pushShareChangeNtf.getScope())) {
                case 1:
                    if (sharePath.equals("myphoto")) {
                        sharePath = "/Photoshare/myphoto";
                    }
                    int type = Integer.valueOf(pushShareChangeNtf.getType());
                    // Types 1 to 3 go to FolderImpl, type 0 starts a sync instead, and any other
                    // type is ignored. For example, scope "1", sharePath "myphoto" and type "0"
                    // end in startSync(1, "/Photoshare/myphoto", 0, 3).
                    if ((type == 1) || (type == 2) || (type == 3)) {
                        FolderImpl fdImpl = new FolderImpl(context);
                        fdImpl.shareFolderchangedFromPush(sharePath, type);
                    } else {
                        if (type == 0) {
                            LocalCloudSync.getInstance().startSync(1, sharePath, 0, 3);
                        }
                    }
                    break;
                case 2:
                    LocalCloudSync.getInstance().startSync(2, sharePath, 0, 3);
                    break;
                case 3:
                    LocalCloudSync.getInstance().startSync(3, sharePath, 0, 3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理共享并邀请的通知.
     * 
     * @param msg
     *            共享并邀请的通知消息
     * 
     * @param context
     *            上下文
     */
    private static void processPushShareInvite(String msg, Context context) {
        // Invitations are handled only when the share photo switch is on.
        if (SwitchHelper.getSwitchInfo(context).getSharePhotoSwitch()) {
            // 收到了共享并邀请的通知
            Gson gson = new Gson();

            PushShareInvite pushShareInvite = gson.fromJson(msg, PushShareInvite.class);
            // Sharer, share name and path come straight from the message fields, and sharePath is
            // also the key checked against earlier notifications.
            String sharer = pushShareInvite.getSharer();
            String shareName = pushShareInvite.getShareName();
            String sharePath = pushShareInvite.getSharePath();

            // 已通知过的邀请不再重复发送通知
            if (!LocalCloudSync.getInstance().isNewInvitedNotified(sharePath)) {
                PushNotifySender.sendNewInvite(context, sharer, null, shareName, sharePath);
            }
        }
    }

    /**
     * 处理共享并邀请结果回应的通知.
     *
     * @param msg
     *            共享并邀请结果回应通知消息
     *
     * @param context
     *            上下文
     */
    private static void processPushShareInviteResult(String msg, Context context) {
        // Runs only when the share photo switch is on, the same switch that is checked for
        // invitations.
        if (SwitchHelper.getSwitchInfo(context).getSharePhotoSwitch()) {
            Gson gson = new Gson();

            PushShareInviteResult pushShareInviteResult = gson.fromJson(msg, PushShareInviteResult.class);
            String receiver = pushShareInviteResult.getReceiver();
            String sharePath = pushShareInviteResult.getSharePath();

            DBFuncCollector operator = new DBFuncCollector(context);
            // The receiver record is identified by account and shared path. Its state change time
            // is set to the current time in GMT before the result is examined.
            FolderReceiver fr = new FolderReceiver();
            fr.setReceiverAccount(receiver);
            fr.setSharedPath(sharePath);

            // 状态改变时间
            fr.setStateChangedTime(Util.formatTimeAsGMT(System.currentTimeMillis()));

            // 收到了邀请结果回应
            if (pushShareInviteResult.getResult().equals("0")) {
                // 通知用户对方同意
                PushNotifySender.sendReceiverConfirm(context, receiver, null,
                        pushShareInviteResult.getShareName(), sharePath);

                // Acceptance is stored as receiver state 1 and rejection as state 2.
                fr.setReceiverState(1);
            } else if (pushShareInviteResult.getResult().equals("1")) {
                // 通知用户对方拒绝
                PushNotifySender.sendReceiverReject(context, receiver, null,
                        pushShareInviteResult.getShareName(), sharePath);

                fr.setReceiverState(2);
            }
            // Runs for every result value. For a result other than "0" or "1", no notification is
            // sent and the record carries only account, path and time, with no state set.
            operator.updateFolderReceiver(fr);
        }
    }

    /**
     * 要忽略的push message.
     * 
     * @param code
     *            push message code
     * @return 需要忽略返回true，否则返回false
     */
    private static boolean isIgnored(PushCommand code) {
        // Always false while the set is still the initial empty one.
        return ignoredPushCommand.contains(code);
    }

    /**
     * 当前token存放位置.
     * 
     */
    private static volatile String mToken;

    /**
     * 解除绑定token.
     * 
     * @param context
     *            上下文.
     */
    public static void unRegisterToken(Context context) {
        // mToken is filled by processPushMessage or registerToken. When neither has run, the
        // persisted token is read back from preferences.
        if (mToken == null) {
            mToken = SharedPreferenceUtil.PushInfoUtil.readTokenFromFile(context);
        }
        UnbindPushRequest unbindPushRequest = new UnbindPushRequest(context);
        unbindPushRequest.setToken(mToken);
        // The response from getJSONResponse is not examined here.
        unbindPushRequest.getJSONResponse();
    }

    /**
     * 绑定token.
     * 
     * @param token
     *            token.
     * @param context
     *            上下文
     */
    public static void registerToken(Context context, String token) {
        // Memory and preferences are both updated before the request is sent, so unRegisterToken
        // can find the token later whatever the registration response is.
        mToken = token;
        SharedPreferenceUtil.PushInfoUtil.writeTokenToFile(context, token);

        PushRegisterRequest request = new PushRegisterRequest(context);
        // The token is carried in the request's share path field, and the fusion code is fixed at
        // 267.
        request.setSharePath(token);
        request.setFusionCode(267);
        request.getJSONResponse();
    }
}
