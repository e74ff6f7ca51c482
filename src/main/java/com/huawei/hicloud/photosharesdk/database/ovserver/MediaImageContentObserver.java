/*
 * Watches the media store's image data and turns each burst of changes into one delayed handler
 * message. All instances share static state: the handler, the context and three volatile flags.
 * onChange acts only while the photo-stream switch is on and stop has not been requested. A
 * recorded change stays flagged until restoreChangeState clears it, so later changes replace the
 * pending message instead of adding another. emptyResourceAndStop sets the stop flag and drops the
 * handler and context; a new constructor call clears the stop flag again.
 */
package com.huawei.hicloud.photosharesdk.database.ovserver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;

/**
 * 
 * media库里面的图片信息改变监听者 
 * 图片数据库信息改变会接收到受信通知
 */
public final class MediaImageContentObserver extends ContentObserver
{
    private static final String TAG = "MediaImageContentObserver";

    /**
     * MediaImageContentObserver 的信息代码
     */
    public static final int IMAGE_OBSERVER_CHANGED = 0;
    
    /**
     * Receivers should compare msg.what with the public IMAGE_OBSERVER_CHANGED, which holds the
     * same value.
     */
    private static final int MsgCode = IMAGE_OBSERVER_CHANGED;

    /**
     * Delay in milliseconds; each new change removes the pending message first, so changes at 0 ms
     * and 1500 ms give one message at 3500 ms.
     */
    private static final long DELAY_TIME = 2000;

    private static Handler mHandler;

    private static Context mContext;

    /**
     * Set by the first change and cleared only by restoreChangeState; while it is set,
     * handleChange removes the queued message before sending a new one.
     */
    private static volatile boolean mChanged = false;

    private static volatile boolean mPause = false;

    private static volatile boolean sStoped = false;
    
    /**
     * 构造函数
     * 
     * @param context
     * @param handler
     */
    public MediaImageContentObserver(Context context, Handler handler)
    {
        super(handler);
        mHandler = handler;
        mContext = context;
        // Each construction replaces the shared handler and context and clears the stop flag, so
        // the newest instance decides where messages go.
        sStoped = false;
    }
    
    /**
     * onChange
     * 
     * @param selfChange
     */
    @Override
    public void onChange(boolean selfChange)
    {
        
        // The switch is read again on every notification, so turning photo stream off ignores
        // changes without unregistering the observer.
        if (SwitchHelper.getSwitchInfo(mContext).getPhotoStreamSwitch())
        {
 
            if (!sStoped)
            {
                handleChange();
            }

        }
        
    }
    
    /**
     * 暂停监听，目前只记录日志，不改变监听状态
     */
    public static void pauseObserve()
    {
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "pauseObserve");
        }

    }

    private static void resumeObserve()
    {
        mPause = false;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "resumeObserve");
        }
    }

    /**
     * 重置图片改变状态
     */
    public static void restoreChangeState()
    {
        mChanged = false;
    }

    private void handleChange()
    {
        if (mChanged)
        {
            // Removing the queued message restarts the delay, so a burst of changes yields a
            // single message.
            mHandler.removeMessages(MsgCode);
        }
        else
        {
            mChanged = true;
        }

        // While paused, the change is still recorded, so tryResumeObserve can send it later.
        if (!mPause)
        {
            sendImageChangedMsg();
        }
       
    }

    /**
     * 发送本地图片改变消息，仅在网络连接且WiFi打开时延迟发送
     * 
     * @return 是否已发送
     */
    private static boolean sendImageChangedMsg()
    {
        
        boolean result = false;
        
        // With no connection or Wi-Fi off, nothing is queued but the change flag stays set, so
        // tryResumeObserve can send it later.
        if (Util.isConnect(mContext) && Util.isWifiOn(mContext))
        {
            Message msg = mHandler.obtainMessage();
            msg.what = MsgCode; 
            // The receiver gets the shared context as the message object.
            msg.obj = mContext;
            mHandler.sendMessageDelayed(msg, DELAY_TIME);
            result = true;
        }

        return result;
    }

    /**
     * 尝试恢复监听
     */
    public static void tryResumeObserve()
    {
        // A recorded change is sent now; with nothing recorded, only the pause flag is cleared.
        if (mChanged)
        {
            sendImageChangedMsg();
        }
        else
        {
            resumeObserve();
        }
    }

    /**
     * 清理资源，停止运行
     */
    public static void emptyResourceAndStop()
    {
        // The stop flag is set before the handler and context are cleared, so later onChange calls
        // return before reaching them.
        sStoped = true;
        mHandler = null;
        mContext = null;
    }

}
