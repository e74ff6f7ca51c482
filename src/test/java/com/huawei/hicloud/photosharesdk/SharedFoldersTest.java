/*
 * Drives FolderLogic against rule.server through a share's life: creation, a change of receivers,
 * a share-result report and deletion. A second test checks that removing a receiver from one share
 * leaves his other shares alone. Each asynchronous step is awaited through its broadcast id (4012
 * create, 4013 receiver change, 4014 delete) or through a share code seen by the server. Only then
 * is the server's stored share read. folderFor builds the ShareFolder that both tests start from.
 */
package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hicloud.photosharesdk.api.FolderLogic;
import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Shared folders through FolderLogic against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedFoldersTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    @Test
    public void createShareChangeReceiversConfirmAndDelete() throws Exception {
        rule.signIn();

        FriendsInfo bob = new FriendsInfo();
        bob.setAccount("bob@mail.example");
        ShareFolder folder = folderFor("Trip", bob);

        // create: storage folder (mkfile), share link (share.mk), then the share server (code 1)
        assertEquals(0, FolderLogic.createAsynShareFolder(rule.context, folder));
        assertTrue(rule.await(() -> !rule.broadcasts(4012).isEmpty()));
        // folderFor sets no share path, so the path is read from the same folder object only after
        // the 4012 broadcast.
        String sharePath = folder.getSharePath();
        JSONObject share = rule.server.share(sharePath);
        assertNotNull(share);
        assertEquals("Trip", share.getString("shareName"));
        assertEquals("bob@mail.example", share.getJSONArray("receiverList").getJSONObject(0).getString("account"));
        // containsAll checks that both storage calls happened, not their order.
        assertTrue(rule.server.storageCalls.containsAll(Arrays.asList("nsp.vfs.mkfile", "nsp.vfs.share.mk")));

        // update receivers (code 2): carol in, bob out
        FolderLogic.modifyShareFolderRec(rule.context, sharePath, new ArrayList<String>(Arrays.asList("carol@mail.example")),
                new ArrayList<String>(Arrays.asList("bob@mail.example")), "Trip");
        assertTrue(rule.await(() -> !rule.broadcasts(4013).isEmpty()));
        // -1 is the default when the extra is missing, so a broadcast without a state fails as
        // well.
        assertEquals(0, rule.broadcasts(4013).get(0).getIntExtra("state", -1));
        JSONArray receivers = rule.server.share(sharePath).getJSONArray("receiverList");
        assertEquals(1, receivers.length());
        assertEquals("carol@mail.example", receivers.getJSONObject(0).getString("account"));

        // share result report (code 9) of a received folder
        FolderLogic.confirmReceiverFolder(rule.context, sharePath, 0, PhotoShareServerRule.ACCOUNT, "Trip");
        assertTrue(rule.await(() -> rule.server.shareCodes.contains(9)));

        // delete (code 3)
        FolderLogic.delShareFolder(rule.context, folder.getLocalPath() == null ? "" : folder.getLocalPath(),
                folder.getDbankPath(), sharePath);
        // Both must hold in the same poll: the share is gone from the server and broadcast 4014
        // has been sent.
        assertTrue(rule.await(() -> rule.server.share(sharePath) == null && !rule.broadcasts(4014).isEmpty()));
    }

    @Test
    public void droppingAReceiverFromOneShareKeepsHimInTheOthers() throws Exception {
        rule.signIn();
        FriendsInfo bob = new FriendsInfo();
        bob.setAccount("bob@mail.example");
        ShareFolder trip = folderFor("Trip", bob);
        assertEquals(0, FolderLogic.createAsynShareFolder(rule.context, trip));
        // The first creation is awaited until its 4012 count is 1. The second creation can then be
        // told apart by the count reaching 2.
        assertTrue(rule.await(() -> rule.broadcasts(4012).size() == 1));
        ShareFolder party = folderFor("Party", bob);
        assertEquals(0, FolderLogic.createAsynShareFolder(rule.context, party));
        assertTrue(rule.await(() -> rule.broadcasts(4012).size() == 2));
        // Bob is a receiver of Party before the change, so the final check shows that the removal
        // from Trip did not reach him there.
        assertEquals(1, FolderLogic.getFolderInfoByPath(rule.context, party.getSharePath(), FolderLogic.FROM_BROAD)
                .getReceiver().size());

        // bob out of Trip only: his binding to Party stays
        FolderLogic.modifyShareFolderRec(rule.context, trip.getSharePath(), new ArrayList<String>(),
                new ArrayList<String>(Arrays.asList("bob@mail.example")), "Trip");
        assertTrue(rule.await(() -> !rule.broadcasts(4013).isEmpty()));
        assertEquals(0, rule.broadcasts(4013).get(0).getIntExtra("state", -1));
        // The receiver lists are read back through getFolderInfoByPath with FROM_BROAD, once for
        // each share path.
        assertTrue(FolderLogic.getFolderInfoByPath(rule.context, trip.getSharePath(), FolderLogic.FROM_BROAD)
                .getReceiver().isEmpty());
        assertEquals(1, FolderLogic.getFolderInfoByPath(rule.context, party.getSharePath(), FolderLogic.FROM_BROAD)
                .getReceiver().size());
    }

    /**
     * Builds a folder shared by the rule's signed-in account with a single receiver. The list is a
     * new ArrayList, so later code can change it. No share or local path is set.
     */
    private static ShareFolder folderFor(String name, FriendsInfo receiver) {
        ShareFolder folder = new ShareFolder();
        folder.setDisplayName(name);
        folder.setSharedAccount(PhotoShareServerRule.ACCOUNT);
        folder.setReceiver(new ArrayList<FriendsInfo>(Arrays.asList(receiver)));
        return folder;
    }
}
