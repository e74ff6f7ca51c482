/*
 * Connects a voice-control button to an ASR engine that sends its commands through a LiveRoom.
 * initVoiceControl must run first: it enables the view, sets a click listener that starts
 * recognition, creates the engine and gives it a MessageSender wrapping the LiveRoom instance,
 * marked ready. Recognition results coming back through onActivityResult go to the same engine,
 * and deInitVoiceControl quits it.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;

import com.huawei.iptv.asr.client.communicate.Communicateable;
import com.huawei.iptv.asr.client.engine.VoiceEngineFacade;
import com.huawei.iptv.asr.client.view.VoiceControlView;
import com.huawei.remote.liveroom.LiveRoom;

import java.util.ArrayList;

public class VoiceControlClient {
	private Context mContext = null;
	//RequestCode is used to identify startActivity of Google from this Activity
	public static final int GOOGLE_VOICE_REQUEST_CODE = 0x1000;
	public static final String TAG = "VoiceControlClient";
	private VoiceControlView voiceControlView;
	
	private VoiceEngineFacade mVoiceEngineFacade;
	
	VoiceControlClient(Context context){
		Log.i(TAG, "SensorProcess");
		mContext = context;
	}
	
	public void initVoiceControl(VoiceControlView vcview) {
		if (!isVoiceControlSupport()) {
			// no support, disable the view
			Log.w(TAG, "No support ASR.");
			voiceControlView.setEnabled(false);
			return;
		}
		// init the view  
		voiceControlView = vcview;
		voiceControlView.setEnabled(true);
		Log.i(TAG, "ASR.prepareVoiceControl()");
		voiceControlView.setOnClickListener(new VCViewOnClickListenerImpl());
		
		// get the engine
		mVoiceEngineFacade = VoiceEngineFacade.newInstance(mContext);
		Log.e("info", "LiveRoom.getInstance(context, null)" + LiveRoom.getInstance(mContext, null));
		// The sender is marked ready here, since isSendable stays false until
		// setLiveRoomPrepare(true).
		MessageSender messageSender = new MessageSender(LiveRoom.getInstance(mContext, null));
		messageSender.setLiveRoomPrepare(true);
		mVoiceEngineFacade.setMessageSender(messageSender);
	}
	
	/**
	 * quit from engine
	 */
	public void  deInitVoiceControl() {
		// isVoiceControlSupport always returns true, so this relies on initVoiceControl having
		// run; before that mVoiceEngineFacade is null.
		if (isVoiceControlSupport()) {
			Log.i(TAG, "ASR.exitVoiceControl()");	
			mVoiceEngineFacade.quit();
		}
	}
	
	 private boolean isVoiceControlSupport() {
	        // voice control is always treated as supported
	        return true;
	    }
	 
	 /**
	  * Acts only on GOOGLE_VOICE_REQUEST_CODE: RESULT_OK with data passes the recognized strings
	  * to the engine, RESULT_OK with null data does nothing, and any other result code reports an
	  * error.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data){
		 Log.i(TAG, "onActivityResult(), requestCode: " + requestCode + ", resultCode:" + resultCode);
		 Log.i(TAG, "data: " + data);
		 
		 if (GOOGLE_VOICE_REQUEST_CODE == requestCode) {
			 if (Activity.RESULT_OK == resultCode) {
				 Log.w(TAG, "Standard activity result: operation succeeded."); 
				 
				 if (null != data) {
					 ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 
					 mVoiceEngineFacade.onActivityResult(VoiceEngineFacade.FLAG_GOOGLE_VOICE, results);
				 }
			 } else {
				 Log.w(TAG, "Standard activity result: operation canceled.");
				 mVoiceEngineFacade.onActivityError(VoiceEngineFacade.FLAG_GOOGLE_VOICE);
			 }
		 }
	 }
	 
	 
	 private class VCViewOnClickListenerImpl implements View.OnClickListener {

	        // firstly, judge if is connectable
	        // then, call ASR SDK
	        @Override
	        public void onClick(View v) {
	            // checkConnectable always returns true, so every click starts recognition on the
	            // view.
	            if (checkConnectable()) {
	            	mVoiceEngineFacade.startRecognize(voiceControlView);
	            }
	        }

	    }
	 
	 public boolean checkConnectable(){
		 return true;
	 }

	    /**
	     * class: MessageSender
	     * function: use it to send a request
	     */
	private class MessageSender implements Communicateable {
		private LiveRoom mLiveRoom = null;
		private boolean isLiveRoomPrepare;
		/**
		 * Defaults to true, so readiness hinges on isLiveRoomPrepare, which starts false.
		 */
		private boolean connectable = true;

		/**
		 * constructor
		 * 
		 * @param liveRoom
		 */
		public MessageSender(LiveRoom liveRoom) {
			this.mLiveRoom = liveRoom;
		}


		@Override
		public void sendAsrXmlCommand(String command, String xmlParam) {
			this.mLiveRoom.sendVoiceControl(command, xmlParam);

		}

		       @Override
		       public boolean isSendable() {
			           // The engine may send only when the room is marked ready and the connection
			           // flag is set.
			           return isLiveRoomPrepare && connectable;
	    }

	    @Override
	    public String getError() {
	        // Always null; no error text is kept.
	        return null;
	    }

	    public void setConnectable(boolean connectable) {
	        this.connectable = connectable;
	    }


	    	   public void setLiveRoomPrepare(boolean isLiveRoomPrepare) {
		        this.isLiveRoomPrepare = isLiveRoomPrepare;
		 }
	}

}
