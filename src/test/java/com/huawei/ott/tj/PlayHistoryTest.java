/*
 * Exercises the play history store and its screen while signed in. The manager keeps the 10 newest
 * of the entries it is given, and the record screen lists them newest first with whole minutes
 * played. A tapped row refetches its entry and opens the player. Edit mode deletes the ticked rows
 * after a confirmation. A second test checks that ticks set before leaving the screen are gone
 * once it reloads.
 */
package com.huawei.ott.tj;

import static com.huawei.ott.tj.OttTestSupport.app;
import static com.huawei.ott.tj.OttTestSupport.await;
import static com.huawei.ott.tj.OttTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.NativePlayerActivity;
import com.huawei.ott.tj.activity.PlayRecordActivity;
import com.huawei.ott.tj.entity.PlayHistoryItem;
import com.huawei.ott.tj.logic.PlayHistoryManager;
import com.huawei.ott.tj.server.EpgServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Play history kept by the players (at most 10 rows), listed, replayed and deleted on PlayRecordActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    private EpgServer server;

    @Before
    public void setUp() throws Exception {
        server = OttTestSupport.startServer();
        OttTestSupport.signIn("demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyIsListedReplayedAndDeleted() {
        // Writes through the manager directly, the way a player does, so the screen reads what it
        // stored.
        PlayHistoryManager history = new PlayHistoryManager(app());
        for (int i = 1; i <= 12; i++) {
            // What a player stores on pause.
            PlayHistoryItem item = new PlayHistoryItem();
            item.setName("影片" + i);
            // The id is zero-padded only for i below 10, so the paths run 100001 to 100012,
            // matching the cid on the next line.
            item.setUrl(server.getBaseUrl() + "/vod/1000" + (i < 10 ? "0" : "") + i + "/index.m3u8");
            item.setCid(String.valueOf(100000 + i));
            item.setCategoryId("1101");
            item.setSupperId("-1");
            // Played time in milliseconds: for i = 12 that is 750000 ms, 12.5 minutes.
            item.setPlayedTimespan(i * 60000 + 30000);
            assertTrue(history.addPlayHistory(item));
        }
        // Twelve added, ten kept: the two oldest are dropped.
        assertEquals(10, history.getHistorys().size());

        PlayRecordActivity records = Robolectric.buildActivity(PlayRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.historyList);
        await("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(app().getString(R.string.phone_my_favor_count, 10), ((TextView) records.findViewById(R.id.total)).getText().toString());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("影片12", ((TextView) newest.findViewById(R.id.name)).getText().toString());
        // 12.5 minutes shows as 12, so the minutes are not rounded up.
        assertEquals(app().getString(R.string.to_n_minutes, "12"), ((TextView) newest.findViewById(R.id.playTimespan)).getText().toString());

        // Replay fetches the entry again and hands it to the player.
        list.performItemClick(newest, 0, 0);
        assertEquals(NativePlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The replay asked the server for the entry of cid 100012, the newest row.
        assertTrue(server.getRequests().contains("GET /EPG/interEpg/video/100012/entry"));

        // Edit mode: tick the newest row, delete, confirm.
        records.findViewById(R.id.delete).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.delCurHistoryBtn).performClick();
        records.findViewById(R.id.phoneRemoveMenu).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the confirmed deletion completes before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, history.getHistorys().size());
        // Deleting the newest row leaves 影片11 at the head of the list.
        assertEquals("影片11", history.getHistorys().get(0).getName());
    }

    @Test
    public void ticksDoNotOutliveAReload() {
        PlayHistoryManager history = new PlayHistoryManager(app());
        for (int i = 1; i <= 3; i++) {
            assertTrue(history.addPlayHistory(played(i)));
        }
        ActivityController<PlayRecordActivity> controller = Robolectric.buildActivity(PlayRecordActivity.class).setup();
        PlayRecordActivity records = controller.get();
        ListView list = records.findViewById(R.id.historyList);
        await("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Tick the newest row, then leave the screen; the film played meanwhile comes back as the newest row.
        records.findViewById(R.id.delete).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.delCurHistoryBtn).performClick();
        // Makes the ActivityManager shadow report one task with PlayRecordActivity on top, so the
        // activity sees itself on top while it is stopped and restarted.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app(), PlayRecordActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Leaving the screen stops it with the tick still set.
        controller.pause().stop();
        assertTrue(history.addPlayHistory(played(4)));
        // Coming back reloads the list, which now holds the film added while the screen was
        // stopped.
        controller.restart().start().resume();
        await("the reloaded records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // Nothing is ticked after the reload: deleting asks for a selection and removes nothing.
        records.findViewById(R.id.delete).performClick();
        records.findViewById(R.id.phoneRemoveMenu).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing ticked, the confirmed delete only asks for a selection.
        assertEquals(app().getString(R.string.delete_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(4, history.getHistorys().size());
    }

    /** What a player stores on pause for film 10000i. */
    private PlayHistoryItem played(int i) {
        PlayHistoryItem item = new PlayHistoryItem();
        item.setName("影片" + i);
        item.setUrl(server.getBaseUrl() + "/vod/10000" + i + "/index.m3u8");
        item.setCid(String.valueOf(100000 + i));
        item.setCategoryId("1101");
        item.setSupperId("-1");
        item.setPlayedTimespan(60000);
        return item;
    }
}
