/*
 * Runs a RequestRunnable on its own thread, then sends a Message to its target, unless cancel()
 * was called first, in which case the message is recycled.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.os.Message;

public class CancelableCallBackThread extends Thread {
    private RequestRunnable mRequestRunnable;

    private Message mMessage;

    /**
     * Volatile so a cancel() from another thread is seen by run(); it never stops the runnable,
     * only the delivery.
     */
    private volatile boolean mIsCanceled = false;

    private CancelableCallBackThread(RequestRunnable runnable, Message msg) {
        mRequestRunnable = runnable;
        mMessage = msg;
    }

    public static CancelableCallBackThread startCallBackThread(RequestRunnable runnable, Message msg) {
        CancelableCallBackThread thread = new CancelableCallBackThread(runnable, msg);
        thread.start();
        return thread;
    }

    public void cancel() {
        mIsCanceled = true;
    }

    @Override
    public void run() {
        mRequestRunnable.run();

        if (mMessage != null) {
            if (mIsCanceled) {
                mMessage.recycle();
            } else {
                mMessage.sendToTarget();
            }
        }
    }
}
