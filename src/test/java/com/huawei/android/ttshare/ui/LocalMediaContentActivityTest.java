package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.huawei.android.ttshare.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Browsing the phone's media by type lists the library and opens an item in its player. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaContentActivityTest {

    @After
    public void close() {
        closeScreens();
    }

    @Test
    public void videosAreListedAndOpenInThePlayer() throws Exception {
        installMediaStore();
        runAudioService();
        addVideo(file("Movies/holiday.mp4"), 100);
        addVideo(file("Movies/party.mp4"), 200);

        Intent intent = new Intent(app(), LocalMediaContentActivity.class).setType("LocalVideoActivity");
        final LocalMediaContentActivity screen =
                open(LocalMediaContentActivity.class, intent).get();
        final ListView list = (ListView) screen.findViewById(R.id.content_listV);
        waitFor("two videos", () -> rowTexts(list, R.id.filelist_fileName_video_list).size() == 2);
        List<String> names = rowTexts(list, R.id.filelist_fileName_video_list);
        // Newest first, by file name.
        assertEquals(Arrays.asList("party.mp4", "holiday.mp4"), names);

        int row = rowOf(list, R.id.filelist_fileName_video_list, "party.mp4");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a player opens", player);
        assertEquals(NativePlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
