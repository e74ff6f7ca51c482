package com.huawei.android.ttshare.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Test helper of the player tests: opens a player the way the list screens do. */
final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /**
     * Does what a list screen does on a tap (BaseMediaContentActivity.playMediaItem): registers the
     * screen, hands the play list to MediaPlayerManager and runs the player; returns the intent the
     * app started.
     */
    static Intent openFromList(Activity list, List<DLNAListItemInfo> playList, int index) {
        GlobalVariables.setgNowActivity(list);
        MediaPlayerManager.getInstance().setPlayList(playList, index);
        MediaPlayerManager.getInstance().runPlayer(0);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
