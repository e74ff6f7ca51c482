/*
 * Stand-in for the voice-assistant SDK (com.huawei.ziri), which cannot be had: the listener of a
 * dictation session, with the members the app's HuaweiVoiceEngine implements.
 */
package com.huawei.ziri;

public interface ModelEventListener {
    void onSoundDataReceived(int maxAudioValue, int minAudioValue, int[] audioBuffer);

    void onVoiceStateChanged(int state);

    void onRobotContentReceived(String displayText);

    void onSessionEnd();

    void onSessionCancel();

    void onError(int errorCode);
}
