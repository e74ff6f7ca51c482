/*
 * Factory that gives callers of VoiceEngineAbstractFactory a new MscVoiceEngine bound to the given
 * Context.
 */
package com.huawei.iptv.asr.client.engine.msc;

import android.content.Context;

import com.huawei.iptv.asr.client.engine.IVoiceEngine;
import com.huawei.iptv.asr.client.engine.VoiceEngineAbstractFactory;

public class MscVoiceEngineFactory implements VoiceEngineAbstractFactory {

    @Override
    public IVoiceEngine createVoiceEngine(Context context) {
        return new MscVoiceEngine(context);
    }

}
