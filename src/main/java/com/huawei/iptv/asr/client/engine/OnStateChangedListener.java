/*
 * Callback receiving engine state codes, such as VoiceEngineAbstractFactory's STATE_ constants.
 */
package com.huawei.iptv.asr.client.engine;

public interface OnStateChangedListener
{
    void stateChanged(int state);
}
