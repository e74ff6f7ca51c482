/*
 * Turns volume button holds into repeated volume key events on a LiveRoom. Presses and releases
 * are queued as messages to a handler on its own background thread; a PRESS_BEGIN sends one key
 * and schedules a runnable that re-queues the same message after BUTTON_DELAY, so the key repeats
 * until PRESS_END cancels it. The upStop and downStop flags, shared between the caller and that
 * thread, stop a repeat already queued.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.remote.liveroom.LiveRoom;

public class VolumePressHandler {
	private static final String TAG = "VolumePressHandler";
	private HandlerThread mVolumeThread = null;
	private LiveRoom mLiveRoom = null;
	private VolumeHandler mVolumeHandler = null;
	private boolean upStop = false;
	private boolean downStop = false;
	
	public VolumePressHandler(LiveRoom liveroom){
		mLiveRoom = liveroom;
		// Messages are handled in order on this dedicated thread, away from the caller.
		mVolumeThread = new HandlerThread("volume Handler Thread");
		mVolumeThread.start();
		mVolumeHandler = new VolumeHandler(mVolumeThread.getLooper());
	}
	
	/**
	 * The stop flags are set on the caller's thread before queueing, so a release takes effect
	 * even for a repeat message already waiting ahead of it.
	 */
	public void sendMessage(int type, int action){
		Message msg = mVolumeHandler.obtainMessage();
		msg.what = type;
		msg.arg1 = action;
		if(MirrorParam.VolumePress.VOLUME_DOWN == type && action == MirrorParam.VolumePress.PRESS_BEGIN){
			downStop = false;
		}
		
		if(MirrorParam.VolumePress.VOLUME_UP == type && action == MirrorParam.VolumePress.PRESS_BEGIN){
			upStop = false;
		}
		if(MirrorParam.VolumePress.VOLUME_DOWN == type && action == MirrorParam.VolumePress.PRESS_END){
			downStop = true;
		}
		if(MirrorParam.VolumePress.VOLUME_UP == type && action == MirrorParam.VolumePress.PRESS_END){
			upStop = true;
		}
		mVolumeHandler.sendMessage(msg);
	}
	
	private class VolumeHandler extends Handler{
		public VolumeHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg){
			int type = msg.what;
			int action = msg.arg1;
			Log.i(TAG, "VolumeHandler received:" + msg.what+ " ,action:" + action);
			synchronized (mVolumeHandler) {
				switch(type){
				case MirrorParam.VolumePress.VOLUME_UP:
					if(action == MirrorParam.VolumePress.PRESS_BEGIN){	
						// Checked on each repeat; once PRESS_END has set upStop, no key is sent
						// and nothing is rescheduled.
						if(!upStop){
							mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP,  0);
							volumeUpSendRunnable = new VolumeSendRunnable(type,action);
							mVolumeHandler.postDelayed(volumeUpSendRunnable, MirrorParam.VolumePress.BUTTON_DELAY);
						}
					}else if (action == MirrorParam.VolumePress.PRESS_END){
						// Cancels the pending repeat if it has not run yet.
						mVolumeHandler.removeCallbacks(volumeUpSendRunnable);
					}
					break;
				case MirrorParam.VolumePress.VOLUME_DOWN:
					if(action == MirrorParam.VolumePress.PRESS_BEGIN){
						if(!downStop){
							mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN,  0);
							volumeDownSendRunnable = new VolumeSendRunnable(type,action);
							mVolumeHandler.postDelayed(volumeDownSendRunnable, MirrorParam.VolumePress.BUTTON_DELAY);
						}
					}else if (action == MirrorParam.VolumePress.PRESS_END){
						mVolumeHandler.removeCallbacks(volumeDownSendRunnable);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Latest scheduled repeat for each button, kept so PRESS_END can pass it to removeCallbacks.
	 */
	private VolumeSendRunnable volumeUpSendRunnable = null;
	private VolumeSendRunnable volumeDownSendRunnable = null;
	private class VolumeSendRunnable implements Runnable{
		private int mType;
		private int mAction;
		VolumeSendRunnable(int type, int action){
			mType = type;
			mAction = action;
		}
		
		@Override
		public void run(){
			Message msg = mVolumeHandler.obtainMessage();
			msg.what = mType;
			msg.arg1 = mAction;
			Log.v(TAG, "VolumeSendRunnable :" + msg.what +" ,action:" + msg.arg1);
			mVolumeHandler.sendMessage(msg);
		}
	}
}
