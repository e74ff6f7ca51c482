package com.huawei.iptv.asr.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice button of the remote-control screens: shows whether a recognition is running
 * (selected while listening) and passes clicks to its listener.
 */
public class VoiceButton extends VoiceControlView {

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setVoiceOnClickListener(View.OnClickListener l) {
        setOnClickListener(l);
    }

    @Override
    public void onPrepareRecognize() {
        setPlaying(false);
        setSelected(false);
    }

    @Override
    public void onStartRecognize() {
        setPlaying(true);
        setSelected(true);
    }
}
