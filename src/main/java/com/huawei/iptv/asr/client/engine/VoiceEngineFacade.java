/*
 * Builds and holds the one speech engine used for voice control, choosing it on a background
 * thread by the device locale language and wrapping it in a VoiceEngineer bound to the message
 * sender. newInstance creates the facade once, and its constructor starts the thread and posts a
 * prepare message. That message reposts itself every 100 ms while no sender is set, and builds the
 * engine once one is. startRecognize checks that engine and sender are ready before handing a view
 * click to the VoiceEngineer. The onActivityResult and onActivityError methods route externally
 * delivered results into the engine when it is a GoogleVoiceEngine, and quit stops the thread.
 */
package com.huawei.iptv.asr.client.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.communicate.Communicateable;
import com.huawei.iptv.asr.client.engine.google.GoogleVoiceEngine;
import com.huawei.iptv.asr.client.engine.huawei.HuaweiVoiceEngine;
import com.huawei.iptv.asr.client.util.LogUtil;
import com.huawei.iptv.asr.client.view.VoiceControlView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class VoiceEngineFacade
{

    /**
     * Delay in milliseconds before the prepare message is posted again when a pass builds nothing,
     * because the sender is missing or an engine already exists.
     */
    private static final int CONNECT_TIME_SPAN = 100; // 100 ms

    private static final String TAG = "Huawei.ASR";

    public static final int GOOGLE_VOICE_REQUEST_CODE = 0x1000;

    /**
     * Engine flags passed to onActivityResult and onActivityError; only FLAG_GOOGLE_VOICE leads to
     * any action there.
     */
    public static final int FLAG_HUAWEI_VOICE = 1;

    public static final int FLAG_GOOGLE_VOICE = 2;

    /**
     * Read once at class load; the zh branch of preparation needs at least 14.
     */
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;

    /**
     * Created under mLock by newInstance; the context of the first call is the one kept.
     */
    private static VoiceEngineFacade mInstance = null;

    /**
     * Zero-length array used only as the monitor for newInstance.
     */
    private static byte[] mLock = new byte[0];

    private HandlerThread mHandlerThread;

    private Context mContext;

    private String mLanguage;

    private VoiceEngineer mVoiceEngineer;

    private Communicateable mMessageSender;

    /**
     * Static, so it outlives any one facade; it is written on the background thread and read by
     * startRecognize and the activity callbacks on the caller's thread.
     */
    private static IVoiceEngine mVoiceEngine;

    /**
     * Set false when the package lookup throws NameNotFoundException; startRecognize then shows
     * the not-installed toast.
     */
    private boolean mIsInstallHuaweiVoice = true;

    /**
     * Set false when the SDK level is below 14; startRecognize checks it before
     * mIsInstallHuaweiVoice, so its toast wins when both are false.
     */
    private boolean mSDKSupportable = true;
    
    private static final int MSG_VOICECONTROL_PREPARE = 1;

    /**
     * Locking keeps two first callers from each building a facade and starting two background
     * threads; after the first call the context argument has no effect.
     */
    public static VoiceEngineFacade newInstance(Context context) {
        synchronized (mLock)
        {
            if (null == mInstance)
            {
                mInstance = new VoiceEngineFacade(context);
            }
        }

        return mInstance;
    }

    /**
     * The thread must be started before the handler is built, since the handler needs its Looper;
     * after this constructor, only the handler's self-posted prepare messages keep preparation
     * going.
     */
    private VoiceEngineFacade(Context context) {
        mContext = context;
        mHandlerThread = new HandlerThread("ASR.Thread");
        mHandlerThread.start();
        BackgroundHandler handler = new BackgroundHandler(mHandlerThread.getLooper(), context);
        handler.removeMessages(MSG_VOICECONTROL_PREPARE);
        handler.sendEmptyMessage(MSG_VOICECONTROL_PREPARE);
    }

    /**
     * Preparation builds an engine only once this is set, so until then the prepare message keeps
     * repeating.
     */
    public void setMessageSender(Communicateable sender) {
        mMessageSender = sender;
    }

    /**
     * Checks readiness in order: engine built and recognizable, then sender able to send, then
     * VoiceEngineer present. The click reaches VoiceEngineer.onVoiceControlViewClick only when all
     * three hold. When no engine exists and both flags are still true, nothing is shown, since
     * preparation may not have finished yet.
     */
    public void startRecognize(VoiceControlView voiceView) {
        
        if (null != mVoiceEngine && mVoiceEngine.isRecognizable()) {
            
            Log.d(TAG, "Voice engine is prepared");
            
            if (null != mMessageSender && mMessageSender.isSendable()) {
                
                Log.d(TAG, "Message sender is prepared");
                
                if (mVoiceEngineer != null) {
                    
                    mVoiceEngineer.onVoiceControlViewClick(voiceView);
                    
                } else {
                    
                    Log.w(TAG, "You should build a voice engine first.");
                }
                
            } else {
                
                // The engine is ready but the sender can't send yet, so the user only gets a toast
                // and recognition does not start.
                Toast.makeText(mContext, R.string.vc_message_sender_prepare, Toast.LENGTH_SHORT).show();
                
                Log.w(TAG, "Message sender is not prepared.");
            }
            
        } else if (null == mVoiceEngine) {
            // Both flags default to true, and only the zh branch of preparation sets them.
            if (!mSDKSupportable)
            {
                Toast.makeText(mContext, R.string.vc_not_support_version, Toast.LENGTH_SHORT).show();
            } else if (!mIsInstallHuaweiVoice) {
                Toast.makeText(mContext, R.string.vc_vassistant_not_install, Toast.LENGTH_SHORT).show();
            }
            
        } else if (!mVoiceEngine.isRecognizable()) {
            Toast.makeText(mContext, R.string.vc_voice_engine_prepare, Toast.LENGTH_SHORT).show();
            Log.w(TAG, "Voice engine is not prepared.");
            
        } else {
            Log.w(TAG, "Voice engine is wrong.");
        }
        
    }
    
    /**
     * Passes external recognition results to the current GoogleVoiceEngine, always marking them as
     * the final batch. For example {"hello", "hallo"} becomes onResults([hello, hallo], true),
     * while null or an empty array becomes onEnd(null). FLAG_HUAWEI_VOICE and any other engine
     * type do nothing.
     */
    public void onActivityResult(int engineFlag, String[] results) {
        
        switch (engineFlag)
        {
            case FLAG_HUAWEI_VOICE:
                
                break;
            
            case FLAG_GOOGLE_VOICE:
                
                if (mVoiceEngine instanceof GoogleVoiceEngine) {
                    
                    GoogleVoiceEngine ggEngine = (GoogleVoiceEngine)mVoiceEngine;
                    
                    if (null != results && !(0 == results.length)) {
                        
                        LogUtil.i(TAG, "Recognize result is not empty. Count: " + results.length);
                        
                        ggEngine.onResults(Arrays.asList(results), true);
                        
                    } else {
                        LogUtil.w(TAG, "Recognize result is empty.");
                        
                        ggEngine.onEnd(null);
                    }
                    
                }
                
                break;
                
            default:
                LogUtil.w(TAG, "Unknown voice engine, engine flag: " + engineFlag);
                break;
        }
        
    }
    
    /**
     * Same routing as the array overload; here the given list itself is handed to onResults.
     */
    public void onActivityResult(int engineFlag, ArrayList<String> results) {
        
        switch (engineFlag)
        {
            case FLAG_HUAWEI_VOICE:
                
                break;
            
            case FLAG_GOOGLE_VOICE:
                
                if (mVoiceEngine instanceof GoogleVoiceEngine) {
                    
                    GoogleVoiceEngine ggEngine = (GoogleVoiceEngine)mVoiceEngine;
                    
                    if (null != results && !(0 == results.size())) {
                        
                        LogUtil.i(TAG, "Recognize result is not empty. Count: " + results.size());
                        
                        ggEngine.onResults(results, true);
                        
                    } else {
                        LogUtil.w(TAG, "Recognize result is empty.");
                        
                        ggEngine.onEnd(null);
                    }
                    
                }
                
                break;
                
            default:
                LogUtil.w(TAG, "Unknown voice engine, engine flag: " + engineFlag);
                break;
        }
        
    }
    
    /**
     * A failed external recognition becomes onEnd(null) on a current GoogleVoiceEngine; other
     * flags do nothing beyond the unknown-flag log.
     */
    public void onActivityError(int engineFlag) {
        
        switch (engineFlag)
        {
            case FLAG_HUAWEI_VOICE:
                
                break;
            
            case FLAG_GOOGLE_VOICE:
                
                if (mVoiceEngine instanceof GoogleVoiceEngine) {
                    
                    GoogleVoiceEngine ggEngine = (GoogleVoiceEngine)mVoiceEngine;
                    
                    ggEngine.onEnd(null);
                    
                }
                
                break;
                
            default:
                LogUtil.w(TAG, "Unknown voice engine, engine flag: " + engineFlag);
                break;
        }
        
    }

    /**
     * Runs on the ASR.Thread looper, so the package lookup and engine construction happen off the
     * caller's thread.
     */
    private class BackgroundHandler extends Handler {

        /**
         * Holds the same context passed to the facade constructor, shadowing the outer field
         * inside this class.
         */
        private Context mContext;

        public BackgroundHandler(Looper looper, Context context) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                case MSG_VOICECONTROL_PREPARE:
                {
                    Log.i(TAG, "VoiceEngine--->Try...");

                    /*检查语言*/
                    String language = Locale.getDefault().getLanguage();
                    
                    // A language that differs from mLanguage drops the current engine, so a new
                    // one is chosen below; a null language keeps the current engine.
                    if (language != null) {
                        
                        if (!language.equals(mLanguage)) {
                            
                            mVoiceEngine = null;
                        }
                    }

                    // Builds only when a sender is present and no engine exists; otherwise the
                    // message is reposted after CONNECT_TIME_SPAN, so a missing sender is polled
                    // every 100 ms. A successful build below breaks without reposting, which ends
                    // the polling.
                    if (null != mMessageSender && null == mVoiceEngine)
                    {

                        if (VoiceEngineAbstractFactory.ZH.equals(language))
                        {
                            LogUtil.i(TAG, "Current voice engine from Huawei." + "language: " + language);
                            
                            // Below SDK 14 the zh path gives up: the break skips the repost, so no
                            // engine is built and preparation never retries.
                            if (SDK_VERSION < 14) {
                                
                                mSDKSupportable = false;
                                break;
                                
                            } else {
                                
                                mSDKSupportable = true;
                            }
                            
                            try
                            {
                                // Looks the package up by name; a NameNotFoundException means it
                                // is absent.
                                ApplicationInfo applicationInfo = mContext.getPackageManager()
                                        .getApplicationInfo("com.huawei.vassistant", PackageManager.GET_META_DATA);
                                if (null != applicationInfo)
                                {
                                    Log.i(TAG, "Huawei voice is installed.");
                                    
                                    mIsInstallHuaweiVoice = true;
                                    
                                    mVoiceEngine = new HuaweiVoiceEngine(mContext);
                                }
                                
                            } catch (PackageManager.NameNotFoundException e) {
                                Log.e(TAG, "Huawei voice is not installed.");
                                
                                mIsInstallHuaweiVoice = false;
                                // This break also skips the repost, so an install made afterwards
                                // is not picked up by any later pass.
                                break;
                            }
                            
                        }
                        else if (VoiceEngineAbstractFactory.EN.equals(language))
                        {
                            // English and every language other than zh get the same
                            // GoogleVoiceEngine; the two branches are identical.
                            LogUtil.i(TAG, "Current voice engine from Google." + "language: " + language);
                            
                            mVoiceEngine = new GoogleVoiceEngine(mContext);
                        }
                        else
                        {
                            LogUtil.i(TAG, "Current voice engine from Google." + "language: " + language);
                            
                            mVoiceEngine = new GoogleVoiceEngine(mContext);
                        }
                        
                        
                        // The VoiceEngineer constructor calls onCreate on the engine and registers
                        // its listeners; startRecognize also needs this field non-null before it
                        // forwards clicks.
                        mVoiceEngineer = new VoiceEngineer(mContext, mMessageSender, mVoiceEngine);

                        Log.i(TAG, "VoiceEngine successful.");

                    }
                    else
                    {
                        sendEmptyMessageDelayed(MSG_VOICECONTROL_PREPARE, CONNECT_TIME_SPAN);
                    }
                    
                    break;
                }
                
                default:
                    break;
                    
            }

        }
    }
    
    /**
     * Quitting the looper drops any queued prepare message and ends the thread; mInstance is not
     * cleared, so newInstance afterwards returns this same facade without a running thread.
     */
    public void quit() {
        
        LogUtil.i(TAG, "Voice engine quit.");
        
        try
        {
            mHandlerThread.getLooper().quit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
}
