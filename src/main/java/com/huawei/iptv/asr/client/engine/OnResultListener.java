package com.huawei.iptv.asr.client.engine;

import java.util.List;

/**
 * 1. When the engine got result string(s), onResults() is called;<p>
 * 2. When recognition ends without a result or with an error, onEnd() is called; the CustomSpeechError argument may be null.
 * */
public interface OnResultListener
{
    /**
     * bIsLast marks the final batch. VoiceEngineer sends only the first entry of a final,
     * non-empty batch.
     */
    void onResults(List<String> contents, boolean bIsLast);
    
    void onEnd(CustomSpeechError customSpeechError);
}
