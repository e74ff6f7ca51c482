package com.huawei.hicloud.photosharesdk.logic;

import android.os.Handler;

/**
 * <br>测试数据请求
 */
public class TestDataRequest {
    /**
     * <br>Handler
     */
    private Handler mHandler = null;

    /**
     * 构造函数.
     * 
     * @param type
     *            请求类型
     * @param nPrority
     *            优先级
     * @param url
     *            路径
     * @param requestHandler
     *            请求句柄
     */
    public TestDataRequest(int type, int nPrority, String url, Handler requestHandler) {
        // Only the handler is kept. The type, priority and url arguments are ignored.
        mHandler = requestHandler;
    }

    /**
     * 请求.
     */
    void request() {
        // Sends message code 0 with no data. A null handler makes this throw.
        mHandler.sendEmptyMessage(0);
    }
}
