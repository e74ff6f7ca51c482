/*
 * Checks the share chooser end to end. Two songs are made in one folder, the stack serves a
 * temporary root, and the chooser opens on the songs' folder given through the CURENT_DIRECTORY
 * extra. Tapping one row's share image marks that song and the do_share button commits the choice.
 * The test then waits for the screen to finish and looks for the exact DmsUpdateSharedFiles call
 * in the stack's recorded calls and for the song's path in the saved share XML.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.android.ttshare.util.share.ShareXMLManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** Files picked in the share chooser reach the phone's media server and the saved share list. */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderOperationActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void stop() throws Exception {
        closeScreens();
        // the share tree outlives the test: leave it empty
        new ShareFileManagerEx().cleanShareState();
        stopStack();
    }

    @Test
    public void pickedFilesAreSharedAndSaved() throws Exception {
        installMediaStore();
        runAudioService();
        appInForeground(LocalFolderOperationActivity.class);
        final File song = file("Music/song1.mp3");
        file("Music/song2.mp3");
        startStackServing(tmp.getRoot());

        // The extra key is spelled as the chooser reads it; its value is the folder holding both
        // songs.
        Intent intent = new Intent(app(), LocalFolderOperationActivity.class)
                .putExtra("CURENT_DIRECTORY", song.getParent());
        final LocalFolderOperationActivity chooser =
                open(LocalFolderOperationActivity.class, intent).get();
        final ListView list = (ListView) chooser.findViewById(R.id.locallistview_temp);
        waitFor("the folder's files", () -> rowTexts(list, R.id.filelist_fileName).size() == 2);
        assertEquals(Arrays.asList("song1.mp3", "song2.mp3"), rowTexts(list, R.id.filelist_fileName));

        int row = rowOf(list, R.id.filelist_fileName, "song1.mp3");
        // The row view comes from the adapter rather than the list's children; tapping its share
        // image is expected to mark song1.mp3 in the chooser's selection.
        View rowView = list.getAdapter().getView(row, null, list);
        rowView.findViewById(R.id.fileshare_image).performClick();
        chooser.findViewById(R.id.do_share).performClick();

        // Sharing ends with the chooser finishing itself, so isFinishing serves as the sign that
        // the update has been sent.
        waitFor("the share to finish", chooser::isFinishing);
        // The failure message is the whole call list, so a mismatch shows what the stack did get;
        // the expected call names the folder and, in brackets, only song1.mp3.
        assertTrue(DlnaStackStandIn.get().getCalls().toString(),
                DlnaStackStandIn.get().getCalls().contains("DmsUpdateSharedFiles(add " + song.getParent() + " [song1.mp3])"));
        assertTrue(ShareXMLManager.getInstance().readXML(ShareXMLManager.SHAREFILE_XML_NAME)
                .contains(song.getAbsolutePath()));
    }
}
