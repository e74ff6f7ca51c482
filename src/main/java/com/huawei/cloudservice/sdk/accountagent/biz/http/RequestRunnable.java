/*
 * Runs one synchronous request through RequestManager and stores the resulting bundle, with its
 * "responseCode", as the data of the given message.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

/**
 * 具体处理网络请求的Runnable
 * @see CancelableCallBackThread
 */
class RequestRunnable implements Runnable {
    
    /** 网络请求参数封装 */
    private HttpRequset mRequset;
    
    /** 网络请求返回信息封装 */
    private Message mMessage;
    
    /** 应用程序上下文 */
    private Context mContext;

    public RequestRunnable(Context context, HttpRequset request, Message message) {
        mRequset = request;
        mMessage = message;
        mContext = context ;
    }

    @Override
    public void run() {
        Bundle bundle = RequestManager.sendRequestSyn(mContext, mRequset);
        // A null message is allowed, and the reply then lands only in the request object. The
        // message is filled here but not sent.
        if (mMessage != null) {
            mMessage.setData(bundle);
        }
    }
}
