/*
 * Carries the cloud service's callbacks across processes. A client extends Stub to receive them,
 * and the service turns the client's binder into an ICloudCallListener with asInterface: the Stub
 * itself in-process, a Proxy otherwise. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a fixed transaction code and waits for the reply.
 * Stub.onTransact reads them back in the same order and calls the matching method, so codes and
 * argument order must stay the same on both sides.
 */
package com.huawei.stb.cloud.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the cloud service calls its client back: sign-in and sign-out
 * results, errors, upload progress, finished downloads and deletes, and the request to send the
 * next queued upload or delete. Written in the form of ICloudService.
 */
public interface ICloudCallListener extends IInterface {

    /**
     * Every method here returns nothing, yet each call waits for the client to finish, because the
     * Proxy transacts with flags 0 and then reads the reply.
     */
    public abstract void onLoginCompleted(String account, int result) throws RemoteException;

    public abstract void onLogoutCompleted(String account, int result) throws RemoteException;

    public abstract void onError(int errorCode, String info) throws RemoteException;

    public abstract void onShare(String type, String info) throws RemoteException;

    public abstract void onUploadReflush(int status, int progress, String path) throws RemoteException;

    /**
     * mediaInfo may be null; it crosses as a presence flag followed by its own parcel form.
     */
    public abstract void onDownloadFinished(MediaInfo mediaInfo, boolean isThumbnail) throws RemoteException;

    public abstract void onMediaInfo(String path, int type) throws RemoteException;

    public abstract void onDeleteFinished() throws RemoteException;

    public abstract void onNextRequest(int mode) throws RemoteException;

    public static abstract class Stub extends Binder implements ICloudCallListener {

        /**
         * Written first in every request and checked by enforceInterface, so a parcel meant for
         * another interface is rejected; it is also the key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.huawei.stb.cloud.aidl.ICloudCallListener";

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in method order, from onLoginCompleted at +0
         * to onNextRequest at +8; Proxy and Stub must agree on them, or a call is dispatched to
         * the wrong method.
         */
        static final int TRANSACTION_onLoginCompleted = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onLogoutCompleted = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onShare = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUploadReflush = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onDownloadFinished = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onMediaInfo = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onDeleteFinished = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onNextRequest = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in this process
            // returns it and asInterface can skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The stub itself when it lives in this process, else a Proxy that marshals each call;
         * null for a null binder.
         */
        public static ICloudCallListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICloudCallListener) {
                return (ICloudCallListener) iin;
            }
            // A remote binder, or one registered under another descriptor, gets wrapped, and its
            // calls then go through transact.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so the service side hands out this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
                throws RemoteException {
            switch (code) {
            // INTERFACE_TRANSACTION is the framework's query for the descriptor; answering it lets
            // the other side check what this binder implements.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onLoginCompleted: {
                // Throws if the parcel's token is not DESCRIPTOR. The reads below must follow the
                // Proxy's write order, here account then result.
                data.enforceInterface(DESCRIPTOR);
                String account = data.readString();
                int result = data.readInt();
                this.onLoginCompleted(account, result);
                // Tells the Proxy's readException that the call succeeded; it comes after the
                // call, so it is never written when the method throws.
                reply.writeNoException();
                return true; }
            case TRANSACTION_onLogoutCompleted: {
                data.enforceInterface(DESCRIPTOR);
                String account = data.readString();
                int result = data.readInt();
                this.onLogoutCompleted(account, result);
                reply.writeNoException();
                return true; }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                int errorCode = data.readInt();
                String info = data.readString();
                this.onError(errorCode, info);
                reply.writeNoException();
                return true; }
            case TRANSACTION_onShare: {
                data.enforceInterface(DESCRIPTOR);
                String type = data.readString();
                String info = data.readString();
                this.onShare(type, info);
                reply.writeNoException();
                return true; }
            case TRANSACTION_onUploadReflush: {
                data.enforceInterface(DESCRIPTOR);
                int status = data.readInt();
                int progress = data.readInt();
                String path = data.readString();
                this.onUploadReflush(status, progress, path);
                reply.writeNoException();
                return true; }
            case TRANSACTION_onDownloadFinished: {
                data.enforceInterface(DESCRIPTOR);
                // A leading int says whether a MediaInfo follows: non-zero means read one with its
                // CREATOR, zero means null, matching the 1 or 0 the Proxy writes.
                MediaInfo mediaInfo = data.readInt() != 0 ? MediaInfo.CREATOR.createFromParcel(data) : null;
                // The boolean travels as an int, with any non-zero value read as true.
                boolean isThumbnail = data.readInt() != 0;
                this.onDownloadFinished(mediaInfo, isThumbnail);
                reply.writeNoException();
                return true; }
            case TRANSACTION_onMediaInfo: {
                data.enforceInterface(DESCRIPTOR);
                String path = data.readString();
                int type = data.readInt();
                this.onMediaInfo(path, type);
                reply.writeNoException();
                return true; }
            case TRANSACTION_onDeleteFinished: {
                data.enforceInterface(DESCRIPTOR);
                this.onDeleteFinished();
                reply.writeNoException();
                return true; }
            case TRANSACTION_onNextRequest: {
                data.enforceInterface(DESCRIPTOR);
                int mode = data.readInt();
                this.onNextRequest(mode);
                reply.writeNoException();
                return true; }
            default:
                // Unknown codes go to Binder, which handles its own system transactions and
                // returns false for the rest.
                return super.onTransact(code, data, reply, flag);
            }
        }

        private static class Proxy implements ICloudCallListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so passing the proxy on still points
                // at the real listener.
                return mRemote;
            }

            @Override
            public void onLoginCompleted(String account, int result) throws RemoteException {
                // Both parcels come from the framework's pool and go back in finally, whether
                // transact succeeds, throws or the reply holds an exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    data.writeInt(result);
                    // Flags 0 make the call synchronous: this thread waits until onTransact has
                    // run on the other side.
                    mRemote.transact(TRANSACTION_onLoginCompleted, data, reply, 0);
                    // Rethrows an exception the Stub recorded in the reply; after writeNoException
                    // it returns quietly.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors onLoginCompleted with code +1; the Stub reads account then result in the
             * same order.
             */
            @Override
            public void onLogoutCompleted(String account, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    data.writeInt(result);
                    mRemote.transact(TRANSACTION_onLogoutCompleted, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(info);
                    mRemote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onShare(String type, String info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(info);
                    mRemote.transact(TRANSACTION_onShare, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Arguments go in the order status, progress, path, which the onUploadReflush case
             * reads back.
             */
            @Override
            public void onUploadReflush(int status, int progress, String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status);
                    data.writeInt(progress);
                    data.writeString(path);
                    mRemote.transact(TRANSACTION_onUploadReflush, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadFinished(MediaInfo mediaInfo, boolean isThumbnail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the object, or 0 alone for null, so onTransact knows whether to
                    // read a MediaInfo; MediaInfo's writeToParcel must write exactly what its
                    // CREATOR reads.
                    if (mediaInfo != null) {
                        data.writeInt(1);
                        mediaInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // true is sent as 1 and false as 0.
                    data.writeInt(isThumbnail ? 1 : 0);
                    mRemote.transact(TRANSACTION_onDownloadFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMediaInfo(String path, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(path);
                    data.writeInt(type);
                    mRemote.transact(TRANSACTION_onMediaInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeleteFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the token alone; the call still waits for the reply.
                    mRemote.transact(TRANSACTION_onDeleteFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onNextRequest(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    mRemote.transact(TRANSACTION_onNextRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
