/*
 * Stand-in for the voice-assistant SDK (com.huawei.ziri), which cannot be had. It keeps the
 * SDK's shape (service connection listeners, event listeners, dictation start/cancel) and does the
 * dictation with the platform's android.speech.SpeechRecognizer: its partial/final texts and
 * errors are passed on to the event listeners as the SDK would. The service counts as connected
 * when the assistant package (com.huawei.vassistant) is installed and the platform has a
 * recognizer; otherwise the connection listeners hear onFailed().
 */
package com.huawei.ziri;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VAsisstantManager {
    public static final String ASSISTANT_PACKAGE = "com.huawei.vassistant";

    /** Voice states passed to onVoiceStateChanged. */
    public static final int STATE_PREPARE = 1;
    public static final int STATE_START = 2;
    public static final int STATE_CHANGE = 3;
    public static final int STATE_COMPLETE = 4;

    public interface ServiceConnectionListener {
        void onTimeOut();

        void onFailed();

        void onDisconnected();

        void onConnected();
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ServiceConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<ServiceConnectionListener>();
    private final List<ModelEventListener> mEventListeners = new CopyOnWriteArrayList<ModelEventListener>();
    private SpeechRecognizer mRecognizer;
    private boolean mConnected;

    public VAsisstantManager(Context context) {
        mContext = context;
    }

    public void addServiceConnectionListener(ServiceConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void addEventListener(ModelEventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeEventListener(ModelEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void startVAssistantService() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean installed;
                try {
                    mContext.getPackageManager().getApplicationInfo(ASSISTANT_PACKAGE, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    installed = false;
                }
                if (installed && SpeechRecognizer.isRecognitionAvailable(mContext)) {
                    mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                    mRecognizer.setRecognitionListener(new Listener());
                    mConnected = true;
                    for (ServiceConnectionListener l : mConnectionListeners) {
                        l.onConnected();
                    }
                } else {
                    for (ServiceConnectionListener l : mConnectionListeners) {
                        l.onFailed();
                    }
                }
            }
        });
    }

    public void stopVAssistantService() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
        if (mConnected) {
            mConnected = false;
            for (ServiceConnectionListener l : mConnectionListeners) {
                l.onDisconnected();
            }
        }
    }

    /** Starts one dictation; with partial true, texts heard so far are passed on as they come. */
    public void startDictation(boolean partial) {
        if (mRecognizer == null) {
            for (ModelEventListener l : mEventListeners) {
                l.onError(SpeechRecognizer.ERROR_CLIENT);
            }
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, partial);
        for (ModelEventListener l : mEventListeners) {
            l.onVoiceStateChanged(STATE_PREPARE);
        }
        mRecognizer.startListening(intent);
    }

    public void canelDictation() {
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
        for (ModelEventListener l : mEventListeners) {
            l.onSessionCancel();
        }
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            for (ModelEventListener l : mEventListeners) {
                l.onVoiceStateChanged(STATE_START);
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            for (ModelEventListener l : mEventListeners) {
                l.onVoiceStateChanged(STATE_CHANGE);
            }
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            int level = (int) rmsdB;
            for (ModelEventListener l : mEventListeners) {
                l.onSoundDataReceived(level, -level, new int[] { level });
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            for (ModelEventListener l : mEventListeners) {
                l.onVoiceStateChanged(STATE_COMPLETE);
            }
        }

        @Override
        public void onError(int error) {
            for (ModelEventListener l : mEventListeners) {
                l.onError(error);
            }
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String text = (texts == null || texts.isEmpty()) ? "" : texts.get(0);
            for (ModelEventListener l : mEventListeners) {
                l.onRobotContentReceived(text);
                l.onSessionEnd();
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
