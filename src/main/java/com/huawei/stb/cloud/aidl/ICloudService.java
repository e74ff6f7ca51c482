/*
 * Defines a Binder IPC contract for a cloud media service, covering account login and logout,
 * listener registration, media precaching, upload and delete, and sharing media with receivers. A
 * client calls the methods on a Stub.Proxy. The proxy writes the interface token and then the
 * arguments into a pooled Parcel, sends them under a numbered transaction code, and reads back an
 * exception header and then any results. On the service side, Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the concrete implementation, and writes the reply
 * in the order the proxy reads it. Both halves share only the transaction-code constants and this
 * write and read order, so changing one side's field order or a code without changing the other
 * breaks every call that follows it. Stub.asInterface decides whether a caller talks to the object
 * directly, when it lives in the same process, or through a Proxy.
 */
package com.huawei.stb.cloud.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Contract shared by the in-process implementation and the cross-process proxy. Each method
 * declares RemoteException because a proxy call can fail in the Binder transport or carry back an
 * exception raised by the service.
 */
public interface ICloudService extends IInterface {

    /**
     * Marshaled as int, string, string, int in exactly this order. The Stub reads the four values
     * back in the same sequence before calling the implementation.
     */
    public abstract void login(int loginType, String strAccount,
            String passWord, int productType) throws RemoteException;

    /**
     * Sends the account string followed by the product int. Neither side reads a result, only the
     * exception header.
     */
    public abstract void logout(String strAccount, int productType)
            throws RemoteException;

    /**
     * The listener crosses the process boundary as its binder. On the receiving side it is rebuilt
     * through ICloudCallListener.Stub.asInterface, so the implementation gets an interface object,
     * not the caller's original instance.
     */
    public abstract void registerCloudCallback(ICloudCallListener icb)
            throws RemoteException;

    /**
     * Uses the same binder-based marshaling as registration, so the implementation receives the
     * listener rebuilt from the binder and not the caller's object.
     */
    public abstract void unregisterCloudCallback(ICloudCallListener icb)
            throws RemoteException;

    /**
     * Carries no arguments and returns nothing. The transaction holds only the interface token,
     * and the reply holds only the exception header.
     */
    public abstract void invokeCloudCallback() throws RemoteException;

    /**
     * Sends three ints in the order type, pos, cacheType. Reordering them on one side would
     * silently swap their meanings on the other.
     */
    public abstract void precacheMediaInfo(int type, int pos, int cacheType)
            throws RemoteException;

    /**
     * The int result travels after the exception header, so the proxy can read it only once
     * readException has returned without throwing.
     */
    public abstract int getActiveAccountID() throws RemoteException;

    /**
     * Two strings are followed by two 64-bit longs. The Stub reads them with readLong, which keeps
     * sizes above the int range intact.
     */
    public abstract void upload(String parentPath, String localPath,
            long allSize, long freeSize) throws RemoteException;

    /**
     * The boolean has no Parcel primitive here. It travels as an int, 1 for true and 0 for false,
     * and the Stub treats any nonzero value as true.
     */
    public abstract void delete(boolean isSet, String setPath, String photoPath)
            throws RemoteException;

    /**
     * Four arguments go out as string, string, int, string, and one int status comes back.
     */
    public abstract int confirmFirendsInvite(String myAccount,
            String friendAccount, int action, String url)
            throws RemoteException;

    /**
     * FriendInfo is passed both ways. The proxy writes a presence flag and the object, the Stub
     * echoes the possibly modified object back after the int result, and the proxy copies it into
     * the caller's instance.
     */
    public abstract int updateReceiver(FriendInfo info) throws RemoteException;

    /**
     * Same in-and-out FriendInfo handling as updateReceiver. Changes the implementation makes to
     * the object become visible in the caller's object once the call returns.
     */
    public abstract int addReceiver(FriendInfo info) throws RemoteException;

    /**
     * Same in-and-out FriendInfo handling as updateReceiver, with the int result read before the
     * echoed object.
     */
    public abstract int delReceiver(FriendInfo info) throws RemoteException;

    /**
     * The MediaInfo list goes out as a typed list and is written back after the int result. The
     * proxy then refills the caller's list from the reply, so the caller sees the list as the
     * implementation left it.
     */
    public abstract int shareMeidaToReceiver(List<MediaInfo> sharePaths,
            String srcAccount) throws RemoteException;

    /**
     * The caller's name list is sent, and after the call it is overwritten with the list the
     * implementation leaves behind. Edits the service makes to the list therefore reach the caller
     * even though the method returns void.
     */
    public abstract void checkValidReceiver(List<String> peopleNames)
            throws RemoteException;

    /**
     * Returns a freshly built list that the proxy creates from the reply with MediaInfo.CREATOR.
     * It is not filled into any list the caller supplies.
     */
    public abstract List<MediaInfo> getMyShareMediaInfo(String user, int type)
            throws RemoteException;

    /**
     * Same return path as getMyShareMediaInfo, with the friend name and type int sent in that
     * order.
     */
    public abstract List<MediaInfo> getMyShareMediaInfoByReceiver(
            String friendName, int type) throws RemoteException;

    /**
     * Sends a single string and returns the int the implementation computes.
     */
    public abstract int getMyShareStaticsByReceiver(String string)
            throws RemoteException;

    /**
     * Sends the directory string and returns the implementation's int status.
     */
    public abstract int setDir(String dir) throws RemoteException;

    /**
     * The returned strings travel as a string list and are rebuilt on the client with
     * createStringArrayList.
     */
    public abstract List<String> getSpace() throws RemoteException;

    /**
     * The returned receivers travel as a typed list and are rebuilt on the client with
     * FriendInfo.CREATOR.
     */
    public abstract List<FriendInfo> getMyShareReceiver() throws RemoteException;

    /**
     * The list goes in and comes back, as with shareMeidaToReceiver. The caller's list is refilled
     * from the reply after the call.
     */
    public abstract void precacheMediaInfolist(List<MediaInfo> mediainfo)
            throws RemoteException;

    /**
     * The string result comes first in the reply, followed by the echoed MediaInfo, which the
     * proxy reads back into the caller's object.
     */
    public abstract String getCacheDir(MediaInfo mediaInfo)
            throws RemoteException;

    /**
     * Carries no arguments or result, only the token and the exception header.
     */
    public abstract void cancelAllCache() throws RemoteException;

    /**
     * Carries no arguments or result, only the token and the exception header.
     */
    public abstract void cancelAllUploadTask() throws RemoteException;

    /**
     * The boolean result travels as an int, and the proxy treats any nonzero value as true.
     */
    public abstract boolean cancelSingleUploadTask(String path)
            throws RemoteException;

    /**
     * The MediaInfo list travels in and out, and the int result is read before the echoed list.
     */
    public abstract int deleteMySharePhoto(List<MediaInfo> mediaInfoList)
            throws RemoteException;

    /**
     * Sends the friend name and then the type int, and returns the implementation's int.
     */
    public abstract int cancelShareByFriend(String friendName, int type)
            throws RemoteException;

    /**
     * Carries no arguments and returns one string read from the reply.
     */
    public abstract String getMyShareCoverPath() throws RemoteException;

    /**
     * Service-side base class. A concrete service extends it, implements the abstract methods, and
     * hands it out as an IBinder, and onTransact turns incoming transactions into calls on those
     * methods.
     */
    public static abstract class Stub extends Binder implements ICloudService {

        private static final String DESCRIPTOR = "com.huawei.stb.cloud.aidl.ICloudService";

        public Stub() {
            // Registers this object under the interface descriptor, so that queryLocalInterface on
            // this binder returns the object itself. asInterface relies on this to skip the Parcel
            // round trip for callers in the same process.
            this.attachInterface(this, "com.huawei.stb.cloud.aidl.ICloudService");
        }

        /**
         * Turns a binder received from a service connection into a usable ICloudService. A null
         * binder gives null, a same-process binder gives the Stub itself, and any other binder is
         * wrapped in a new Proxy that marshals each call.
         */
        public static ICloudService asInterface(IBinder binder) {
            ICloudService cloudService;
            if (binder == null) {
                cloudService = null;
            } else {
                // Returns the object registered with attachInterface when the binder lives in this
                // process, and null when it is a remote reference.
                IInterface iin = binder
                        .queryLocalInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // The cast happens only when the local object actually implements ICloudService.
                // Any other local interface falls through to the Proxy path.
                if (iin != null
                        && iin instanceof ICloudService) {
                    cloudService = (ICloudService) iin;
                } else {
                    cloudService = new Proxy(binder);
                }
            }

            return cloudService;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches one incoming transaction. Every method case checks the token, reads the
         * arguments in the proxy's write order, calls the implementation, then writes the
         * exception header followed by results and echoed in-out values. It returns true for codes
         * handled here and defers any other code to Binder.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flag) throws RemoteException {

            // Stays true for every code handled by a case below. Only the default branch replaces
            // it with Binder's own answer.
            boolean tmpFlag = true;
            switch (code) {
            case TRANSACTION_login:

                // Checks that the caller wrote this interface's token first, and throws
                // SecurityException on a mismatch. Each method case begins with this check before
                // reading any argument.
                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                int loginType = data.readInt();
                String strAccount = data.readString();
                String strPwd = data.readString();
                int productId = data.readInt();
                this.login(loginType, strAccount, strPwd, productId);
                // Even void methods write the exception header, because the proxy calls
                // readException on every reply. If an exception escapes the implementation, this
                // line is never reached and Binder reports the exception instead.
                reply.writeNoException();

                break;
            case TRANSACTION_logout:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String strAccount1 = data.readString();
                int productId1 = data.readInt();
                this.logout(strAccount1, productId1);
                reply.writeNoException();

                break;
            case TRANSACTION_registerCloudCallback:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // The listener binder is read here and turned back into an ICloudCallListener, so
                // the implementation can call it back across processes.
                ICloudCallListener iCallL1 = ICloudCallListener.Stub
                        .asInterface(data.readStrongBinder());
                this.registerCloudCallback(iCallL1);
                reply.writeNoException();

                break;
            case TRANSACTION_unregisterCloudCallback:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                ICloudCallListener icallL2 = ICloudCallListener.Stub
                        .asInterface(data.readStrongBinder());
                this.unregisterCloudCallback(icallL2);
                reply.writeNoException();

                break;
            case TRANSACTION_invokeCloudCallback:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                this.invokeCloudCallback();
                reply.writeNoException();

                break;
            case TRANSACTION_precacheMediaInfo:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // Despite its name, this local holds the int passed as the method's type argument.
                int mediaInfo = data.readInt();
                int position = data.readInt();
                int cacheType = data.readInt();
                this.precacheMediaInfo(mediaInfo, position, cacheType);
                reply.writeNoException();

                break;
            case TRANSACTION_getActiveAccountID:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                int activeID = this.getActiveAccountID();
                reply.writeNoException();
                // The result is written only after the exception header, which matches the proxy
                // reading readException before readInt.
                reply.writeInt(activeID);

                break;
            case TRANSACTION_upload:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String parPath = data.readString();
                String locPath = data.readString();
                // Reads two longs in the order the proxy wrote allSize and freeSize. The second is
                // stored in a local called fileSize but is passed to the method's freeSize
                // position.
                long allSize = data.readLong();
                long fileSize = data.readLong();
                this.upload(parPath, locPath, allSize, fileSize);
                reply.writeNoException();

                break;
            case TRANSACTION_delete:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // Decodes the boolean written as an int: 1 gives true, 0 gives false, and any
                // other nonzero value also gives true.
                boolean isBool = data.readInt() != 0;
                String str1 = data.readString();
                String str2 = data.readString();
                this.delete(isBool, str1, str2);
                reply.writeNoException();

                break;
            case TRANSACTION_confirmFirendsInvite:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String myAcc = data.readString();
                String Ac = data.readString();
                int action = data.readInt();
                String str = data.readString();
                // The four values are read back in the proxy's order of string, string, int,
                // string, and the int status is returned after the exception header.
                int sta = this.confirmFirendsInvite(myAcc, Ac, action, str);
                reply.writeNoException();
                reply.writeInt(sta);

                break;
            case TRANSACTION_updateReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // The info and result locals declared in this case stay in scope for the later
                // cases of the same switch. The add and delete cases assign them again instead of
                // declaring new ones.
                FriendInfo info;
                // The leading int is the presence flag the proxy wrote. A 0 means the caller
                // passed null, so no FriendInfo follows in the Parcel.
                if (data.readInt() != 0) {

                    info = (FriendInfo) FriendInfo.CREATOR
                            .createFromParcel(data);
                } else {
                    info = null;
                }

                int result = this.updateReceiver(info);
                reply.writeNoException();
                reply.writeInt(result);

                // Echoes the object back after the result, so the proxy can copy any changes into
                // the caller's instance. The flag mirrors the incoming one: a null argument stays
                // null here and produces 0, so the proxy never tries to read into a null object.
                if (info != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE tells the Parcelable that it is being written
                    // as a return value rather than as an argument.
                    info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                break;
            case TRANSACTION_addReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                if (data.readInt() != 0) {

                    info = (FriendInfo) FriendInfo.CREATOR
                            .createFromParcel(data);
                } else {
                    info = null;
                }

                // Reuses the result local from the update case. The reply order of exception
                // header, int result, presence flag and object matches what the proxy's
                // addReceiver reads.
                result = this.addReceiver(info);
                reply.writeNoException();
                reply.writeInt(result);

                if (info != null) {
                    reply.writeInt(1);
                    info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                break;
            case TRANSACTION_delReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                if (data.readInt() != 0) {

                    info = (FriendInfo) FriendInfo.CREATOR
                            .createFromParcel(data);
                } else {
                    info = null;
                }

                // Reuses the result local. The reply layout is the same as for updateReceiver and
                // addReceiver.
                result = this.delReceiver(info);
                reply.writeNoException();
                reply.writeInt(result);

                if (info != null) {
                    reply.writeInt(1);
                    info.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                break;
            case TRANSACTION_shareMeidaToReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // Rebuilds the caller's list from the Parcel with MediaInfo.CREATOR.
                List<MediaInfo> srcPaths = data.createTypedArrayList(MediaInfo.CREATOR);
                String srcAcco = data.readString();
                result = this.shareMeidaToReceiver(srcPaths, srcAcco);
                reply.writeNoException();
                reply.writeInt(result);
                // The list is written back after the int result, so the proxy reads the int first
                // and then refills the caller's list from these entries.
                reply.writeTypedList(srcPaths);

                break;
            case TRANSACTION_checkValidReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // Rebuilds the string list that the proxy wrote with writeStringList.
                List<String> peopleNames = data.createStringArrayList();
                this.checkValidReceiver(peopleNames);
                reply.writeNoException();
                // Writes the list back even though the method is void. This is the only channel
                // through which the implementation's changes to the list reach the caller.
                reply.writeStringList(peopleNames);

                break;
            case TRANSACTION_getMyShareMediaInfo:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String loginAcc = data.readString();
                int posi = data.readInt();
                // The mediaInfos local declared here is reused by the next case.
                List<MediaInfo> mediaInfos = this.getMyShareMediaInfo(loginAcc,
                        posi);
                reply.writeNoException();
                // Written as a typed list, which the proxy rebuilds as a new list with
                // createTypedArrayList.
                reply.writeTypedList(mediaInfos);

                break;
            case TRANSACTION_getMyShareMediaInfoByReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String friendName1 = data.readString();
                int pos = data.readInt();
                // Reuses the mediaInfos local from the previous case. The reply layout is the
                // same: exception header, then the typed list.
                mediaInfos = this.getMyShareMediaInfoByReceiver(friendName1,
                        pos);
                reply.writeNoException();
                reply.writeTypedList(mediaInfos);

                break;
            case TRANSACTION_getMyShareStaticsByReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String friendName2 = data.readString();
                // Reuses the result local declared in the updateReceiver case.
                result = this.getMyShareStaticsByReceiver(friendName2);
                reply.writeNoException();
                reply.writeInt(result);

                break;
            case TRANSACTION_setDir:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String strPath = data.readString();
                // Reuses the result local, and writes the int after the exception header as the
                // other int-returning cases do.
                result = this.setDir(strPath);
                reply.writeNoException();
                reply.writeInt(result);

                break;
            case TRANSACTION_getSpace:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                List<String> diskSpace = this.getSpace();
                reply.writeNoException();
                // Written with writeStringList so that the proxy's createStringArrayList can
                // rebuild it.
                reply.writeStringList(diskSpace);

                break;
            case TRANSACTION_getMyShareReceiver:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                List<FriendInfo> friendInfo = this.getMyShareReceiver();
                reply.writeNoException();
                // Written as a typed list of FriendInfo, which the proxy rebuilds with
                // FriendInfo.CREATOR.
                reply.writeTypedList(friendInfo);

                break;
            case TRANSACTION_precacheMediaInfolist:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                List<MediaInfo> precacheMediaInfoList = data.createTypedArrayList(MediaInfo.CREATOR);
                this.precacheMediaInfolist(precacheMediaInfoList);
                reply.writeNoException();
                // The list comes back after the exception header with no other result before it,
                // matching the proxy's readTypedList straight after readException.
                reply.writeTypedList(precacheMediaInfoList);

                break;
            case TRANSACTION_getCacheDir:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                // MediaInfo gets the same presence-flag handling as FriendInfo in the receiver
                // cases.
                MediaInfo info1;
                if (data.readInt() != 0) {

                    info1 = (MediaInfo) MediaInfo.CREATOR
                            .createFromParcel(data);
                } else {
                    info1 = null;
                }

                String str3 = this.getCacheDir(info1);
                reply.writeNoException();
                // The string result goes before the echoed MediaInfo, and the proxy reads them in
                // that order.
                reply.writeString(str3);

                // As with FriendInfo, the echo flag mirrors the incoming one, so a null argument
                // comes back as 0 and the proxy leaves the caller's reference untouched.
                if (info1 != null) {
                    reply.writeInt(1);
                    info1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                break;
            case TRANSACTION_cancelAllCache:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                this.cancelAllCache();
                reply.writeNoException();

                break;
            case TRANSACTION_cancelAllUploadTask:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                this.cancelAllUploadTask();
                reply.writeNoException();

                break;
            case TRANSACTION_cancelSingleUploadTask:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String str4 = data.readString();
                boolean flag1 = this.cancelSingleUploadTask(str4);
                reply.writeNoException();
                // Encodes the boolean as 1 or 0, and the proxy reads it back as true for any
                // nonzero value.
                reply.writeInt((flag1) ? 1 : 0);

                break;
            case TRANSACTION_deleteMySharePhoto:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                List<MediaInfo> medialIfoList = data.createTypedArrayList(MediaInfo.CREATOR);

                // The ret local declared here is reused by the cancelShareByFriend case.
                int ret = deleteMySharePhoto(medialIfoList);
                reply.writeNoException();
                reply.writeInt(ret);
                // The list is echoed after the int result so that the proxy can refill the
                // caller's list with whatever the implementation left in it.
                reply.writeTypedList(medialIfoList);

                break;
            case TRANSACTION_cancelShareByFriend:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");
                String stringFriend = data.readString();
                int cancleType = data.readInt();

                // Reuses the ret local from the deleteMySharePhoto case.
                ret = cancelShareByFriend(stringFriend, cancleType);
                reply.writeNoException();
                reply.writeInt(ret);

                break;
            case TRANSACTION_getMyShareCoverPath:

                data.enforceInterface("com.huawei.stb.cloud.aidl.ICloudService");

                // Carries no arguments, so only the token is checked before the call.
                String coverPatchHead = getMyShareCoverPath();
                reply.writeNoException();
                reply.writeString(coverPatchHead);

                break;
            // Binder's built-in descriptor query. It is answered with the descriptor string and
            // skips enforceInterface, because such callers send no token.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.huawei.stb.cloud.aidl.ICloudService");
                break;
            default:

                // Codes not defined by this interface, such as Binder's built-in ping or dump
                // codes, go to the Binder base class, which decides the return value.
                tmpFlag = super.onTransact(code, data, reply, flag);
                break;
            }

            return tmpFlag;
        }

        /**
         * One code per interface method, consecutive from FIRST_CALL_TRANSACTION, which is 1. For
         * example, TRANSACTION_upload is 1 + 7 = 8. Proxy and Stub both use these constants, so
         * inserting or reordering an entry changes the code of every later method, and a peer
         * built with the old numbering would reach the wrong case.
         */
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCloudCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCloudCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_invokeCloudCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_precacheMediaInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getActiveAccountID = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_upload = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_confirmFirendsInvite = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_updateReceiver = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_addReceiver = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_delReceiver = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_shareMeidaToReceiver = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_checkValidReceiver = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getMyShareMediaInfo = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getMyShareMediaInfoByReceiver = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getMyShareStaticsByReceiver = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setDir = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getSpace = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getMyShareReceiver = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_precacheMediaInfolist = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getCacheDir = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_cancelAllCache = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_cancelAllUploadTask = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_cancelSingleUploadTask = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_deleteMySharePhoto = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_cancelShareByFriend = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getMyShareCoverPath = IBinder.FIRST_CALL_TRANSACTION + 28;

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * obtains two Parcels, writes the token and arguments, calls transact, reads the exception
         * header and results, and recycles both Parcels in finally.
         */
        private static class Proxy implements ICloudService {

            /**
             * Binder reference to the remote Stub. Every call is sent through it with transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so handing this proxy to another component passes on
                // the reference to the service.
                return mRemote;
            }

            /**
             * Returns the same descriptor that the Stub registers and checks.
             */
            public String getInterfaceDescriptor() {
                return "com.huawei.stb.cloud.aidl.ICloudService";
            }

            @Override
            public void login(int loginType, String strAccount, String passWord,
                    int productType) throws RemoteException {

                // Both Parcels come from Android's pool. The finally block returns them even when
                // transact or readException throws, so an exception does not strand a pooled
                // Parcel.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeInt(loginType);
                    data.writeString(strAccount);
                    data.writeString(passWord);
                    data.writeInt(productType);

                    // Flags of 0 make this a blocking two-way call. The thread waits until the
                    // Stub has written the reply.
                    mRemote.transact(TRANSACTION_login, data, reply, 0);

                    // Rethrows any exception the service side wrote into the reply. A clean header
                    // means the implementation returned normally.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void logout(String strAccount, int ProductType)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The account string and then the product int, in the order the Stub's logout
                    // case reads them.
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeString(strAccount);
                    data.writeInt(ProductType);

                    mRemote.transact(TRANSACTION_logout, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void registerCloudCallback(ICloudCallListener icb)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // A null listener is sent as a null binder. Otherwise the listener's binder
                    // goes out, and the service rebuilds the interface from it.
                    data.writeStrongBinder((icb != null) ? icb.asBinder() : null);

                    mRemote.transact(TRANSACTION_registerCloudCallback, data,
                            reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void unregisterCloudCallback(ICloudCallListener icb)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // Uses the same null-or-binder encoding as registerCloudCallback.
                    data.writeStrongBinder((icb != null) ? icb.asBinder() : null);

                    mRemote.transact(TRANSACTION_unregisterCloudCallback, data,
                            reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void invokeCloudCallback() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Only the token is written, because this method has no arguments.
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");

                    mRemote.transact(TRANSACTION_invokeCloudCallback, data, reply,
                            0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void precacheMediaInfo(int type, int pos, int cacheType)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The three ints are written in the order type, pos, cacheType, matching the
                    // Stub's three readInt calls.
                    data.writeInt(type);
                    data.writeInt(pos);
                    data.writeInt(cacheType);

                    mRemote.transact(TRANSACTION_precacheMediaInfo, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public int getActiveAccountID() throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Only the token goes out, and the account id comes back as an int.
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");

                    mRemote.transact(TRANSACTION_getActiveAccountID, data, reply, 0);

                    reply.readException();
                    // Read only after readException, because the Stub writes the header before the
                    // int.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void upload(String parentPath, String localPath,
                    long allSize, long freeSize) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeString(parentPath);
                    data.writeString(localPath);
                    // The sizes are written as 64-bit longs, so values above the int range survive
                    // the transfer.
                    data.writeLong(allSize);
                    data.writeLong(freeSize);

                    mRemote.transact(TRANSACTION_upload, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void delete(boolean isSet, String setPath, String photoPath)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The boolean becomes an int: true becomes 1 and false becomes 0.
                    data.writeInt(isSet ? 1 : 0);
                    data.writeString(setPath);
                    data.writeString(photoPath);

                    mRemote.transact(TRANSACTION_delete, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public int confirmFirendsInvite(String myAccount,
                    String friendAccount, int action, String url)
                    throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeString(myAccount);
                    data.writeString(friendAccount);
                    data.writeInt(action);
                    // The final string follows the int action, matching the Stub's read order.
                    data.writeString(url);

                    mRemote.transact(TRANSACTION_confirmFirendsInvite, data, reply, 0);

                    reply.readException();
                    // The int status follows the exception header.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int updateReceiver(FriendInfo info) throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The leading 1 or 0 tells the Stub whether a FriendInfo follows. Without it,
                    // a null argument could not be told apart from an object's first field.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_updateReceiver, data, reply, 0);

                    reply.readException();
                    // The int result comes before the echoed FriendInfo in the reply.
                    result = reply.readInt();

                    // When the Stub echoes the object, its fields are read into the caller's own
                    // instance with readFromParcel, so the caller sees the implementation's
                    // changes without a new object being returned.
                    if (reply.readInt() != 0) {
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int addReceiver(FriendInfo info) throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    if (info != null) {
                        data.writeInt(1);
                        // Same presence flag and object encoding as updateReceiver.
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_addReceiver, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();

                    if (reply.readInt() != 0) {
                        // Copies the echoed object into the caller's instance, as updateReceiver
                        // does.
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int delReceiver(FriendInfo info) throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    if (info != null) {
                        data.writeInt(1);
                        // Same presence flag and object encoding as updateReceiver.
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_delReceiver, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();

                    if (reply.readInt() != 0) {
                        // Copies the echoed object into the caller's instance, as updateReceiver
                        // does.
                        info.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int shareMeidaToReceiver(List<MediaInfo> sharePaths,
                    String srcAccount) throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The typed list is written before the account string, matching the Stub's
                    // read order.
                    data.writeTypedList(sharePaths);
                    data.writeString(srcAccount);

                    mRemote.transact(TRANSACTION_shareMeidaToReceiver, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();

                    // Refills the caller's list from the echoed entries after the int result, so
                    // the caller's list reflects the implementation's view.
                    reply.readTypedList(sharePaths,MediaInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void checkValidReceiver(List<String> peopleNames)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The caller's list is sent out and then refilled from the reply.
                    data.writeStringList(peopleNames);

                    mRemote.transact(TRANSACTION_checkValidReceiver, data, reply, 0);

                    reply.readException();

                    // Overwrites the caller's list with the list the implementation left, which is
                    // the only result this void method passes back.
                    reply.readStringList(peopleNames);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public List<MediaInfo> getMyShareMediaInfo(String user, int type)
                    throws RemoteException {

                List<MediaInfo> mediaInfos;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeString(user);
                    // The user string and then the type int, in the Stub's read order.
                    data.writeInt(type);

                    mRemote.transact(TRANSACTION_getMyShareMediaInfo, data, reply, 0);

                    reply.readException();
                    // Builds a new list from the reply with MediaInfo.CREATOR instead of filling
                    // one the caller supplied.
                    mediaInfos = reply.createTypedArrayList(MediaInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return mediaInfos;
            }

            @Override
            public List<MediaInfo> getMyShareMediaInfoByReceiver(
                    String friendName, int type) throws RemoteException {

                List<MediaInfo> mediaInfos;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeString(friendName);
                    data.writeInt(type);

                    mRemote.transact(TRANSACTION_getMyShareMediaInfoByReceiver, data, reply, 0);

                    reply.readException();
                    // Builds a new list from the reply, as getMyShareMediaInfo does.
                    mediaInfos = reply.createTypedArrayList(MediaInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return mediaInfos;
            }

            @Override
            public int getMyShareStaticsByReceiver(String string)
                    throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // A single string argument, with the int result read after the exception
                    // header.
                    data.writeString(string);

                    mRemote.transact(TRANSACTION_getMyShareStaticsByReceiver, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int setDir(String dir) throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // A single string argument, with the int status read after the exception
                    // header.
                    data.writeString(dir);

                    mRemote.transact(TRANSACTION_setDir, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public List<String> getSpace() throws RemoteException {

                List<String> diskSpace;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");

                    mRemote.transact(TRANSACTION_getSpace, data, reply, 0);

                    reply.readException();
                    // Rebuilds the string list that the Stub wrote with writeStringList.
                    diskSpace = reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return diskSpace;

            }

            @Override
            public List<FriendInfo> getMyShareReceiver() throws RemoteException {

                List<FriendInfo> friendInfos;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");

                    mRemote.transact(TRANSACTION_getMyShareReceiver, data, reply, 0);

                    reply.readException();
                    // Rebuilds the receiver list with FriendInfo.CREATOR.
                    friendInfos = reply.createTypedArrayList(FriendInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return friendInfos;
            }

            @Override
            public void precacheMediaInfolist(List<MediaInfo> mediainfo)
                    throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // Written as a typed list and echoed back by the Stub with no other value
                    // before it.
                    data.writeTypedList(mediainfo);

                    mRemote.transact(TRANSACTION_precacheMediaInfolist, data, reply, 0);

                    reply.readException();

                    // Refills the caller's list from the echo, right after the exception header.
                    reply.readTypedList(mediainfo, MediaInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String getCacheDir(MediaInfo mediaInfo) throws RemoteException {

                String tmpStr;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // Same presence-flag encoding as the FriendInfo methods, here for a MediaInfo.
                    if (mediaInfo != null) {
                        data.writeInt(1);
                        mediaInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_getCacheDir, data, reply, 0);

                    reply.readException();
                    // The string result comes first, and the echoed MediaInfo follows it.
                    tmpStr = reply.readString();

                    if (reply.readInt() != 0) {
                        // Copies the echoed fields into the caller's MediaInfo instance.
                        mediaInfo.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return tmpStr;
            }

            @Override
            public void cancelAllCache() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");

                    // Only the token goes out, and only the exception header comes back.
                    mRemote.transact(TRANSACTION_cancelAllCache, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void cancelAllUploadTask() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");

                    // Only the token goes out, and only the exception header comes back.
                    mRemote.transact(TRANSACTION_cancelAllUploadTask, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public boolean cancelSingleUploadTask(String path)
                    throws RemoteException {

                boolean flag;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    data.writeString(path);

                    mRemote.transact(TRANSACTION_cancelSingleUploadTask, data, reply, 0);

                    reply.readException();
                    // Decodes the int the Stub wrote as 1 or 0, treating any nonzero value as
                    // true.
                    flag = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return flag;
            }

            @Override
            public int deleteMySharePhoto(List<MediaInfo> mediaInfoList)
                    throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The list goes out as a typed list and is refilled from the reply after the
                    // int result.
                    data.writeTypedList(mediaInfoList);

                    mRemote.transact(TRANSACTION_deleteMySharePhoto, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();
                    // Overwrites the caller's list with the entries the implementation left after
                    // deleting.
                    reply.readTypedList(mediaInfoList, MediaInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int cancelShareByFriend(String friendName, int type)
                    throws RemoteException {

                int result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // The friend name and then the type int, matching the Stub's read order.
                    data.writeString(friendName);
                    data.writeInt(type);

                    mRemote.transact(TRANSACTION_cancelShareByFriend, data, reply, 0);

                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public String getMyShareCoverPath() throws RemoteException {

                String result;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.stb.cloud.aidl.ICloudService");
                    // No arguments follow the token, and the reply holds the header and one
                    // string.
                    mRemote.transact(TRANSACTION_getMyShareCoverPath, data, reply, 0);

                    reply.readException();
                    // The path string is read after readException confirms that the service
                    // returned normally.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

}
