package com.huawei.android.ttshare.listener;

/**
 * @ClassName: WifiStateListener
 * @Package：com.huawei.android.ttshare.listener
 */
public interface WifiStateListener {

    /**
     * @DESCRIPTION : 当wifi处于连接状态时触发
     * @return : void
     */
    public void wifiConnected();

    /**
     * @DESCRIPTION : 当wifi未处于连接状态时触发
     * @return : void
     */
    public void wifiLost();
    /**
     * @DESCRIPTION : 当wifi处于不同网络状态之间切换时触发
     * @return : void
     */
    void wifiChanged();
}
