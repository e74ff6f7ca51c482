/*
 * Routes events from their sources to registered observers. Callers add listeners to one of nine
 * typed lists, and each notify method walks the matching list in insertion order, calling one
 * callback on every non-null entry. getInstance returns a shared instance, created on the first
 * call. Each list is its own lock, so add, remove and notify on one event type serialize with each
 * other but never wait on another type's list. Browse responses are also filtered per listener by
 * a bitmask; the other notifications are not filtered.
 */
package com.huawei.android.ttshare.listener;

import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.jni.DlnaMuteInfoEventValue;
import com.huawei.android.ttshare.jni.DlnaVolumeInfoEventValue;
import com.huawei.android.ttshare.util.share.ILocalFileListener;
import com.huawei.ott.tj.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/******************************************************************************/
/**
 * @ClassName: ListenerManager
 * @Package：com.huawei.android.ttshare.listener
 ******************************************************************************/
public class ListenerManager {
    /**
     * Each list is created here and never reassigned, and the list object itself is the monitor
     * that its add, remove and notify methods lock. ArrayList keeps insertion order, so listeners
     * are called in the order they were added, and duplicates are called once per entry.
     */
    private List<DeviceChangeListener> deviceChangeListenerList = new ArrayList<DeviceChangeListener>();
    private List<BrowseResponseListener> browseResponseListenerList = new ArrayList<BrowseResponseListener>();
    private List<ILocalFileListener> localFileListenerList = new ArrayList<ILocalFileListener>();
    private List<VolumeAndMuteListener> volumeAndMuteListenerList = new ArrayList<VolumeAndMuteListener>();
    private List<WifiStateListener> wifiStateListenerList = new ArrayList<WifiStateListener>();
    private List<AudioChangedListener> audioChangedListenerList = new ArrayList<AudioChangedListener>();
    private List<NewMediaChangeListener> newMediaChangeListenersList = new ArrayList<NewMediaChangeListener>();
    private List<ShareOperationListener> shareOperationListenerList = new ArrayList<ShareOperationListener>();
    private List<DLNAServiceStateListener> dlnaServiceStateListenerList = new ArrayList<DLNAServiceStateListener>();
    
    
    
    /**
     * Adding the same listener twice makes it receive each share notification twice. Null is
     * accepted here and purged later by the notify loops.
     */
    public void addShareOperationListener(ShareOperationListener listener) {
        synchronized (shareOperationListenerList) {
            shareOperationListenerList.add(listener);
        }
    }
    
    /**
     * List.remove drops only the first entry that is equal to the listener; removing a listener
     * that is not in the list does nothing.
     */
    public void removeShareOperationListener(ShareOperationListener listener) {
        synchronized (shareOperationListenerList) {
            shareOperationListenerList.remove(listener);
        }
    }

    /**
     * Log tag used by the device notification methods.
     */
    private static final String TAG = "IShare.Listener";

    /**
     * Set lazily by getInstance under the class lock, and null until the first call.
     */
    private static ListenerManager instance;

    /**
     * @param listener
     *            :设备变化监听器
     * @DESCRIPTION :为DeviceChangeListener添加监听
     * @return : void
     */
    public void addDeviceChangeListener(DeviceChangeListener listener) {
        // Taking the list's lock makes this add wait while a device notification is walking the
        // list, rather than changing the list under that iteration.
        synchronized (deviceChangeListenerList) {
            deviceChangeListenerList.add(listener);
        }
    }

    /**
     * @param listener
     * @DESCRIPTION :为DeviceChangeListener删除监听
     * @return : void
     */
    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        synchronized (deviceChangeListenerList) {
            deviceChangeListenerList.remove(listener);
        }
    }

    /**
     * @param listener
     * @DESCRIPTION :为AudioChangeListener添加监听
     * @return : void
     */
    public void addAudioChangeListener(AudioChangedListener listener) {
        synchronized (audioChangedListenerList) {
            audioChangedListenerList.add(listener);
        }
    }

    /**
     * @param listener
     * @DESCRIPTION :为AudioChangeListener删除监听
     * @return : void
     */
    public void removeAudioChangeListener(AudioChangedListener listener) {
        synchronized (audioChangedListenerList) {
            audioChangedListenerList.remove(listener);
        }
    }

    /**
     * @param listener
     *            :注册监听器
     * @return : void
     */
    public void registerBrowseResponseListener(BrowseResponseListener listener) {
        // Registering does not ensure delivery: notifyBrowseResponseListeners calls a listener
        // only when its getInterestedEvents mask overlaps the event.
        synchronized (browseResponseListenerList) {
            browseResponseListenerList.add(listener);
        }
    }

    /**
     * @param listener
     * @DESCRIPTION :删除监听
     * @return : void
     */
    public void removeBrowseResponseListener(BrowseResponseListener listener) {
        synchronized (browseResponseListenerList) {
            browseResponseListenerList.remove(listener);
        }
    }
    
    /**
     * The list filled here is walked by notifyDLNAServiceChanging, notifyDLNAServiceStarted and
     * notifyDLNAServiceStopped.
     */
    public void addDLNAServiceStateListener(DLNAServiceStateListener listener) {
        synchronized (dlnaServiceStateListenerList) {
            dlnaServiceStateListenerList.add(listener);
        }
    }
    
    public void removeDLNAServiceStateListener(DLNAServiceStateListener listener) {
        synchronized (dlnaServiceStateListenerList) {
            dlnaServiceStateListenerList.remove(listener);
        }
    }

    /**
     * @param ip
     *            :发送浏览响应的设备
     * @param state
     *            :是否需要刷新
     * @param interestedEvent
     *            :发生的事件
     * @DESCRIPTION :通知关注该事件的浏览响应监听器
     * @return : void
     */
    public void notifyBrowseResponseListeners(int ip, boolean state, byte interestedEvent) {
        // The lock is held for the whole loop, including each callback, so a slow callback makes
        // browse-listener registration on other threads wait. A callback must not add or remove
        // browse listeners itself, because the ArrayList iterator can then throw
        // ConcurrentModificationException on its next step.
        synchronized (browseResponseListenerList) {
            Iterator<BrowseResponseListener> iterator = browseResponseListenerList.iterator();
            while (iterator.hasNext()) {
                BrowseResponseListener listener = iterator.next();
                // Null entries, which the add methods accept, are removed through the iterator so
                // the list is never changed behind it; every notify loop in this class purges
                // nulls the same way.
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                BrowseResponseListener listenerItem = (listener);
                // getInterestedEvents is read on every notification rather than cached. The state
                // flag reaches the listener as its mediaTypeChanged argument.
                if (isInterestedEventsHappened(listenerItem.getInterestedEvents(), interestedEvent)) {
                    listenerItem.onBrowseResponse(ip, state);
                }

            }
        }
    }

    public void addLocalFileListener(ILocalFileListener listener) {
        synchronized (localFileListenerList) {
            localFileListenerList.add(listener);
        }
    }

    public void removeLocalFileListener(ILocalFileListener listener) {
        synchronized (localFileListenerList) {
            localFileListenerList.remove(listener);
        }
    }

    /**
     * Passes path through unchanged to each non-null local-file listener in order, so a null path
     * reaches the callbacks as it is.
     */
    public void notifyLocalFileListeners(String path) {
        synchronized (localFileListenerList) {
            Iterator<ILocalFileListener> iterator = localFileListenerList.iterator();
            while (iterator.hasNext()) {
                ILocalFileListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onLocalFileChange(path);
            }
        }
    }

    public void addVolumeAndMuteListener(VolumeAndMuteListener listener) {
        synchronized (volumeAndMuteListenerList) {
            volumeAndMuteListenerList.add(listener);
        }
    }

    public void removeVolumeAndMuteListener(VolumeAndMuteListener listener) {
        synchronized (volumeAndMuteListenerList) {
            volumeAndMuteListenerList.remove(listener);
        }
    }

    /**
     * Volume and mute events share one list, so every VolumeAndMuteListener receives both kinds;
     * this method calls only volumeChanged.
     */
    public void notifyVolumeListener(DlnaVolumeInfoEventValue value) {
        synchronized (volumeAndMuteListenerList) {
            Iterator<VolumeAndMuteListener> iterator = volumeAndMuteListenerList.iterator();
            while (iterator.hasNext()) {
                VolumeAndMuteListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.volumeChanged(value);
            }
        }
    }

    /**
     * Mute counterpart of notifyVolumeListener, walking the same list under the same lock.
     */
    public void notifyMuteListener(DlnaMuteInfoEventValue value) {
        synchronized (volumeAndMuteListenerList) {
            Iterator<VolumeAndMuteListener> iterator = volumeAndMuteListenerList.iterator();
            while (iterator.hasNext()) {
                VolumeAndMuteListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.muteChanged(value);
            }
        }
    }

    /**
     * Synchronizing on the class keeps two threads that make the first call at the same time from
     * each creating an instance; every later call returns the stored one.
     */
    public static synchronized ListenerManager getInstance() {
        if (null == instance) {
            instance = new ListenerManager();
        }
        return instance;
    }

    /**
     * Reports whether the event and the listener's interest share a set bit. Both bytes are
     * sign-extended to int before the AND. For example, interest 0x06 and event 0x04 give 4 > 0
     * and match, while interest 0x06 and event 0x01 give 0 and do not. If both bytes have bit 7
     * set, the result is negative and the test fails even when lower bits also overlap.
     */
    private boolean isInterestedEventsHappened(byte interestedEvents, byte eventsHappened) {
        boolean isHappened = false;
        if ((interestedEvents & eventsHappened) > 0) {
            isHappened = true;
        }
        return isHappened;
    }

    /**
     * Returns without notifying when dev is null, so listeners never receive a null device;
     * otherwise it calls deviceRemoved on each non-null listener under the device list lock.
     */
    public void nofityDeviceDown(Device dev) {
        // String concatenation turns a null dev into the text null, so this line is logged even
        // when nothing is notified.
        Log.d(TAG, "listener.deviceRemoved" + dev);
        if (null != dev) {
            synchronized (deviceChangeListenerList) {
                Iterator<DeviceChangeListener> iterator = deviceChangeListenerList.iterator();
                while (iterator.hasNext()) {
                    DeviceChangeListener listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.deviceRemoved(dev);
                }
            }
        }
    }
    /**
     * Follows the same flow as nofityDeviceDown but calls deviceRemovedWithoutPopup. It logs the
     * same deviceRemoved text, so the two calls cannot be told apart in the log.
     */
    public void nofityDeviceDownWithoutPopup(Device dev){
        Log.d(TAG, "listener.deviceRemoved" + dev);
        if (null != dev) {
            synchronized (deviceChangeListenerList) {
                Iterator<DeviceChangeListener> iterator = deviceChangeListenerList.iterator();
                while (iterator.hasNext()) {
                    DeviceChangeListener listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.deviceRemovedWithoutPopup(dev);
                }
            }
        }
    }

    /**
     * Uses the same null check and lock as the removal paths, calling deviceAdded on each
     * listener.
     */
    public void nofityDeviceAdd(Device dev) {
        Log.d(TAG, "listener.deviceAdd" + dev);
        if (null != dev) {
            synchronized (deviceChangeListenerList) {
                Iterator<DeviceChangeListener> iterator = deviceChangeListenerList.iterator();
                while (iterator.hasNext()) {
                    DeviceChangeListener listener = iterator.next();
                    if (listener == null) {
                        iterator.remove();
                        continue;
                    }
                    listener.deviceAdded(dev);
                }
            }
        }
    }

    /**
     * Calls onAudioChanged on each audio listener; the callback carries no data about what
     * changed.
     */
    public void nofityAudioChange() {
        synchronized (audioChangedListenerList) {
            Iterator<AudioChangedListener> iterator = audioChangedListenerList.iterator();
            while (iterator.hasNext()) {
                AudioChangedListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onAudioChanged();
            }
        }
    }

    /**
     * getWifiStateListenerList exposes this same list, so its entries can also change through that
     * reference.
     */
    public void addWifiStateListener(WifiStateListener wifiStateListener) {
        synchronized (wifiStateListenerList) {
            wifiStateListenerList.add(wifiStateListener);
        }
    }

    public void removeWifiStateListener(WifiStateListener wifiStateListener) {
        synchronized (wifiStateListenerList) {
            wifiStateListenerList.remove(wifiStateListener);
        }
    }

    /**
     * The three Wi-Fi notify methods share one list and one lock, and each calls a different
     * callback; this one calls wifiConnected.
     */
    public void notifyWifiStateConnect() {
        synchronized (wifiStateListenerList) {
            Iterator<WifiStateListener> iterator = wifiStateListenerList.iterator();
            while (iterator.hasNext()) {
                WifiStateListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.wifiConnected();
            }
        }
    }

    /**
     * Calls wifiLost on each listener, under the same lock as the connect and change
     * notifications.
     */
    public void notifyWifiStateLost() {
        synchronized (wifiStateListenerList) {
            Iterator<WifiStateListener> iterator = wifiStateListenerList.iterator();
            while (iterator.hasNext()) {
                WifiStateListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.wifiLost();
            }
        }
    }

    /**
     * Returns the field itself, not a copy. A caller that iterates or changes it should
     * synchronize on the returned list, as this class does, so its work does not collide with a
     * notification in progress.
     */
    public List<WifiStateListener> getWifiStateListenerList() {
        return wifiStateListenerList;
    }

    /**
     * Calls wifiChanged, which is separate from the connect and lost callbacks.
     */
    public void notifyWifiStateChanged() {
        synchronized (wifiStateListenerList) {
            Iterator<WifiStateListener> iterator = wifiStateListenerList.iterator();
            while (iterator.hasNext()) {
                WifiStateListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.wifiChanged();
            }
        }
    }

    /**
     * Listeners added here are reached only through notifyLocalMediaFileChange.
     */
    public void addNewMediaChangeListener(NewMediaChangeListener listener) {
        synchronized (newMediaChangeListenersList) {
            newMediaChangeListenersList.add(listener);
        }
    }

    public void removeNewMediaChangeListener(NewMediaChangeListener listener) {
        synchronized (newMediaChangeListenersList) {
            newMediaChangeListenersList.remove(listener);
        }
    }

    /**
     * Calls onNewMediaCreateByCamera with path and mediaType; nothing in this class calls
     * onNewMediaChange.
     */
    public void notifyLocalMediaFileChange(String path, String mediaType) {
        synchronized (newMediaChangeListenersList) {
            Iterator<NewMediaChangeListener> iterator = newMediaChangeListenersList.iterator();
            while (iterator.hasNext()) {
                NewMediaChangeListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onNewMediaCreateByCamera(path, mediaType);
            }
        }
    }

    /**
     * Started and finished are separate calls, and each walks the whole share list under its lock;
     * nothing here pairs them or checks their order.
     */
    public void notifyShareOperationStarted() {
        synchronized (shareOperationListenerList) {
            Iterator<ShareOperationListener> iterator = shareOperationListenerList.iterator();
            while (iterator.hasNext()) {
                ShareOperationListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.ShareOperationStarted();
            }
        }
    }

    public void notifyShareOperationFinished() {
        synchronized (shareOperationListenerList) {
            Iterator<ShareOperationListener> iterator = shareOperationListenerList.iterator();
            while (iterator.hasNext()) {
                ShareOperationListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.ShareOperationFinished();
            }
        }
    }
    
    /**
     * First of three DLNA service notifications that share one list and lock; this one calls
     * onDLNAServiceChanging.
     */
    public void notifyDLNAServiceChanging(){
        synchronized (dlnaServiceStateListenerList) {
            Iterator<DLNAServiceStateListener> iterator = dlnaServiceStateListenerList.iterator();
            while (iterator.hasNext()) {
                DLNAServiceStateListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onDLNAServiceChanging();
            }
        }
    }
    
    /**
     * Calls onDLNAServiceStarted on each non-null listener.
     */
    public void notifyDLNAServiceStarted(){
        synchronized (dlnaServiceStateListenerList) {
            Iterator<DLNAServiceStateListener> iterator = dlnaServiceStateListenerList.iterator();
            while (iterator.hasNext()) {
                DLNAServiceStateListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onDLNAServiceStarted();
            }
        }
    }
    
    /**
     * Calls onDLNAServiceStopped on each non-null listener.
     */
    public void notifyDLNAServiceStopped(){
        synchronized (dlnaServiceStateListenerList) {
            Iterator<DLNAServiceStateListener> iterator = dlnaServiceStateListenerList.iterator();
            while (iterator.hasNext()) {
                DLNAServiceStateListener listener = iterator.next();
                if (listener == null) {
                    iterator.remove();
                    continue;
                }
                listener.onDLNAServiceStopped();
            }
        }
    }
}
