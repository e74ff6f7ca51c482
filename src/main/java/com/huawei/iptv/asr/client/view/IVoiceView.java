package com.huawei.iptv.asr.client.view;

import android.view.View;

/**
 * The interface of voice button.
 * 
 */
public interface IVoiceView {
    /**
     * Set the listener of the voice button.
     * 
     * @param l {@link View.OnClickListener} The listener will be triggered when voice button is clicked.
     */
    void setVoiceOnClickListener(View.OnClickListener l);

    /**
     * Prepare recognize.
     */
    void onPrepareRecognize();

    /**
     * Notify the voice button to start recognize.
     */
    void onStartRecognize();
}
