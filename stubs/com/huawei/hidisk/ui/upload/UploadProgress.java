/*
 * Stand-in for the cloud-disk upload progress handler (outside code that can't be had): the
 * handler an upload reports to (6 started, 310 bytes sent, 311 done, 0 cancelled, 505 failed).
 */
package com.huawei.hidisk.ui.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hidisk.logic.model.UploadItem;

public abstract class UploadProgress extends Handler {
    private final String name;

    public UploadProgress(String name) {
        super(Looper.getMainLooper());
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract UploadItem getUploadItem();

    public abstract void setUploadItem(UploadItem uploadItem);

    public abstract void setDoHandler(boolean doHandler);

    public abstract void setContext(Context context);
}
