package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.huawei.android.ttshare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the share home's "My phone" tab counts the phone's library and opens its screens. */
@RunWith(RobolectricTestRunner.class)
public class IShareHomeActivityTest {

    @Before
    public void media() throws Exception {
        installMediaStore();
        addImage(file("DCIM/Camera/a.jpg"), 100);
        addImage(file("DCIM/Camera/b.jpg"), 200);
        addVideo(file("Movies/clip.mp4"), 300);
        addAudio(file("Music/song1.mp3"), 400, "Ann", "First");
        addAudio(file("Music/song2.mp3"), 500, "Bob", "Second");
        addAudio(file("Music/song3.mp3"), 600, "Bob", "Second");
    }

    @Test
    public void myPhoneShowsTheLibraryCountsAndOpensPictures() throws Exception {
        final IShareHomeActivity home = Robolectric.buildActivity(IShareHomeActivity.class).setup().get();
        waitFor("picture count", () -> "2".equals(text(home, R.id.tv_count_picture)));
        assertEquals("1", text(home, R.id.tv_count_video));
        assertEquals("3", text(home, R.id.tv_count_music));
        // DCIM, Movies, Music (and whatever the storage root already holds) are folders of the phone.
        assertEquals(String.valueOf(storage().list().length), text(home, R.id.tv_count_folder));

        home.findViewById(R.id.rl_item_picture).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalMediaContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LocalImageActivity", next.getType());
    }
}
