/*
 * Carries one volume report for a device, instance and channel; DlnaUniswitch.DlnaDmcSyncVolume
 * fills it through the four-argument constructor and hands it to ListenerManager. The fields stay
 * mutable through setters, and the no-argument constructor leaves every field at 0.
 */
package com.huawei.android.ttshare.jni;

/**
 * DLNA音量信息实体类
 * 
 */
public class DlnaVolumeInfoEventValue
{
    
    private int deviceId;

    private int instanceId;

    private int channel;

    /**
     * Stored exactly as received, so its range is whatever the native callback supplies.
     */
    private int currentVol;
    
    /**
     * 构造函数
     */
    public DlnaVolumeInfoEventValue()
    {

    }
    
    /**
     * constructor
     * 
     * @param deviceId
     * @param instanceId
     * @param channel
     * @param currentVol
     */
    public DlnaVolumeInfoEventValue(int deviceId, int instanceId, int channel, int currentVol)
    {
        // Only Object's constructor runs; all four values are copied straight from the arguments
        // with no validation.
        super();
        this.deviceId = deviceId;
        this.instanceId = instanceId;
        this.channel = channel;
        this.currentVol = currentVol;
    }
    
    /**
     * @return deviceId
     */
    public int getDeviceId()
    {
        return deviceId;
    }
    
    /**
     * @param deviceId
     */
    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }
    
    /**
     * @return instanceId
     */
    public int getInstanceId()
    {
        return instanceId;
    }
    
    /**
     * @param instanceId
     */
    public void setInstanceId(int instanceId)
    {
        this.instanceId = instanceId;
    }
    
    /**
     * @return channel
     */
    public int getChannel()
    {
        return channel;
    }
    
    /**
     * @param channel
     */
    public void setChannel(int channel)
    {
        this.channel = channel;
    }
    
    /**
     * @return currentVol
     */
    public int getCurrentVol()
    {
        return currentVol;
    }
    
    /**
     * @param currentVol
     */
    public void setCurrentVol(int currentVol)
    {
        this.currentVol = currentVol;
    }
    
    @Override
    public String toString()
    {
        // The label reads DlnaVolumeInfoEvent, not the class name, which matters when searching
        // logs for this text.
        return "DlnaVolumeInfoEvent [deviceId=" + deviceId + ", instanceId=" + instanceId + ", channel=" + channel
                + ", currentVol=" + currentVol + "]";
    }

}
