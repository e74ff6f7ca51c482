package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.MemoryManager;
import com.huawei.android.ttshare.util.share.IFilePathCollection;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.android.ttshare.util.share.ShareXMLManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Job 5: folders shared in one transaction reach the stack's media server, are saved, come back at start, and follow the files. */
@RunWith(RobolectricTestRunner.class)
public class ShareFoldersTest {

    @Test
    public void sharedTreeReachesTheStackIsSavedAndFollowsTheFiles() throws Exception {
        File root = new File(MemoryManager.SDCard_PATH, "share-job");
        File a = file(root, "Camera/a.jpg", null);
        File b = file(root, "Camera/b.jpg", null);
        File song = file(root, "Music/one.mp3", null);
        file(root, "Music/two.mp3", null);
        freshStack(null);
        assertEquals(0, startService());
        // what the application does at its start, here once the test's folders exist
        DLNAServiceManager.startFileObserver();
        Thread.sleep(1000); // its thread starts watching

        ShareFileManagerEx shares = new ShareFileManagerEx();
        shares.startTransaction();
        shares.addPath(a.getParent());
        shares.addPath(song.getPath());
        shares.endTransaction();

        // one engine call with both updates: a whole folder and one file of another
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), song.getPath()), sharedUnder(root));
        assertEquals(IFilePathCollection.EXISTS, shares.getState(b.getPath()));
        assertEquals(IFilePathCollection.NOT_EXISTS, shares.getState(new File(root, "Music/two.mp3").getPath()));
        List<String> saved = ShareXMLManager.getInstance().readXML(ShareXMLManager.SHAREFILE_XML_NAME);
        assertTrue(saved.containsAll(Arrays.asList(a.getParent(), song.getPath())));

        // next start of the stack: the saved list is read and sent again
        DLNAServiceManager.stopDLNAService();
        freshStack(null);
        assertEquals(0, startService());
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), song.getPath()), sharedUnder(root));

        // the file observer started with the application sees a shared file go
        assertTrue(b.delete());
        assertTrue(waitFor(8000, () -> !sharedUnder(root).contains(b.getPath())
                && stack().getCalls().contains("DmsUpdateSharedFiles(remove " + b.getParent() + " [b.jpg])")));
        assertFalse(sharedUnder(root).contains(b.getPath()));
    }
}
