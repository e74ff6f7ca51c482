/*
 * Supplies a fresh HuaweiVoiceEngine for the given Context on each call; the caller still has to
 * invoke onCreate before starting it.
 */
package com.huawei.iptv.asr.client.engine.huawei;

import android.content.Context;

import com.huawei.iptv.asr.client.engine.IVoiceEngine;
import com.huawei.iptv.asr.client.engine.VoiceEngineAbstractFactory;

/**
 * <p>
 * Voice engine factory creating {@link HuaweiVoiceEngine} instances.
 * </p>
 * 
 */
public class HuaweiVoiceEngineFactory implements VoiceEngineAbstractFactory {

	@Override
	public IVoiceEngine createVoiceEngine(Context context) {
		return new HuaweiVoiceEngine(context);
	}

}
