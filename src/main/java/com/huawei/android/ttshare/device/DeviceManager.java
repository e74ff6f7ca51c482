/*
 * Keeps the registry of media devices found on the network as three maps keyed by device ID. One
 * map holds every device; the other two hold only those whose type string is "DMS" or "DMR".
 * addDevice and removeDevice keep the maps in step. clearAllDevice also drops each device's browse
 * data and DIDL-Lite header and tells listeners the device has gone. The getters hand out the live
 * ConcurrentHashMaps, so they can be read while devices are added and removed.
 */
package com.huawei.android.ttshare.device;

import com.huawei.android.ttshare.db.BrowseResultDao;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.protocol.DIDLiteHeaderManager;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {

	/**
	 * LOG
	 */
	private static final String TAG = "Ishare.Device";
	
	/**
	 * Created lazily by getInstance or installed by setDefault.
	 */
	private static DeviceManager instance;
	
	// 储存网络上所有可用设备的Map，时刻要保持更新
    private Map<Integer, Device> deviceMap = new ConcurrentHashMap<Integer, Device>();
    
 // 储存网络上所有可用DMS设备的Map，时刻要保持更新
    private Map<Integer, Device> deviceDMSMap = new ConcurrentHashMap<Integer, Device>();
    
    //储存网络上所有可用DMR设备的Map，时刻要保持更新
    private Map<Integer, Device> deviceDMRMap = new ConcurrentHashMap<Integer, Device>();
	
	/**
     * 添加设备
     *
     * @param deviceId
     * @param dev
     */
    public void addDevice(int deviceId, Device dev)
    {
        DebugLog.d(TAG, "DLNAService.addDevice start");
        if (dev == null)
        {
            DebugLog.w(TAG, "DLNAService.addDevice dev==null");
            return;
        }

        DebugLog.d(TAG, "DLNAService.addDevice New Device add: " + "deviceId="
                + deviceId + " DeviceName=" + dev.getFriendlyName());

        // The main map always takes the newest object for this ID, replacing any earlier one.
        deviceMap.put(deviceId, dev);

        if ("DMS".equals(dev.getDeviceType()))
        {
            // The type maps keep an existing entry for the ID rather than replacing it, so after a
            // second addDevice with the same ID the main map and the DMS map may hold different
            // objects. A type other than DMS or DMR, or a null type, puts the device only in the
            // main map.
            if (!deviceDMSMap.containsKey(deviceId))
            {
                DebugLog.d(TAG, "DLNAService.addDevice " + "New DMS Device add: "
                        + "deviceId=" + deviceId + " DeviceName="
                        + dev.getFriendlyName());

                deviceDMSMap.put(deviceId, dev);
            }

        }

        if ("DMR".equals(dev.getDeviceType()))
        {
            if (!deviceDMRMap.containsKey(deviceId))
            {
                DebugLog.d(TAG, "DLNAService.addDevice " + "New DMR Device add: "
                        + "deviceId=" + deviceId + " DeviceName="
                        + dev.getFriendlyName());
                deviceDMRMap.put(deviceId, dev);
            }
        }

        DebugLog.d(TAG, "DLNAService.addDevice end");
    }
    
    /**
     * 移除设备
     *
     * @param deviceId
     */
    public void removeDevice(int deviceId)
    {
        DebugLog.d(TAG, "DLNAService.removeDevice start");
        // An unknown ID does nothing. The type map to clean is chosen from the stored device's
        // type, so at most one of the DMS and DMR maps is touched before the device leaves the
        // main map.
        if (deviceMap.containsKey(deviceId))
        {
            Device dev = deviceMap.get(deviceId);

            if ("DMS".equals(dev.getDeviceType()))
            {
                deviceDMSMap.remove(deviceId);
                DebugLog.d(TAG, "DLNAService.removeDevice " + "DMS Device removed: "
                        + "deviceId=" + deviceId + " DeviceName="
                        + dev.getFriendlyName());
            }
            else if ("DMR".equals(dev.getDeviceType()))
            {
                deviceDMRMap.remove(deviceId);
                DebugLog.d(TAG, "DLNAService.removeDevice " + "DMR Device removed: "
                        + "deviceId=" + deviceId + " DeviceName="
                        + dev.getFriendlyName());
            }

            deviceMap.remove(deviceId);
        }
        DebugLog.d(TAG, "DLNAService.removeDevice end");
    }
    
    public Map<Integer, Device> getDeviceMap()
    {
        return deviceMap;
    }

    /**
     * @return the deviceDMSMap
     */
    public Map<Integer, Device> getDeviceDMSMap()
    {
        return deviceDMSMap;
    }
    
    /**
     * @return the deviceDMRMap
     */
    public Map<Integer, Device> getDeviceDMRMap()
    {
        return deviceDMRMap;
    }
    
    /**
     * 清空所有设备
     *
     */
    public void clearAllDevice()
    {
        Set<Entry<Integer, Device>> entrys = getDeviceMap().entrySet();
        Iterator<Entry<Integer, Device>> itr = entrys.iterator();
        // removeDevice deletes from the same map this loop iterates. That is allowed because
        // ConcurrentHashMap iterators are weakly consistent and never throw
        // ConcurrentModificationException.
        while (itr.hasNext())
        {
            Entry<Integer, Device> entry = itr.next();
            int deviceId = entry.getKey();
            Device device = entry.getValue();
            // For each device, in order: remove it from all maps, delete its stored browse
            // results, drop its DIDL-Lite header, then tell listeners it went down without showing
            // a popup.
            removeDevice(deviceId);
            // 删除该设备的浏览数据
            BrowseResultDao.getIntance().deleteDeviceData(deviceId);
            DIDLiteHeaderManager.getInstance().removeDeviceDIDLLiteHeader(
                    deviceId);
            ListenerManager.getInstance()
                    .nofityDeviceDownWithoutPopup(device);
        }
    }
    
    /**
     * The media servers known now, as a list the caller may change.
     */
    public List<Device> getDeviceDMSVector()
    {
        // A copy taken now: later changes to the map do not show in it, and changes to the list do
        // not touch the map.
        return new ArrayList<Device>(deviceDMSMap.values());
    }

    /**
     * Asks the network again for its devices; the stack reports each one through
     * DlnaDmpDeviceUpInd. Gives false when the search could not be sent.
     */
    public boolean onResume()
    {
        try
        {
            // Only a return code of 0 from the native search counts as success. Throwable is
            // caught so that errors from the native layer, not only exceptions, end as false
            // instead of escaping.
            return DlnaUniswitch.getInstance().DlnaApiDMCMSearchAndNotify() == 0;
        }
        catch (Throwable e)
        {
            DebugLog.e(TAG, "DeviceManager.onResume search failed", e);
            return false;
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized DeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Replaces the shared instance, and later getInstance calls return dm. Passing null makes the
     * next getInstance build a fresh instance.
     */
    public static void setDefault(DeviceManager dm)
    {
        instance = dm;
    }
}
