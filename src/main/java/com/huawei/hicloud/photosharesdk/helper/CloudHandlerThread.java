/*
 * Creates a single shared HandlerThread named "CloudhandlerThread" and starts it on first request;
 * later calls return the same running thread.
 */
package com.huawei.hicloud.photosharesdk.helper;

import android.os.HandlerThread;

/**
 * 共享的后台处理线程
 */
public final class CloudHandlerThread
{

    private static HandlerThread s_handlerThread = null;

    /**
     * 获取后台处理线程，首次调用时创建并启动
     * 
     * @return
     */
    public static synchronized HandlerThread getInstance()
    {
        if (null == s_handlerThread)
        {
            s_handlerThread = new HandlerThread("CloudhandlerThread");
            s_handlerThread.start();
            // Creation is logged at error level, so the entry shows even where debug output is
            // filtered.
            LogHelper.e("CloudHandlerThread", "CloudhandlerThread is created");
        }
        return s_handlerThread;
    }

}
