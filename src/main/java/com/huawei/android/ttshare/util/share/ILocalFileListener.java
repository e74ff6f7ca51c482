/*
 * Declares one callback that receives the path of a changed local file.
 */
package com.huawei.android.ttshare.util.share;

public interface ILocalFileListener {

    /**
     * 当本地文件发生改变时候,该接口获得调用
     * @param path
     */
    void onLocalFileChange(String path);
}
