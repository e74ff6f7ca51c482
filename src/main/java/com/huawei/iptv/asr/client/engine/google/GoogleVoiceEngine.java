/*
 * Launches the platform speech recognizer as an activity and relays what comes back to this
 * engine's listeners. onCreate marks the engine recognizable, and onStart fires a free-form
 * recognition intent through the hosting Activity using the factory's request code. Results and
 * errors later passed to onResults and onEnd are forwarded to the result listener. isRunning is
 * set when the intent launches and is cleared by onStop, onResults and onEnd.
 */
package com.huawei.iptv.asr.client.engine.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.engine.CustomSpeechError;
import com.huawei.iptv.asr.client.engine.IVoiceEngine;
import com.huawei.iptv.asr.client.engine.OnResultListener;
import com.huawei.iptv.asr.client.engine.OnStateChangedListener;
import com.huawei.iptv.asr.client.util.LogUtil;

import java.util.List;

public class GoogleVoiceEngine implements IVoiceEngine, OnResultListener {
	private static final String TAG = "GoogleVoiceEngine";

	private View mVoiceControlView;
	private OnResultListener mOnResultListener;
	private OnStateChangedListener mOnStateChangedListener;
	/**
	 * Set only by onCreate and cleared by onDestroy; nothing checks that a recognizer is
	 * installed, so true does not mean onStart will find an activity.
	 */
	private boolean isRecognizable = false;
	private boolean isRunning = false;
	
	private Context mContext;

	public GoogleVoiceEngine(Context context) {
		this.mContext = context;
	}

	@Override
	public void onCreate() {
		LogUtil.i(TAG, "onCreate()");
		this.isRecognizable = true;
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.stateChanged(0);
		}
	}

	@Override
	public void onStart() {
		LogUtil.i(TAG, "onStart()");
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		// customize prompt message by user's languages
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				this.mContext.getString(R.string.vc_google_voice_prompt));
		
		// startActivityForResult needs an Activity; with any other Context the request is only
		// logged, and neither isRunning nor the state listener changes.
		if(this.mContext instanceof Activity){
			try {
				((Activity) this.mContext).startActivityForResult(intent,
						GoogleVoiceEngineFactory.REQUEST_CODE);
				// Marked running only after the launch call returns without throwing.
				this.isRunning = true;
				if (mOnStateChangedListener != null) {
					mOnStateChangedListener.stateChanged(1);
				}
			} catch (ActivityNotFoundException anfe) {
				Toast.makeText(this.mContext, R.string.vc_google_voice_not_support, Toast.LENGTH_SHORT).show();
				anfe.printStackTrace();
				this.isRunning = false;
			}
		} else {
			LogUtil.e(TAG, "java.lang.ClassCastException: Current context cannot be cast to android.app.Activity");
		}
	}

	@Override
	public void onStop() {
		LogUtil.i(TAG, "onStop()");
		this.isRunning = false;
		if (mOnStateChangedListener != null) {
			mOnStateChangedListener.stateChanged(3);
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy()");
		this.isRecognizable = false;
	}

	@Override
	public void setVoiceControlView(View view) {
		this.mVoiceControlView = view;
	}

	@Override
	public boolean isRecognizable() {
		return this.isRecognizable;
	}

	@Override
	public boolean isRunning() {
		return this.isRunning;
	}

	@Override
	public void setOnResultListener(OnResultListener resultListener) {
		this.mOnResultListener = resultListener;
	}

	@Override
	public void setOnStateChangedListener(OnStateChangedListener stateChangedListener) {
		this.mOnStateChangedListener = stateChangedListener;
	}

	@Override
	public void onResults(List<String> recognizeResults, boolean isLastResult) {
		// Any result clears isRunning, even when isLastResult is false.
		this.isRunning = false;
		if (this.mOnResultListener != null) {
			this.mOnResultListener.onResults(recognizeResults, isLastResult);
		}
	}

	@Override
	public void onEnd(CustomSpeechError error) {
		this.isRunning = false;
		// A null error becomes code -1 with the generic recognition-error text, so the toast and
		// the listener always get a description.
		if (error == null) {
			error = new CustomSpeechError(-1, this.mContext
					.getString(R.string.vc_voice_recognize_error));
		}
		Toast.makeText(mContext, error.getErrorDesc(),
				Toast.LENGTH_SHORT).show();
		if (mOnResultListener != null) {
			mOnResultListener.onEnd(error);
		}
		// Finishing with onStop also reports state code 3 to the state listener.
		this.onStop();
	}
}
