/*
 * Defines a binder interface with a single call, sendKeyEvent, together with the Stub and Proxy
 * that carry it between processes. The Proxy writes the interface token, the keycode and then the
 * action into a parcel and sends them with transaction code 1. On the other side, the Stub's
 * onTransact checks the token, reads the two ints in that same order and calls its own
 * sendKeyEvent. Both sides must keep the write and read order in step.
 */
package com.huawei.remote.liveroom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILiveRoom extends IInterface {
	public static abstract class Stub extends Binder implements ILiveRoom {
		private static final String DESCRIPTOR = "com.huawei.remote.liveroom.ILiveRoom";

		static final int TRANSACTION_sendKeyEvent = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder from this process returns the local object directly;
		 * any other binder is wrapped in a Proxy.
		 */
		public static ILiveRoom asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ILiveRoom) {
				return ((ILiveRoom) iin);
			}

			return new ILiveRoom.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query, so clients can check which interface this
			// binder implements.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_sendKeyEvent: {
				data.enforceInterface(DESCRIPTOR);
				int keycode = data.readInt();
				int action = data.readInt();
				this.sendKeyEvent(keycode, action);
				// Writes the no-exception header that the Proxy's readException expects to read.
				reply.writeNoException();
				return true;
			}
			}
			// Codes this Stub does not know are passed to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ILiveRoom {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void sendKeyEvent(int keycode, int action)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(keycode);
					_data.writeInt(action);
					// A flag of 0 makes the call synchronous, so it waits for the reply before
					// readException runs.
					this.mRemote.transact(TRANSACTION_sendKeyEvent, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	void sendKeyEvent(int keycode, int action) throws RemoteException;
}
