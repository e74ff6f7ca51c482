package com.huawei.android.ttshare.listener;

import com.huawei.android.ttshare.device.Device;

/**
 * @ClassName: DeviceChangeListener
 * @Package：com.huawei.android.ttshare.listener
 * @DESCRIPTION:DLNA设备变化监听器
 */
public interface DeviceChangeListener {
    /**
     * @param device
     *            :变化的设备
     * @DESCRIPTION : 当有设备从本机断开时触发
     * @return : void
     */
    public void deviceRemoved(Device device);

    /**
     * @param device
     * @DESCRIPTION : 当有设备接入本机时触发
     * @return : void
     */
    public void deviceAdded(Device device);

    /**
     * @param device
     * @DESCRIPTION : 当有设备从本机断开时触发，不弹出dialog
     * @return : void
     */
    public void deviceRemovedWithoutPopup(Device device);
}
