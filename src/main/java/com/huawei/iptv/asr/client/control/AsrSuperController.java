/*
 * Base type for ASR controllers: it adds abstract lifecycle and result methods to the
 * Communicateable send contract and keeps one lazily created AsrController.
 */
package com.huawei.iptv.asr.client.control;

import android.content.Context;

import com.huawei.iptv.asr.client.communicate.Communicateable;

/**
 * Abstract class that constraints the send interface between Service and ASRClient 
 */
public abstract class AsrSuperController implements Communicateable {

    private static final String TAG = "AsrController";
    /**
     * This zero-length array serves only as the monitor for getInstance.
     */
    private static byte[] mLock = new byte[0];
    
    private  static AsrController mAsrController = null;

    /**
     * Returns the shared controller, creating it on first call.
     */
    public static AsrController getInstance(Context con,Communicateable sender) {
        // The check and creation both run under the lock, so concurrent first calls create one
        // controller.
        synchronized (mLock) {
            // Only the first call's context and sender are used; the arguments of later calls are
            // ignored.
            if (mAsrController == null) {
            	 mAsrController = new AsrController( con, sender);
            }
        }
        return mAsrController;
    }

    public abstract void setLanguage(String language);
    
    public abstract void setFocusCenter(FocusCenter focusCenter);
    
    public abstract void sendCommandOnStart();

    public abstract void sendCommandOnEnd();

    public abstract void sendCommandOnExit();

    public abstract void sendRecognizeResult(String result);

    public abstract void sendRecognizeError(String errorDesc, String errorCode);
}
