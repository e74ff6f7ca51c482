package com.huawei.stb.cloud.ProductAdapter;

/**
 * @Description: 产品事件监听接口
 */
public interface IProductListener {		
    /**
     * 产品调用该接口上报网络消息至CloudService
     * @param enumEventType       事件子类型ENUMEVENTTYPE
     * @param object              事件数据
     */
    void onEvent(ENUMEVENTTYPE enumEventType, Object object);	
}
