/*
 * Checks that pictures served by a media server end up on the server's picture screen. The test
 * writes four files, starts the stack serving their folder and opens RemoteMediaContentActivity
 * for that server. It then waits until the grid holds the three pictures and the count label reads
 * (3).
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A media server's pictures, as the stand-in server crawls its folder, fill the server's picture screen. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMediaContentActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Screens go first, then the stack, so the stack is stopped with nothing left open that uses
     * it.
     */
    @After
    public void stop() throws Exception {
        closeScreens();
        stopStack();
    }

    @Test
    public void theServersPicturesAreShown() throws Exception {
        File served = tmp.getRoot();
        // The files hold only their own names as bytes. Two PNGs and one JPG make three pictures,
        // in a subfolder and at the root; the MP3 must not count.
        for (String name : new String[] { "Photos/beach.png", "Photos/dunes.png", "cover.jpg", "Music/song.mp3" }) {
            File f = new File(served, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), name.getBytes("UTF-8"));
        }
        installMediaStore();
        runAudioService();
        startStackServing(served);

        Intent intent = new Intent(app(), RemoteMediaContentActivity.class).setType("MDSImageActivity")
                .putExtra("CHOICED_DEVICE_ID", DlnaStackStandIn.DMS_DEVICE_ID);
        final RemoteMediaContentActivity screen =
                open(RemoteMediaContentActivity.class, intent).get();
        final GridView grid = (GridView) screen.findViewById(R.id.content_gridV);
        // The adapter is null until the crawl's results arrive, so the count is read only after
        // that check.
        waitFor("three pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("(3)", text(screen, R.id.content_media_num));
    }
}
