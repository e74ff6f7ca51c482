/*
 * Holds one process-wide Context: setContext stores it once, and getContext returns it, or null
 * until it has been set.
 */
package com.huawei.hicloud.photosharesdk.helper;

import android.content.Context;

/**
 * 全局上下文
 */
public class ApplicationContext
{

    private static Context sContext;

    /**
     * 保存全局上下文
     * 
     * @param context
     */
    public static void setContext(Context context)
    {
        // A second call throws even when it passes the same context; a first call with null leaves
        // the holder settable.
        if (sContext != null)
        {
            throw new RuntimeException("try to assign context");
        }
        sContext = context;
    }
    
    /**
     * 获取全局上下文
     * 
     * @return
     */
    public static Context getContext()
    {
        return sContext;
    }

}
