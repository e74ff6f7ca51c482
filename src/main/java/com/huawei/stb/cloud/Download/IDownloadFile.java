/*
 * Extends IDownload with a task's name, media URL, account id and the number of thread slots it
 * needs.
 */
package com.huawei.stb.cloud.Download;

public interface IDownloadFile extends IDownload
{

    @Override
    public abstract void cancel();

    String getDownLoadItemName();

    String getMediaUrl();


    public abstract int getAccountId();



    public abstract int getThreadNum();
}
