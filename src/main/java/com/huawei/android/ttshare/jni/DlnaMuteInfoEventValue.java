package com.huawei.android.ttshare.jni;

/**
 * DLNA静音信息实体类
 * 
 */
public class DlnaMuteInfoEventValue
{
    
    /**
     * Mutable holder for one mute change. The no-arg constructor leaves every field at 0, so a 0
     * device id or mute state can mean never set.
     */
    private int deviceId;

    private int instanceId;

    private int channel;

    private int currentMute;
    
    /**
     * 构造函数
     */
    public DlnaMuteInfoEventValue()
    {

    }
    
    /**
     * constructor
     * 
     * @param deviceId
     * @param instanceId
     * @param channel
     * @param currentMute
     */
    public DlnaMuteInfoEventValue(int deviceId, int instanceId, int channel, int currentMute)
    {
        // Calls Object's constructor explicitly; this changes nothing beyond the implicit call.
        super();
        this.deviceId = deviceId;
        this.instanceId = instanceId;
        this.channel = channel;
        this.currentMute = currentMute;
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
     * @return currentMute
     */
    public int getCurrentMute()
    {
        return currentMute;
    }
    
    /**
     * @param currentMute
     */
    public void setCurrentMute(int currentMute)
    {
        this.currentMute = currentMute;
    }
    
    @Override
    public String toString()
    {
        // The label reads "DlnaMuteInfoEvent", not the class name, so log searches must use that
        // text.
        return "DlnaMuteInfoEvent [deviceId=" + deviceId + ", instanceId=" + instanceId + ", channel=" + channel
                + ", currentMute=" + currentMute + "]";
    }

}
