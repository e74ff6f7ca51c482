package com.huawei.iptv.asr.client.engine.google;

import android.content.Context;

import com.huawei.iptv.asr.client.engine.IVoiceEngine;
import com.huawei.iptv.asr.client.engine.VoiceEngineAbstractFactory;

/**
 * <p>
 * Voice engine factory creating {@link GoogleVoiceEngine} instances.
 * </p>
 * 
 */
public class GoogleVoiceEngineFactory implements VoiceEngineAbstractFactory {

	/**
	 * ActivityResult's identifier code.
	 */
	public static final int REQUEST_CODE = 0x1000;

	/**
	 * Each call returns a new engine bound to the given context. Its onStart only launches
	 * recognition when that context is an Activity.
	 */
	@Override
	public IVoiceEngine createVoiceEngine(Context context) {
		return new GoogleVoiceEngine(context);
	}

}
