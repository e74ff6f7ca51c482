package com.huawei.android.ttshare.cloud.intf;

/**
 * Which cloud folder each local file of a user was uploaded to (ttshare_cloud.db).
 */
public interface UpLoadDAO {
    boolean insertUpLoad(String userName, String path, String folder);

    boolean hasUpLoadInfoByName(String userName, String path);

    void deleteUpLoadInfoByName(String userName, String path);

    String queryFolderNameByNameAndPath(String userName, String path);
}
