/*
 * Exercises the three cloud DAOs on the app context from DlnaTestSupport. It covers user records
 * with a stored password and a remember flag, upload records keyed by user name and file path with
 * a folder name, and friends' share entries that can be counted, listed, and deleted one by one or
 * all at once.
 */
package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.android.ttshare.cloud.impl.MyFriendsDAOImpl;
import com.huawei.android.ttshare.cloud.impl.UpLoadDAOImpl;
import com.huawei.android.ttshare.cloud.impl.UserDAOImpl;
import com.huawei.android.ttshare.cloud.intf.MyFriendsDAO;
import com.huawei.android.ttshare.cloud.intf.UpLoadDAO;
import com.huawei.android.ttshare.cloud.intf.UserDAO;
import com.huawei.android.ttshare.info.ShareNoticeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Users, uploads and friends' shares kept in ttshare_cloud.db through the DAO interfaces. */
@RunWith(RobolectricTestRunner.class)
public class CloudDaoTest {

    @Test
    public void cloudRecordsAreKeptAndFound() {
        UserDAO users = new UserDAOImpl(app());
        assertTrue(users.insertUserInfo("alice", "secret", 1));
        assertTrue(users.hasUserInfoByName("alice"));
        assertEquals(1, users.queryIsRememberByName("alice"));
        // updateUserInfo changes only the remember flag, from 1 to 0, and the password reads back
        // unchanged.
        assertTrue(users.updateUserInfo("alice", 0));
        assertEquals(0, users.queryIsRememberByName("alice"));
        assertEquals("secret", users.queryPassWordByName("alice"));
        assertFalse(users.hasUserInfoByName("bob"));

        UpLoadDAO uploads = new UpLoadDAOImpl(app());
        assertTrue(uploads.insertUpLoad("alice", "/sdcard/DCIM/p1.jpg", "Holiday"));
        // An upload is found by the pair of user name and path, and deleting by that pair removes
        // it.
        assertTrue(uploads.hasUpLoadInfoByName("alice", "/sdcard/DCIM/p1.jpg"));
        assertEquals("Holiday", uploads.queryFolderNameByNameAndPath("alice", "/sdcard/DCIM/p1.jpg"));
        uploads.deleteUpLoadInfoByName("alice", "/sdcard/DCIM/p1.jpg");
        assertFalse(uploads.hasUpLoadInfoByName("alice", "/sdcard/DCIM/p1.jpg"));

        MyFriendsDAO friends = new MyFriendsDAOImpl(app());
        assertTrue(friends.insertFriendsInfo("carol", "/shares/carol", "Carol"));
        assertTrue(friends.insertFriendsInfo("dave", "/shares/dave", "Dave"));
        assertEquals(2, friends.getFriendInfoCount());
        List<ShareNoticeInfo> notices = friends.queryAllShareName();
        // queryAllShareName returns one notice per inserted friend, 2 here.
        assertEquals(2, notices.size());
        friends.deleteFriendInfoByFriendName("carol");
        assertFalse(friends.hasFriendName("carol"));
        // deleteFriendInfo takes no name and removes every remaining friend: after carol alone was
        // removed, dave goes too and the count drops to 0.
        friends.deleteFriendInfo();
        assertEquals(0, friends.getFriendInfoCount());
    }

    @Test
    public void aUserWhoLogsInAgainWithAChangedPasswordKeepsTheNewOne() {
        UserDAO users = new UserDAOImpl(app());
        assertTrue(users.insertUserInfo("erin", "old-secret", 1));
        // A second insert for the same name still reports success, and reading back gives the
        // newer password with the remember flag 1.
        assertTrue(users.insertUserInfo("erin", "new-secret", 1));
        assertEquals("new-secret", users.queryPassWordByName("erin"));
        assertEquals(1, users.queryIsRememberByName("erin"));
    }
}
