/*
 * Runs dictation through the VAsisstantManager voice assistant service and shows progress and
 * results in a VoiceDialog. onCreate builds the manager, registers the connection and model-event
 * listeners, starts the service and creates the dialog. onStart shows the dialog over the control
 * view and starts dictation, onStop cancels it, and onDestroy unregisters the event listener and
 * stops the service. Model callbacks are repackaged as Messages for UIHandler, which updates the
 * dialog and forwards results and errors to the result listener. onCreate must run before the
 * other lifecycle calls, since they use the manager and dialog it creates.
 */
package com.huawei.iptv.asr.client.engine.huawei;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.engine.CustomSpeechError;
import com.huawei.iptv.asr.client.engine.IVoiceEngine;
import com.huawei.iptv.asr.client.engine.OnResultListener;
import com.huawei.iptv.asr.client.engine.OnStateChangedListener;
import com.huawei.iptv.asr.client.util.AsrFormatter;
import com.huawei.iptv.asr.client.util.LogUtil;
import com.huawei.iptv.asr.client.view.VoiceDialog;
import com.huawei.ziri.ModelEventListener;
import com.huawei.ziri.VAsisstantManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Voice engine backed by the Huawei voice assistant service.
 * </p>
 * 
 */
public final class HuaweiVoiceEngine implements IVoiceEngine {
	private static final String TAG = "HuaweiVoiceEngine";

	private View mVoiceControlView;
	private OnResultListener mOnResultListener;
	private OnStateChangedListener mOnStateChangedListener;
	private Context mContext;
	// ------------------ Unique for VoiceClient ----------------------
	private VoiceDialog mVoiceDialog;
	// Handles model events on the UI thread.
	private UIHandler mUIHandler = new UIHandler();
	// VA Model engine listener.
	private ModelEventListener mModelEventListener = null;
	private VAsisstantManager mAsisstantManager = null;
	
	private boolean isRunning = false;
	/**
	 * Follows the service connection: true after onConnected, false after a timeout, failure or
	 * disconnect, and false until the first connection callback.
	 */
	private boolean isRecognizable = false;

	public HuaweiVoiceEngine(Context mContext) {
		this.mContext = mContext;
	}
	
	// ------------------ Unique for VoiceClient ----------------------
	// Forwards model events to the UI handler.
	private class ModelEventListenerImpl implements ModelEventListener {

		@Override
		public void onSoundDataReceived(int maxAudioValue, int minAudioValue, int[] audioBuffer) {
			LogUtil.i(TAG, "ModelEventListenerImpl-->onSoundDataReceived("
					+ maxAudioValue + ", " + minAudioValue + ")");
			// Max, min and the raw buffer travel in a Bundle, although the handler only logs this
			// message type.
			Message mgs = new Message();
			Bundle bd = new Bundle();
			bd.putInt("sound_max", maxAudioValue);
			bd.putInt("sound_min", minAudioValue);
			bd.putIntArray("audio_data", audioBuffer);
			mgs.setData(bd);
			mgs.what = UIHandler.HANDLER_MSG_BUFFER_RECEIVED;
			mUIHandler.sendMessage(mgs);

		}

		@Override
		public void onVoiceStateChanged(int state) {
			LogUtil.i(TAG, "ModelEventListenerImpl-->onVoiceStateChanged(), state: " + state);
			Message msg = new Message();
			msg.what = UIHandler.HANDLER_MSG_STATE_CHANGED;
			// The service's state code travels in arg1, where the handler compares it with the
			// STATE_* values.
			msg.arg1 = state;
			mUIHandler.sendMessage(msg);
		}

		@Override
		public void onRobotContentReceived(String displayText) {
			LogUtil.i(TAG, "ModelEventListenerImpl-->onRobotContentReceived(), displayText: " + displayText);
			Message msg = new Message();
			msg.what =UIHandler.HANDLER_MSG_CONTENT_RECEIVED;
			msg.obj = displayText;
			mUIHandler.sendMessage(msg);
		}

		@Override
		public void onSessionEnd() {
			LogUtil.w(TAG, "ModelEventListenerImpl-->onSessionEnd()");
			Message msg = new Message();
			msg.what = UIHandler.HANDLER_MSG_SESSION_END;
			mUIHandler.sendMessage(msg);
		}

		@Override
		public void onSessionCancel() {
			LogUtil.i(TAG, "ModelEventListenerImpl-->onSessionCancel()");
			Message msg = new Message();
			msg.what = UIHandler.HANDLER_MSG_SESSION_CANCEL;
			mUIHandler.sendMessage(msg);
		}

		@Override
		public void onError(int errorCode) {
			LogUtil.e(TAG, "ModelEventListenerImpl-->onError(), errorCode: "
					+ errorCode);
			// The service's error code is kept, but the description is always the generic
			// recognition-error string.
			String errorDesc = mContext.getResources().getString(
					R.string.vc_voice_recognize_error);
			CustomSpeechError error = new CustomSpeechError(errorCode, errorDesc);

			Message msg = new Message();
			msg.what = UIHandler.HANDLER_MSG_ERROR;
			msg.obj = error;
			mUIHandler.sendMessage(msg);
		}
	}

	private class UIHandler extends Handler {
		public static final int HANDLER_MSG_SESSION_END = 1;
		public static final int HANDLER_MSG_SESSION_CANCEL = 2;
		public static final int HANDLER_MSG_BUFFER_RECEIVED = 3;
		public static final int HANDLER_MSG_STATE_CHANGED = 4;
		public static final int HANDLER_MSG_CONTENT_RECEIVED = 5;
		public static final int HANDLER_MSG_ERROR = 6;

		/**
		 * These values are compared only against arg1 of state-change messages, and only to choose
		 * a log line; unknown codes fall to the default branch.
		 */
		public static final int STATE_PREPARE = 1;
		public static final int STATE_START = 2;
		public static final int STATE_CHANGE = 3;
		public static final int STATE_COMPLETE = 4;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MSG_SESSION_END:
				LogUtil.e(TAG, "[VAHandler]HANDLER_MSG_SESSION_END");
				break;
			case HANDLER_MSG_SESSION_CANCEL:
				LogUtil.e(TAG, "[VAHandler]HANDLER_MSG_SESSION_CANCEL");
				break;
			case HANDLER_MSG_BUFFER_RECEIVED:
				LogUtil.e(TAG, "[VAHandler]onSoundDataReceived(): HANDLER_MSG_BUFFER_RECEIVED");
				break;
			case HANDLER_MSG_STATE_CHANGED:
				switch (msg.arg1) {
				case STATE_PREPARE:
					LogUtil.i(TAG, "STATE_PREPARE: " + msg.arg1);
					break;
				case STATE_START:
					LogUtil.i(TAG, "STATE_START: " + msg.arg1);
					break;
				case STATE_CHANGE:
					LogUtil.i(TAG, "STATE_CHANGE: " + msg.arg1);
					break;
				case STATE_COMPLETE:
					LogUtil.i(TAG, "STATE_COMPLETE: " + msg.arg1);
					break;
				default:
					LogUtil.w(TAG, "default: " + msg.arg1);
					break;
				}

				break;

			case HANDLER_MSG_CONTENT_RECEIVED:
				// show sentence
				LogUtil.e(TAG, "RemoteClient: " + msg.obj);
				// The display text becomes a one-element list. A null text is treated as empty.
				List<String> results = new ArrayList<String>();
				results.add((String) msg.obj);
				if (results != null && !results.isEmpty()) {
					String result = results.get(0);
					// Empty or null text shows the "say nothing" string in the dialog and sets
					// results to null, so the listener then receives null instead of a list.
					if (TextUtils.isEmpty(result)) {
						LogUtil.w(TAG,
								"VoiceClient recognize result is empty.");
						String errorDesc = mContext.getResources().getString(
								R.string.vc_voice_saynothing);
						mVoiceDialog.setRecognizedResult(errorDesc);
						results = null;
					} else {
						LogUtil.i(TAG, "VoiceClient recognize result: " + result);
						// Punctuation is stripped before the text reaches the dialog and the
						// listener, and the cleaned string replaces element 0.
						result = AsrFormatter.removeInterpunction(result);
						LogUtil.i(TAG, "VoiceClient format result: " + result);
						results.set(0, result);
						LogUtil.e("info", "mVoiceDialog: " + mVoiceDialog);
						mVoiceDialog.setRecognizedResult(result);
					}
				}
				// The listener is always told this is the last result, whether results is null or
				// holds one string.
				if (mOnResultListener != null) {
					mOnResultListener.onResults(results, true);
				}

				break;

			case HANDLER_MSG_ERROR:
				// The error built in onError is shown in the dialog and passed to onEnd; isRunning
				// and the state listener are left unchanged here.
				CustomSpeechError error = (CustomSpeechError) msg.obj;
				mVoiceDialog.setRecognizedError(error);
				if(mOnResultListener != null){
					mOnResultListener.onEnd(error);
				}
			default:
				break;
			}
		}
	}

	private class VMConnectionListenerImpl implements
			VAsisstantManager.ServiceConnectionListener {

		@Override
		public void onTimeOut() {
			LogUtil.w(TAG, "VMConnectionListenerImpl-->onTimeOut()");
			isRecognizable = false;
		}

		@Override
		public void onFailed() {
			LogUtil.e(TAG, "VMConnectionListenerImpl-->onFailed()");
			isRecognizable = false;
		}

		@Override
		public void onDisconnected() {
			LogUtil.w(TAG, "VMConnectionListenerImpl-->onDisconnected()");
			isRecognizable = false;
		}

		@Override
		public void onConnected() {
			LogUtil.i(TAG, "VMConnectionListenerImpl-->onConnected()");
			isRecognizable = true;
		}
	}
	
	private void initView() {
		mVoiceDialog = new VoiceDialog(mContext);
		// Closing the dialog calls onStop, so dismissing it cancels dictation and reports state
		// code 3.
		mVoiceDialog.setOnVoiceDialogClickListener(new VoiceDialog.OnVoiceDialogClickListener() {
			@Override
			public void onVoiceStart() {
				LogUtil.i(TAG, "At HuaweiVoiceEngine-->onDialogClose()");
				
			}
			
			@Override
			public void onVoiceStop() {
				LogUtil.w(TAG, "At HuaweiVoiceEngine-->onVoiceStop()");
			}
			
			@Override
			public void onDialogClose() {
				LogUtil.w(TAG, "At HuaweiVoiceEngine-->onDialogClose()");
				onStop();
			}
		});
	}

	@Override
	public void onCreate() {
		LogUtil.i(TAG, "HuaweiVoiceEngine.onCreate()");
		// The null check makes repeat calls do nothing: the listeners, the service start, the
		// state code 0 and the dialog happen only on the first call.
		if (mAsisstantManager == null) {
			mAsisstantManager = new VAsisstantManager(mContext);
			mAsisstantManager.addServiceConnectionListener(new VMConnectionListenerImpl());
			
			mModelEventListener = new ModelEventListenerImpl();
			mAsisstantManager.addEventListener(mModelEventListener);
			// isRecognizable changes only when a connection callback arrives, not when this call
			// returns.
			mAsisstantManager.startVAssistantService();

			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.stateChanged(0);
			}
			initView();
		}
	}
	
	@Override
	public void onStart() {
		LogUtil.i(TAG, "HuaweiVoiceEngine.onStart()");
		// Without a control view to anchor the dialog, the call returns early, leaving isRunning
		// false and sending no state change.
		if(mVoiceControlView == null) {
			LogUtil.e(TAG, "VoiceControlView can not be null.");
			return;
		} else {
			isRunning = true;
			// The dialog is shown with the running message before dictation begins.
			mVoiceDialog.showAtLocation(mVoiceControlView, Gravity.CENTER, 0, 0);
			mVoiceDialog.setMessage(R.string.vc_voice_recognize, VoiceDialog.MSG_RUNNING);
			mAsisstantManager.startDictation(true);
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.stateChanged(1);
			}
		}
	}

	@Override
	public void onStop() {
		LogUtil.i(TAG, "HuaweiVoiceEngine.onStop()");
		isRunning = false;
		LogUtil.i(TAG, "At HuaweiVoiceEngine.isRunning: " + isRunning);
		// Cancels whether or not dictation is active; mAsisstantManager must already exist from
		// onCreate.
		mAsisstantManager.canelDictation();
		if (mOnStateChangedListener != null) {
			LogUtil.i(TAG, "HuaweiVoiceEngine-->mOnStateChangedListener.stateChanged(VoiceEngineAbstractFactory.STATE_STOP)");
			mOnStateChangedListener.stateChanged(3);
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "HuaweiVoiceEngine.onDestroy()");
		isRunning = false;
		LogUtil.i(TAG, "At HuaweiVoiceEngine.isRunning: " + isRunning);
		// mAsisstantManager is not cleared, so a later onCreate skips its whole setup block. The
		// state listener then gets code 4.
		mAsisstantManager.removeEventListener(mModelEventListener);
		mAsisstantManager.stopVAssistantService();
		if (mOnStateChangedListener != null) {
			LogUtil.i(TAG, "HuaweiVoiceEngine-->mOnStateChangedListener.stateChanged(VoiceEngineAbstractFactory.STATE_EXIT)");
			mOnStateChangedListener.stateChanged(4);
		}
	}

	@Override
	public void setVoiceControlView(View voiceControlView) {
		mVoiceControlView = voiceControlView;
	}

	@Override
	public boolean isRecognizable() {
		return isRecognizable;
	}

	@Override
	public boolean isRunning() {
		LogUtil.i(TAG, "At HuaweiVoiceEngine.isRunning(): " + isRunning);
		return isRunning;
	}

	@Override
	public void setOnResultListener(OnResultListener onResultListener) {
		this.mOnResultListener = onResultListener;
	}

	@Override
	public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
		this.mOnStateChangedListener = onStateChangedListener;
	}
}
