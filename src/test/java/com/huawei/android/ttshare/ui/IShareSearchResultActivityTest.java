/*
 * Exercises the search results screen over a fake media library. One test searches for "beach "
 * and expects one hit each among pictures, music and video; it then builds rows directly through
 * SearchResultAdapter with the video and audio types. Another destroys the screen once the search
 * thread has ended or ten seconds have passed, then drains the main looper; it passes if nothing
 * throws. The third gives a server-style video whose album art is an 8x8 PNG on storage, and waits
 * for that bitmap to appear as the row's poster. The search thread is found by its name.
 */
package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.ui.adapter.SearchResultAdapter;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The home's search finds the phone's media by name, split into pictures, music and video. */
@RunWith(RobolectricTestRunner.class)
public class IShareSearchResultActivityTest {

    @After
    public void close() {
        // Screens opened by each test are closed after it.
        closeScreens();
    }

    @Test
    public void resultsAreSplitByKind() throws Exception {
        installMediaStore();
        runAudioService();
        // Of the five items, "beach" matches one image, one song and one video; city and party
        // match nothing.
        addImage(file("DCIM/beach_sunset.jpg"), 100);
        addImage(file("DCIM/city.jpg"), 200);
        addAudio(file("Music/beach_song.mp3"), 300, "Ann", "Summer");
        addVideo(file("Movies/beach_trip.mp4"), 400);
        addVideo(file("Movies/party.mp4"), 500);

        // The query ends in a space, yet one hit per kind is expected, so the trailing space must
        // not stop a match.
        Intent intent = new Intent(app(), IShareSearchResultActivity.class).putExtra("query", "beach ")
                .putExtra("search device id", 0);
        final IShareSearchResultActivity screen =
                open(IShareSearchResultActivity.class, intent).get();
        final AdapterView<?> pictures = (AdapterView<?>) screen.findViewById(R.id.poster_gallery);
        final AdapterView<?> music = (AdapterView<?>) screen.findViewById(R.id.music_lv);
        final AdapterView<?> videos = (AdapterView<?>) screen.findViewById(R.id.video_lv);
        // Only the video adapter is waited for; the other two are asserted right after it.
        waitFor("the results", () -> videos.getAdapter() != null);
        assertEquals(1, pictures.getAdapter().getCount());
        assertEquals(1, music.getAdapter().getCount());
        assertEquals(1, videos.getAdapter().getCount());
        // The no-result text stays hidden once anything is found.
        assertEquals(View.GONE, screen.findViewById(R.id.noResultTv).getVisibility());
        // The video row shows the file name without its extension.
        assertEquals("beach_trip", text(videos.getAdapter().getView(0, null, videos), R.id.filelist_fileName_video_list));

        // the adapter types named video and audio build video and music rows
        ArrayList<DLNAListItemInfo> foundVideos = new ArrayList<DLNAListItemInfo>();
        // Items taken from the screen's own adapters feed the adapters built below.
        foundVideos.add((DLNAListItemInfo) videos.getAdapter().getItem(0));
        ArrayList<DLNAListItemInfo> foundSongs = new ArrayList<DLNAListItemInfo>();
        foundSongs.add((DLNAListItemInfo) music.getAdapter().getItem(0));

        // The video type is built with the image download manager; the audio type is built without
        // one.
        View videoRow = new SearchResultAdapter(screen, foundVideos, SearchResultAdapter.VIDEO_TYPE,
                ImageDownloadManager.getInstance()).getView(0, null, videos);
        assertEquals("beach_trip", text(videoRow, R.id.filelist_fileName_video_list));
        View songRow = new SearchResultAdapter(screen, foundSongs, SearchResultAdapter.AUDIO_TYPE)
                .getView(0, null, music);
        // A song row shows its artist, "Ann", in the author field.
        assertEquals("Ann", text(songRow, R.id.filelist_fileName_author));
    }

    @Test
    public void leavingBeforeTheResultsAreShownIsQuiet() throws Exception {
        installMediaStore();
        runAudioService();
        addImage(file("DCIM/beach_sunset.jpg"), 100);

        Intent intent = new Intent(app(), IShareSearchResultActivity.class).putExtra("query", "beach")
                .putExtra("search device id", 0);
        appInForeground(IShareSearchResultActivity.class);
        ActivityController<IShareSearchResultActivity> screen =
                Robolectric.buildActivity(IShareSearchResultActivity.class, intent).create();
        // the user leaves as the search ends: its result comes after the screen is gone
        for (int i = 0; i < 200 && searchRunning(); i++) {
            // Up to 200 waits of 50 ms, about ten seconds at most, until no thread named
            // SearchThread is left.
            Thread.sleep(50);
        }
        screen.destroy();
        // Runs whatever the search posted to the main looper after the screen was destroyed; the
        // test passes if none of it throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMediaServersVideoShowsItsThumbnail() throws Exception {
        installMediaStore();
        File thumbnail = new File(storage(), "server_thumb.png");
        FileOutputStream out = new FileOutputStream(thumbnail);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        DLNAVideoInfo video = new DLNAVideoInfo();
        video.setId(9001);
        video.setTitle("holiday");
        // The video looks like a server's: its data is an http address on the loopback, while its
        // album art is a local file path.
        video.setData("http://127.0.0.1:8200/MediaItems/9001.mp4");
        video.setAlbumArtUri(thumbnail.getAbsolutePath());
        ArrayList<DLNAListItemInfo> found = new ArrayList<DLNAListItemInfo>();
        // Wraps the video as a list item the adapter accepts.
        found.add(DLNAInfoUtil.convert(video));

        // A bare ListView is the row's parent; no activity is involved.
        ListView list = new ListView(app());
        View row = new SearchResultAdapter(app(), found, SearchResultAdapter.VIDEO_TYPE,
                ImageDownloadManager.getInstance()).getView(0, null, list);
        final ImageView poster = (ImageView) row.findViewById(R.id.poster_iv);
        // A width of 8 tells the loaded thumbnail apart from any other bitmap drawable.
        waitFor("the server's thumbnail", () -> poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 8);
    }

    /**
     * Scans a snapshot of all live threads for one named SearchThread.
     */
    private static boolean searchRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("SearchThread".equals(t.getName())) {
                return true;
            }
        }
        return false;
    }
}
