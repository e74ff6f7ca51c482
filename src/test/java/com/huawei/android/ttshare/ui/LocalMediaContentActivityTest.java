/*
 * Exercises the media-by-type screen, whose kind comes from the intent's type string:
 * "LocalVideoActivity" lists videos in a ListView, and
 * LocalMediaContentActivity.LocalImageActivity shows photos in an ImageGrid under the same
 * content_listV id. The video test adds two videos to the media store, checks their order, and
 * expects a tap to start NativePlayerActivity. The photo test long-presses a visible cell,
 * releases higher up on the grid, and expects the grid's push listener to stay in push mode.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.view.ImageGrid;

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
        // Neither test here starts the stack, so only the screens are closed.
        closeScreens();
    }

    @Test
    public void videosAreListedAndOpenInThePlayer() throws Exception {
        installMediaStore();
        runAudioService();
        // party.mp4 is added with the larger value, 200, and the expected order below puts it
        // first.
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
        // Idling the main looper runs work the click posted, so the player intent has been
        // requested before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertNotNull("a player opens", player);
        assertEquals(NativePlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void aPhotoLongPressedAndDraggedUpOntoTheGridFliesUpToBePushed() throws Exception {
        installMediaStore();
        runAudioService();
        addImage(file("Pictures/beach.jpg"), 100);
        Intent intent = new Intent(app(), LocalMediaContentActivity.class)
                .setType(LocalMediaContentActivity.LocalImageActivity);
        LocalMediaContentActivity screen = open(LocalMediaContentActivity.class, intent).get();
        final ImageGrid grid = (ImageGrid) screen.findViewById(R.id.content_listV);
        // A one-element array lets the lambda hand the found cell out, since a lambda may only
        // capture effectively final locals.
        final View[] cell = new View[1];
        waitFor("a photo row", () -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // A row whose layout is visible holds a photo; the loop keeps the first image cell
                // of the last such row.
                if (grid.getChildAt(i).findViewById(R.id.layout).getVisibility() == View.VISIBLE) {
                    cell[0] = grid.getChildAt(i).findViewById(R.id.imglayout1);
                }
            }
            return cell[0] != null;
        });
        // Both events share the down time t; the release is stamped 900 ms later.
        long t = SystemClock.uptimeMillis();
        // The press lands at (100, 800) and the release at (110, 500): a drag 300 pixels up and 10
        // to the side.
        cell[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        assertTrue(cell[0].performLongClick());
        // The release goes to the grid, not the cell, since the grid is the view expected to
        // follow the drag after the long click.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 110, 500, 0));
        assertTrue("the photo flies up, so push mode lasts until the push", grid.getPushListner().isCanPush());
    }
}
