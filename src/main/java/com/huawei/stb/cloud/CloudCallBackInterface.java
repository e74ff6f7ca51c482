package com.huawei.stb.cloud;

/**
 * What a cloud screen is told by CloudServiceSdkInterface when the service calls back: the end of
 * a sign-in, a sign-in error, upload progress, and the end of a delete.
 */
public interface CloudCallBackInterface {
    void loginComplete(String account, int result);

    void loginError(int errorCode);

    void onUploadReflush(int status, int progress, String path);

    void deleteFinish();
}
