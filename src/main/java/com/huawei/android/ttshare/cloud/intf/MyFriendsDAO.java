/*
 * Declares the storage operations for friends who shared with the user: adding a friend's share
 * path and display name, checking and counting the stored entries, listing them as
 * ShareNoticeInfo, and deleting one friend's entries or all of them.
 */
package com.huawei.android.ttshare.cloud.intf;

import com.huawei.android.ttshare.info.ShareNoticeInfo;
import java.util.ArrayList;

/**
 * Friends who shared with the user and their shares (ttshare_cloud.db).
 */
public interface MyFriendsDAO {
    boolean insertFriendsInfo(String friendName, String sharePath, String displayName);

    boolean hasFriendName(String friendName);

    void deleteFriendInfo();

    ArrayList<ShareNoticeInfo> queryAllShareName();

    void deleteFriendInfoByFriendName(String friendName);

    int getFriendInfoCount();
}
