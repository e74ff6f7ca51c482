/*
 * Android image button base class for the voice button that keeps a single playing flag.
 * Subclasses supply the IVoiceView callbacks. Each constructor passes its arguments to ImageView
 * and stores the context for subclasses.
 */
package com.huawei.iptv.asr.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Use VoiceControlView to control the Status of ASR button. Maintains whether the button is
 * playing or not.
 */
public abstract class VoiceControlView extends ImageView implements IVoiceView {

    protected Context mContext;

    /**
     * Only the getter and setter below read or write this flag. Nothing in this class changes how
     * the view looks when it changes.
     */
    private boolean isPlaying = false;

    public VoiceControlView(Context context) {
        super(context);
        mContext = context;
    }

    public VoiceControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public VoiceControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
