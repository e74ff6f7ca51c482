package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;

import com.huawei.android.ttshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Job 4: the phone's folders are browsed; opening a folder restarts the screen on it. */
@RunWith(RobolectricTestRunner.class)
public class LocalFolderContentActivityTest {

    @Test
    public void openingAFolderListsItsFiles() throws Exception {
        installMediaStore();
        runAudioService();
        appInForeground(LocalFolderContentActivity.class);
        file("Music/song1.mp3");
        file("Music/song2.mp3");
        file("Pictures/a.jpg");

        ActivityController<LocalFolderContentActivity> controller =
                Robolectric.buildActivity(LocalFolderContentActivity.class).setup();
        final LocalFolderContentActivity root = controller.get();
        final ListView rootList = (ListView) root.findViewById(R.id.locallistview_temp);
        waitFor("the storage's folders", () -> rowTexts(rootList, R.id.filelist_fileName).contains("Music"));
        assertTrue(rowTexts(rootList, R.id.filelist_fileName).contains("Pictures"));

        int row = rowOf(rootList, R.id.filelist_fileName, "Music");
        rootList.performItemClick(rootList.getAdapter().getView(row, null, rootList), row, row);
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(LocalFolderContentActivity.class.getName(), next.getComponent().getClassName());
        // The screen is single-top, so the system hands the intent to the running screen.
        ActivityInfo info = app().getPackageManager().getActivityInfo(next.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        controller.pause().newIntent(next).resume();

        waitFor("the folder's files", () -> rowTexts(rootList, R.id.filelist_fileName).contains("song1.mp3"));
        assertEquals(Arrays.asList("song1.mp3", "song2.mp3"), rowTexts(rootList, R.id.filelist_fileName));
        assertEquals("Music", text(root, R.id.directory_local_title));
    }
}
