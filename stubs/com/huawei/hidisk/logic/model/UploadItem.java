/*
 * Stand-in for the cloud-disk upload item (outside code that can't be had): one upload, its
 * state, size and bytes sent. status: 6 started, 1 uploading, 2 done, 4 waiting, 5 failed,
 * 0 cancelled.
 */
package com.huawei.hidisk.logic.model;

import android.os.Handler;

public class UploadItem {
    public String filePath;
    public String remoteDir;
    public String fileName;
    public long fileSize;
    public volatile long uploadLen;
    public volatile int status = 4;
    public volatile boolean cancelled;
    public Handler progressHandler;
}
