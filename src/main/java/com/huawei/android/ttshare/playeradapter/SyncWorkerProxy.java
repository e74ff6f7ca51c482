/*
 * Provides one shared object that implements the sync-worker manager interface and both of its
 * listener interfaces. Its constructor builds a SyncWorkerManager and registers this object on it
 * as the failure and state-change listener, so that manager's callbacks arrive in OnFaild and
 * OnStateChanged. Every interface method writes its own name to the log under the IShare.DLNA tag.
 * Methods that return a result hand back a fixed value whatever the arguments: false for booleans,
 * 0 for ints and null for objects.
 */
package com.huawei.android.ttshare.playeradapter;

import android.util.Log;

import com.huawei.android.ttshare.jni.DLNAPositionInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.player.syncplayer.ESyncType;
import com.huawei.android.ttshare.player.syncplayer.ISyncWorkerManager;
import com.huawei.android.ttshare.player.syncplayer.StateChangedListener;
import com.huawei.android.ttshare.player.syncplayer.StateChangedObject;
import com.huawei.android.ttshare.player.syncplayer.StateValue;
import com.huawei.android.ttshare.player.syncplayer.SyncFaildMessage;
import com.huawei.android.ttshare.player.syncplayer.SyncFailedListener;
import com.huawei.android.ttshare.player.syncplayer.SyncWorkerManager;

/**
 * 同步工作代理类（单例），各接口方法目前仅打印日志。
 */
public final class SyncWorkerProxy implements SyncFailedListener,
        StateChangedListener, ISyncWorkerManager {
    private static final String TAG = "IShare.DLNA";

    private static final boolean DUG = true;

    /**
     * Built in the constructor, which also hands this proxy to it as both listeners, so the
     * manager and the proxy refer to each other.
     */
    private ISyncWorkerManager syncWorker;

    /**
     * Created eagerly when the class is initialised, before any static method can run, so
     * getSingleInstance already finds it set.
     */
    private static SyncWorkerProxy singleInstance = new SyncWorkerProxy();


    /**
     * Every caller receives the same proxy and therefore shares the one manager created by the
     * constructor.
     */
    public static SyncWorkerProxy getSingleInstance() {
        synchronized (singleInstance) {
            if (singleInstance == null) {
                singleInstance = new SyncWorkerProxy();
            }
        }
        return singleInstance;
    }

    /**
     * 创建同步工作管理器，并将本对象注册为其失败和状态变化监听。
     */
    private SyncWorkerProxy() {
        syncWorker = new SyncWorkerManager();
        syncWorker.setFaildListener(this);
        syncWorker.setStateChangedListener(this);
    }

    /**
     * Called by the manager built in the constructor, since this proxy is its state listener; the
     * type and value are not read, only the method name is logged.
     */
    @Override
    public void OnStateChanged(ESyncType type, StateChangedObject value) {
        Log.i(TAG,"OnStateChanged");
    }

    /**
     * Failure counterpart of OnStateChanged with the same shape: the failure type and message are
     * not read.
     */
    @Override
    public void OnFaild(ESyncType type, SyncFaildMessage value) {
        Log.i(TAG,"OnFaild");
    }

    @Override
    public void start() {
        Log.i(TAG,"start");
    }

    /**
     * Callers get null instead of a StateValue and must check for it before use.
     */
    @Override
    public StateValue stop() {
        Log.i(TAG,"stop");
        return null;
    }

    @Override
    public void close() {
        Log.i(TAG,"close");
    }

    @Override
    public void setDevice(int obj) {
        Log.i(TAG,"setDevice");
    }

    /**
     * Answers 0 whatever id was passed to setDevice, because setDevice does not store its
     * argument.
     */
    @Override
    public int getDevice() {
        Log.i(TAG,"getDevice");
        return 0;
    }

    @Override
    public DLNAPositionInfo getPositionInfo() {
        Log.i(TAG,"getPositionInfo");
        return null;
    }

    @Override
    public boolean seek(int seekMode, int duration, String type) {
        Log.i(TAG,"seek");
        return false;
    }


    @Override
    public boolean seek(String target) {
        Log.i(TAG,"seek");
        return false;
    }

    @Override
    public boolean setVolume(int volume) {
        Log.i(TAG,"setVolume");
        return false;
    }

    @Override
    public int getVolume() {
        Log.i(TAG,"getVolume");
        return 0;
    }

    @Override
    public boolean play() {
        Log.i(TAG,"play");
        return false;
    }

    @Override
    public boolean play(final String uri, final String meta, final String position,
            Boolean isPause) {
        Log.i(TAG,"play");
        return false;
    }

    @Override
    public boolean privatePlay(final String uri, final String position,
            Boolean isPause) {
        Log.i(TAG,"privatePlay");
        return false;
    }

    @Override
    public boolean pause() {
        Log.i(TAG,"pause");
        return false;
    }

    /**
     * The listener passed here is not kept; the only listener registrations are the ones the
     * constructor makes on the inner manager, and both point at this proxy.
     */
    @Override
    public void setStateChangedListener(StateChangedListener listener) {
        Log.i(TAG,"setStateChangedListener");
    }

    @Override
    public void setFaildListener(SyncFailedListener listener) {
        Log.i(TAG,"setFaildListener");
    }

    @Override
    public void performFaild(ESyncType type, SyncFaildMessage value) {
        Log.i(TAG,"performFaild");
    }

    @Override
    public void performStateChanged(ESyncType type, StateChangedObject value) {
        Log.i(TAG,"performStateChanged");
    }

    /**
     * Yields null, so a caller cannot assume a last state is available.
     */
    @Override
    public StateValue getLastValue() {
         Log.i(TAG,"getLastValue");
        return null;
    }

    /**
     * Reports false on every call, so code that gates work on it treats sync as not running.
     */
    @Override
    public boolean isSyncRunning() {
         Log.i(TAG,"isSyncRunning");
        return false;
    }

    @Override
    public void stopProcessSync() {
         Log.i(TAG,"stopProcessSync");        
    }

    @Override
    public void startProcessSync() {
         Log.i(TAG,"startProcessSync");
    }

    @Override
    public void setCurrentMedia(String currentMediaAddr) {
         Log.i(TAG,"setCurrentMedia");
        
    }

    @Override
    public String getCurrentMedia() {
         Log.i(TAG,"getCurrentMedia");
        return null;
    }

    @Override
    public DLNATransportInfo.DlnaTransportStateEnum getTransportInfo() {
         Log.i(TAG,"getTransportInfo");
        return null;
    }
}
