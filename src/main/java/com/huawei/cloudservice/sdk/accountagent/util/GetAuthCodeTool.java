/*
 * Watches incoming SMS for a verification code while a listener is attached. setListener registers
 * one broadcast receiver on the given activity, at most once, and swaps in the listener. The
 * receiver hands the first matching digit run to whichever listener is current. endGetAuth
 * unregisters the receiver and clears both fields, so a later setListener registers afresh.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills in the SMS auth code for the screens that ask for one: while a listener is set, each
 * incoming SMS is searched for its first run of 4 to 8 digits, which goes to the listener.
 */
public class GetAuthCodeTool {

    private static final String TAG = "GetAuthCodeTool";

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * The lookarounds stop a match inside a longer number. "code 123456" gives "123456", while a
     * nine-digit run such as "123456789" yields nothing, since every 4 to 8 digit slice of it
     * touches another digit.
     */
    private static final Pattern AUTH_CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    public interface onGetAuthCodeListener {
        void onFinish(String authCode);
    }

    private BroadcastReceiver mReceiver;

    private onGetAuthCodeListener mListener;

    /** Starts listening for the SMS; a second call replaces the listener. */
    public void setListener(Activity activity, onGetAuthCodeListener listener) {
        mListener = listener;
        if (mReceiver != null) {
            return;
        }
        // The listener is read when a message arrives, not captured here, so a replaced listener
        // gets later codes and a cleared one gets none.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = findAuthCode(intent);
                if (code != null && mListener != null) {
                    mListener.onFinish(code);
                }
            }
        };
        IntentFilter filter = new IntentFilter(SMS_RECEIVED_ACTION);
        // One below the system-high limit (999), so this receiver is ordered ahead of most other
        // receivers of the SMS broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        activity.registerReceiver(mReceiver, filter);
    }

    /** Stops listening. */
    public void endGetAuth(Activity activity) {
        if (mReceiver != null) {
            try {
                activity.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                LogX.w(TAG, "receiver was not registered");
            }
            mReceiver = null;
        }
        mListener = null;
    }

    private static String findAuthCode(Intent intent) {
        Bundle extras = intent.getExtras();
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return null;
        }
        for (Object pdu : pdus) {
            // From API 23 the parser takes the PDU format from the intent's "format" extra; older
            // releases use the single-argument parser.
            SmsMessage message = Build.VERSION.SDK_INT >= 23
                    ? SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"))
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (message == null || message.getMessageBody() == null) {
                continue;
            }
            Matcher m = AUTH_CODE.matcher(message.getMessageBody());
            // Each PDU is searched on its own, and the first one with a match decides the result;
            // null means no PDU held a code.
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }
}
