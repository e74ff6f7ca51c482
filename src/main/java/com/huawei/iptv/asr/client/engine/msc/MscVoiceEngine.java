/*
 * Wraps a speech recognizer dialog from the com.iflytek library behind IVoiceEngine and turns its
 * callbacks into OnResultListener and OnStateChangedListener calls. onCreate must run before
 * onStart, since it builds the dialog and attaches the inner RecognizerListener that the dialog
 * shown by onStart reports to. RecognizerListener passes finished text results on, shows errors in
 * a toast, and on end calls onStop so the dialog is dismissed and state code 3 is reported. The
 * isRecognizable and isRunning flags are the only state callers can read back.
 */
package com.huawei.iptv.asr.client.engine.msc;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.engine.CustomSpeechError;
import com.huawei.iptv.asr.client.engine.IVoiceEngine;
import com.huawei.iptv.asr.client.engine.OnResultListener;
import com.huawei.iptv.asr.client.engine.OnStateChangedListener;
import com.huawei.iptv.asr.client.util.LogUtil;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

public class MscVoiceEngine implements IVoiceEngine {

    private static final String TAG = "MscVoiceEngine";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final int REQUEST_DATA_COUNT = 3;

    private boolean isRecognizable = false;
    private boolean isRunning = false;
    private Context mContext;

    private View mVoiceControlView;
    private RecognizerDialog mRecognizerDialog;
    private OnResultListener mOnResultListener;
    private OnStateChangedListener mOnStateChangedListener;

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "onCreate()");
        isRecognizable = true;
        // Only the app id is passed when the dialog is built, as "appid=" followed by APP_ID.
        String params = "appid=" + APP_ID;
        mRecognizerDialog = new RecognizerDialog(mContext, params);
        mRecognizerDialog.setListener(new RecognizerListener());
        if (mOnStateChangedListener != null) {
            // A state listener set after onCreate misses this state code 0, so
            // setOnStateChangedListener has to be called first.
            mOnStateChangedListener.stateChanged(0);
        }
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "onStart()");
        // The engine is set again on each start, before show(), so every session uses the "video"
        // engine with "ptt=0".
        mRecognizerDialog.setEngine("video", "ptt=0", null);
        mRecognizerDialog.show();
        isRunning = true;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.stateChanged(1);
        }
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "onStop()");
        // isRunning is cleared before dismissing, and the null check lets onStop run even when
        // onCreate never built the dialog.
        isRunning = false;
        if (mRecognizerDialog != null) {
            mRecognizerDialog.dismiss();
        }
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.stateChanged(3);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy()");
        // Only the flag is cleared; the dialog and the listeners stay referenced.
        isRecognizable = false;
    }

    @Override
    public void setVoiceControlView(View view) {
        mVoiceControlView = view;
    }

    @Override
    public boolean isRecognizable() {
        return isRecognizable;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setOnResultListener(OnResultListener listener) {
        mOnResultListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public MscVoiceEngine(Context context) {
        mContext = context;
    }

    /**
     * Callbacks from the dialog; as an inner class it writes the engine's isRunning field and
     * reads its listeners and context.
     */
    private class RecognizerListener implements RecognizerDialogListener {

        @Override
        public void onEnd(SpeechError error) {
            isRunning = false;
            CustomSpeechError csError = null;
            // A null error means the session ended normally, so no toast is shown and the
            // listener, which already has the results, is not told of an error.
            if (error != null) {
                csError = new CustomSpeechError(error.getErrorCode(), error.getErrorDesc());
                Toast.makeText(mContext, csError.getErrorDesc(), Toast.LENGTH_SHORT).show();
            }
            if (mOnResultListener != null && csError != null) {
                mOnResultListener.onEnd(csError);
            }
            // Calling onStop here dismisses the dialog and reports state code 3, so both normal
            // and failed ends reach the state listener.
            onStop();
        }

        @Override
        public void onResults(ArrayList<RecognizerResult> rResults, boolean isFinished) {
            LogUtil.i(TAG, "onResult(), isFinished: " + isFinished);
            // Partial results, with isFinished false, are dropped, so the result listener gets one
            // complete list per session, always with isFinished true.
            if (isFinished) {
                int count = rResults.size();
                LogUtil.i(TAG, "Recognizer result size: " + count);
                List<String> results = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    RecognizerResult rr = rResults.get(i);
                    // Only each result's text is kept, in the order the dialog gave them; an empty
                    // list is still passed on.
                    results.add(rr.text);
                }
                isRunning = false;
                if (mOnResultListener != null) {
                    mOnResultListener.onResults(results, isFinished);
                }
            }
        }
    }
}
