package com.huawei.android.ttshare.cloud.intf;

/**
 * Cloud user accounts remembered on this device (ttshare_cloud.db).
 */
public interface UserDAO {
    boolean insertUserInfo(String name, String password, int isRemember);

    boolean hasUserInfoByName(String name);

    boolean updateUserInfo(String name, int isRemember);

    int queryIsRememberByName(String name);

    String queryPassWordByName(String name);
}
