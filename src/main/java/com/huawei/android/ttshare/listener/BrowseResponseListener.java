package com.huawei.android.ttshare.listener;

/**
 * @ClassName: 响应浏览结果变化监听器
 * @Package：com.huawei.android.ttshare.listener
 */
public interface BrowseResponseListener {
    /**
     * @param ip
     *            :哪个设备IP发送的浏览请求
     * @param mediaTypeChanged
     *            :媒体类型是否发生了变化
     * @DESCRIPTION: 发送浏览请求的设备IP，是否媒体类型发生了变化
     */
    void onBrowseResponse(int ip, boolean mediaTypeChanged);

    /**
     * A bit mask: onBrowseResponse fires only when this mask shares a set bit with the event byte.
     */
    public byte getInterestedEvents();
}
