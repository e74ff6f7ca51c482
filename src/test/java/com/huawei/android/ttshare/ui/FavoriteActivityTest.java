/*
 * Drives the favourite-music screen over a fake media library that holds two songs, only the first
 * of which is a favourite at setup. The test sees one favourite and switches to edit mode, where
 * both songs are listed. It checks the second song and saves, then taps it. The music player must
 * then start on that song, with both favourites as its play list. The activity controller is
 * shared between the test and teardown, and teardown empties the stored favourites.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The favourite music list: shown, edited (a song added and saved), a song opened. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class FavoriteActivityTest {

    /**
     * These files' absolute paths are what the favourite list stores and what list rows are
     * matched against.
     */
    private File morning;

    private File night;

    @Before
    public void media() throws Exception {
        PlayerTestSupport.newLaunch(FavoriteActivity.class);
        installMediaStore();
        morning = file("Music/Favourites/Ann - Morning.mp3");
        night = file("Music/Favourites/Bob - Night.mp3");
        addAudio(morning, 100, "Ann", "First");
        addAudio(night, 200, "Bob", "Second");
        MyFavoriteManager favourites = new MyFavoriteManager();
        // Clearing first makes the count start at exactly one, whatever an earlier run left.
        favourites.clear();
        // Additions are made between startTransaction and endTransaction; teardown uses the same
        // pairing.
        favourites.startTransaction();
        favourites.addPath(morning.getAbsolutePath());
        favourites.endTransaction();
    }

    /**
     * Set by the test and read by teardown; it stays null if the test fails before building the
     * screen, which the null check allows for.
     */
    private org.robolectric.android.controller.ActivityController<FavoriteActivity> controller;

    /** The favourites outlive a test (a static list and its file): leave none behind. */
    @After
    public void forget() {
        try {
            if (controller != null) {
                // The finally block still empties the favourites if this lifecycle teardown
                // throws.
                controller.pause().stop().destroy();
            }
        } finally {
            MyFavoriteManager favourites = new MyFavoriteManager();
            favourites.startTransaction();
            // Every stored path is removed inside one transaction.
            for (String path : favourites.getFavorite()) {
                favourites.removePath(path);
            }
            favourites.endTransaction();
        }
    }

    @Test
    public void listsEditsAndOpensTheFavourites() throws Exception {
        controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        final FavoriteActivity screen = controller.get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_data_list);
        // The adapter is filled asynchronously, so its count is polled; the header shows the count
        // in parentheses.
        waitFor("one favourite", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("(1)", text(screen, R.id.common_media_num));

        // edit: every song is listed, the favourite checked; checking the other and saving adds it
        screen.findViewById(R.id.btn_edit_mode).performClick();
        waitFor("all songs", () -> list.getAdapter().getCount() == 2);
        // Row order is not assumed: the row holding the second song's path is found by search, and
        // the index stays -1 if none matches.
        int other = -1;
        for (int i = 0; i < 2; i++) {
            if (night.getAbsolutePath().equals(((com.huawei.android.ttshare.ui.vo.MediaListItem) list.getAdapter().getItem(i)).getPath())) {
                other = i;
            }
        }
        // In edit mode the click checks that row; the add-to-favourite button then saves the
        // checked songs.
        shadowOf(list).performItemClick(other);
        screen.findViewById(R.id.btn_addto_favorite).performClick();
        // Saving is awaited through three signs at once: the stored list, the adapter count and
        // the header text.
        waitFor("two favourites", () -> new MyFavoriteManager().getFavorite().size() == 2
                && list.getAdapter().getCount() == 2 && "(2)".equals(text(screen, R.id.common_media_num)));
        assertTrue(new MyFavoriteManager().getFavorite().contains(night.getAbsolutePath()));

        // a tap plays that song from the favourites
        shadowOf(list).performItemClick(other);
        final Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the started intent; a one-element array is needed
        // because a lambda can't assign a local variable.
        waitFor("the player", () -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MusicPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(night.getAbsolutePath(), MediaPlayerManager.getInstance().getCurrentMusicItem().getItemNode().getData());
        // The player gets the whole favourite list, two songs, as its music list.
        assertEquals(2, MediaPlayerManager.getInstance().getMusicList().size());
    }
}
