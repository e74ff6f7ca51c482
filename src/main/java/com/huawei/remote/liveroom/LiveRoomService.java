/*
 * Exposes key-event sending to bound clients. Each binder call fetches the shared LiveRoom
 * singleton with the application context and forwards the keycode and action to it.
 */
package com.huawei.remote.liveroom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class LiveRoomService extends Service {
	private static String TAG = "LiveRoomService";

	LiveRoom mLiveRoom = null;
	Context mContext = null;

	@Override
	public IBinder onBind(Intent intent) {
		// sendKeyEvent reads this field, so it must be set before the first binder call.
		this.mContext = this.getApplicationContext();

		return this.serviceBinder;
	}

	public class ServiceBinder extends ILiveRoom.Stub{
		@Override
		public void sendKeyEvent(int keycode, int action)
				throws RemoteException {
			// Passes a null handler; when an instance already exists, this also goes through
			// updateInstanceParameter with that null.
			mLiveRoom = LiveRoom.getInstance(mContext, null);
			if(mLiveRoom != null){
				mLiveRoom.sendKeyEvent(keycode, action);
				Log.i(TAG, "keycode="+keycode+" action="+action);
			}
		}
		
	}
	
	private ServiceBinder serviceBinder = new ServiceBinder();
}
