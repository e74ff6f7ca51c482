/*
 * Keeps one process-wide registry that maps integer device IDs to a header string per device; it
 * is created on the first getInstance call under a class lock. The map is a ConcurrentHashMap, so
 * entries can be set, read and removed from several threads without further locking.
 */
package com.huawei.android.ttshare.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DIDLiteHeaderManager {
    
    private static DIDLiteHeaderManager instance = null;
    
    private Map < Integer, String> deviceDIDLLiteHeaderMap = new ConcurrentHashMap <Integer, String>();
    private DIDLiteHeaderManager() {
        
    }
    
    public static synchronized DIDLiteHeaderManager getInstance() {
        if(instance == null) {
            instance = new DIDLiteHeaderManager();
        }
        return instance;
    }
    
    /**
     * Returns the live map rather than a copy, so changes made through it alter the registry.
     */
    public Map < Integer, String> getDeviceDIDLLITEHeaderMap() {
        return deviceDIDLLiteHeaderMap;
    }
    
    public void setDeviceDIDLLiteHeader(int deviceID, String didllite) {
        
        // ConcurrentHashMap throws NullPointerException for null values, so a null string is
        // dropped and any earlier header for the device is kept.
        if(didllite != null ) {
            deviceDIDLLiteHeaderMap.put(deviceID, didllite);
        }
    }
    
    public void removeDeviceDIDLLiteHeader(int deviceID) {
        if(deviceDIDLLiteHeaderMap.containsKey(deviceID)) {
            deviceDIDLLiteHeaderMap.remove(Integer.valueOf(deviceID));
        }
    }
    
    public String getDeviceDIDLLiteHeader(int deviceID) {
        return deviceDIDLLiteHeaderMap.get(deviceID);
    }
}
