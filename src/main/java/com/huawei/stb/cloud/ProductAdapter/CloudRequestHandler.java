package com.huawei.stb.cloud.ProductAdapter;

import android.os.Bundle;

/**
 * CloudRequestHandler interface is a callback interface to handle responses of cloud requests.
 */
public interface CloudRequestHandler  {

    /**
     * On request failed, this method will be called .
     *
     * @param errorStatus error status
     */
    void onError(ErrorStatus errorStatus);

    /**
     * On response success ,this method will be called.
     *
     * @param data a bundled response data
     */
    void onFinish(Bundle data);

    /**
     * ErrorStatus class passed when CloudRequestHandler onError method is called.
     */
    class ErrorStatus {

    }
}
