package com.huawei.android.ttshare.dlna;

import static com.huawei.android.ttshare.dlna.DlnaTestSupport.*;
import static com.huawei.multi_screen.ShellTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ttshare.ui.LocalFolderContentActivity;
import com.huawei.android.ttshare.ui.LocalFolderOperationActivity;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.share.IFilePathCollection;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.android.ttshare.util.share.ShareXMLManager;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Home -> Share -> Folders -> options: folders picked there reach the stack's media server, are saved, come back at start, and follow the files; the folder screen's sort icon opens its popup. */
@RunWith(RobolectricTestRunner.class)
public class ShareFoldersTest {

    @After
    public void leave() {
        closeAll();
    }

    @Test
    public void foldersPickedFromTheFolderScreenReachTheStackAreSavedAndFollowTheFiles() throws Exception {
        File root = new File(LocalFolderContentActivity.BASEDIR);
        File a = file(root, "Camera/a.jpg", null);
        File b = file(root, "Camera/b.jpg", null);
        File song = file(root, "Music/one.mp3", null);
        File song2 = file(root, "Music/two.mp3", null);
        File clip = file(root, "Movies/clip.mp4", null);
        freshStack(null);
        setWifi(true);
        // what the application does at its start, here once the test's folders exist
        DLNAServiceManager.startFileObserver();
        Thread.sleep(1000); // its thread starts watching

        // a later run on the home Wi-Fi: the splash asks about sharing; "open", and it starts the
        // DLNA service and opens the home
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("user fist time enter", false).commit();
        launch();
        waitFor("the sharing question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.leftBtn).performClick();
        HomeActivity home = (HomeActivity) open(nextStarted());
        waitFor("the DLNA service", () -> stack().isInitialized());

        // home -> Share -> Folders: the phone's folders; the options icon opens the picker on them
        home.findViewById(R.id.rl_ishare).performClick();
        waitFor("the phone's counts", () -> ((TextView) home.findViewById(R.id.tv_count_folder)).length() > 0);
        home.findViewById(R.id.rl_item_folder).performClick();
        Activity folders = open(nextStarted());
        folders.findViewById(R.id.icon_opt).performClick();
        Intent pick = nextStarted();
        assertEquals(LocalFolderOperationActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(root.getPath(), pick.getStringExtra("CURENT_DIRECTORY"));

        // two folders ticked, then Share
        Activity chooser = open(pick);
        ListView list = (ListView) chooser.findViewById(R.id.locallistview_temp);
        waitFor("the folders", () -> list.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (!"Movies".equals(((File) list.getAdapter().getItem(i)).getName())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.fileshare_image).performClick();
                waitFor("the list again", () -> list.getVisibility() == View.VISIBLE);
            }
        }
        // a ticked folder counts the files inside it
        assertTrue(((TextView) chooser.findViewById(R.id.directory_select_title)).getText().toString().endsWith("(4)"));
        chooser.findViewById(R.id.do_share).performClick();
        waitFor("the share to finish", chooser::isFinishing);

        // the stack's media server publishes the two folders' files, not the third folder's
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), song.getPath(), song2.getPath()), sharedUnder(root));
        ShareFileManagerEx shares = new ShareFileManagerEx();
        assertEquals(IFilePathCollection.EXISTS, shares.getState(b.getPath()));
        assertEquals(IFilePathCollection.NOT_EXISTS, shares.getState(clip.getPath()));
        List<String> saved = ShareXMLManager.getInstance().readXML(ShareXMLManager.SHAREFILE_XML_NAME);
        assertTrue(saved.containsAll(Arrays.asList(a.getParent(), song.getParent())));

        // back on the folder screen the sort icon opens its popup
        folders.findViewById(R.id.mediacontent_sortbutton_sjx).performClick();
        assertTrue(inWindows(R.id.mediacontent_popbox_sort_by_share_layout).isShown());

        // next start of the stack: the saved list is read and sent again
        DLNAServiceManager.stopDLNAService();
        freshStack(null);
        assertEquals(0, startService());
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), song.getPath(), song2.getPath()), sharedUnder(root));

        // the file observer started with the application sees a shared file go
        assertTrue(b.delete());
        assertTrue(waitFor(8000, () -> !sharedUnder(root).contains(b.getPath())
                && stack().getCalls().contains("DmsUpdateSharedFiles(remove " + b.getParent() + " [b.jpg])")));
        assertFalse(sharedUnder(root).contains(b.getPath()));
    }
}
