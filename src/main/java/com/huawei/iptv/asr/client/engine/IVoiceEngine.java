/*
 * Contract for a speech engine driven through lifecycle calls, with results and state changes
 * reported through the listeners set on it.
 */
package com.huawei.iptv.asr.client.engine;

import android.view.View;

public interface IVoiceEngine
{

    boolean isRecognizable();

    void setOnResultListener(OnResultListener listener);

    void setVoiceControlView(View view);

    void setOnStateChangedListener(OnStateChangedListener stateListener);

    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();
    
    boolean isRunning();

}
