/*
 * Declares a factory method for IVoiceEngine plus shared constants: the language codes en and zh,
 * matched against the locale language, and five consecutive state codes from 0 to 4.
 */
package com.huawei.iptv.asr.client.engine;

import android.content.Context;

public interface VoiceEngineAbstractFactory
{
    final static String EN = "en";
    
    final static String ZH = "zh";

    final static int STATE_CREATE = 0;

    final static int STATE_START = STATE_CREATE + 1;

    final static int STATE_CHANGE = STATE_START + 1;

    final static int STATE_STOP = STATE_CHANGE + 1;

    final static int STATE_EXIT = STATE_STOP + 1;

    IVoiceEngine createVoiceEngine(Context mContext);
    
}
