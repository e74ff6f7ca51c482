/*
 * Checks two folder browsers under Robolectric. On the phone's storage, tapping a folder requests
 * a new start of the same single-top screen, and the test hands that intent back through the
 * controller as the system would. On a media server, tapping a folder refills the same list and
 * starts nothing. Both tests make their content first (files on storage, or files under a
 * temporary folder the stack serves), open the screen, wait for rows, click a row by its index and
 * compare the row texts.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The phone's folders (opening one restarts the screen on it) and a media server's folders (opened in place). */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderContentActivityTest {
    /**
     * Gives each test a fresh directory that JUnit deletes afterwards; only the server test uses
     * it, as the served root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        closeScreens();
        stopStack();
    }


    @Test
    public void openingAFolderListsItsFiles() throws Exception {
        installMediaStore();
        runAudioService();
        appInForeground(LocalFolderContentActivity.class);
        file("Music/song1.mp3");
        file("Music/song2.mp3");
        file("Pictures/a.jpg");

        ActivityController<LocalFolderContentActivity> controller =
                open(LocalFolderContentActivity.class, null);
        final LocalFolderContentActivity root = controller.get();
        final ListView rootList = (ListView) root.findViewById(R.id.locallistview_temp);
        // The listing fills in after the screen opens, so the test waits for "Music" before
        // reading rows; "Pictures" is then asserted without waiting, on the expectation that the
        // root's folders arrive together.
        waitFor("the storage's folders", () -> rowTexts(rootList, R.id.filelist_fileName).contains("Music"));
        assertTrue(rowTexts(rootList, R.id.filelist_fileName).contains("Pictures"));

        int row = rowOf(rootList, R.id.filelist_fileName, "Music");
        // performItemClick needs the row's view, position and id; the view is rebuilt from the
        // adapter and the position is also passed as the id.
        rootList.performItemClick(rootList.getAdapter().getView(row, null, rootList), row, row);
        // Robolectric records the intent the click asked to start instead of launching it, so the
        // test reads it here and delivers it itself.
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LocalFolderContentActivity.class.getName(), next.getComponent().getClassName());
        // The screen is single-top, so the system hands the intent to the running screen.
        ActivityInfo info = app().getPackageManager().getActivityInfo(next.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        // Pause, new intent, resume is the sequence a running single-top activity goes through, so
        // the same instance receives the folder and root and rootList stay the objects checked
        // below.
        controller.pause().newIntent(next).resume();

        waitFor("the folder's files", () -> rowTexts(rootList, R.id.filelist_fileName).contains("song1.mp3"));
        // Comparing the exact list shows that no root folder is left over and that a.jpg, which
        // lives in Pictures, is not shown.
        assertEquals(Arrays.asList("song1.mp3", "song2.mp3"), rowTexts(rootList, R.id.filelist_fileName));
        assertEquals("Music", text(root, R.id.directory_local_title));
    }

    @Test
    public void aServersFoldersOpenInPlace() throws Exception {
        File served = tmp.getRoot();
        // Each file holds its own relative path as UTF-8 bytes, which gives every served file some
        // content.
        for (String name : new String[] { "Photos/beach.png", "Photos/dunes.png", "Music/song.mp3" }) {
            File f = new File(served, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), name.getBytes("UTF-8"));
        }
        installMediaStore();
        runAudioService();
        startStackServing(served);

        // The type "file" and the server's device id pick the server's file tree as the screen's
        // content.
        Intent intent = new Intent(app(), RemoteFolderContentActivity.class).setType("file")
                .putExtra("CHOICED_DEVICE_ID", DlnaStackStandIn.DMS_DEVICE_ID);
        final RemoteFolderContentActivity screen =
                open(RemoteFolderContentActivity.class, intent).get();
        final ListView list = (ListView) screen.findViewById(R.id.share);
        // Waiting for exactly two rows keeps the test from reading a half-filled list; the two
        // expected rows are the top-level folders Music and Photos.
        waitFor("the server's folders", () -> rowTexts(list, R.id.DMSActivity_Text).size() == 2);
        assertTrue(rowTexts(list, R.id.DMSActivity_Text).containsAll(Arrays.asList("Music", "Photos")));

        int row = rowOf(list, R.id.DMSActivity_Text, "Photos");
        // No started intent is read here: the click is expected to turn this same list into the
        // folder's contents.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor("the folder's pictures", () -> rowTexts(list, R.id.DMSActivity_Text).contains("beach.png"));
        assertEquals(Arrays.asList("beach.png", "dunes.png"), rowTexts(list, R.id.DMSActivity_Text));
    }
}
