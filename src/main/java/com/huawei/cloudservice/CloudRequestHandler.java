package com.huawei.cloudservice;

import android.os.Bundle;

/**
 * Process cloud call back
 */
public interface CloudRequestHandler {
    /**
     * Call when requestSuccess
     * 
     * @param bundle
     */
    public void onFinish(Bundle bundle);

    /**
     * Call when request has error
     * 
     * @param status error status object
     */
    public void onError(ErrorStatus status);
}
