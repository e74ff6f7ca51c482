/*
 * Extends the shared music player screen so that a track still playing when the screen stops keeps
 * an ongoing notification in the status bar. Resuming the screen removes that notification again.
 * onStop posts it under the fixed id Constance.NOTIFACTION_AUDIO_ID and onResume cancels the same
 * id, so both must keep using that one id.
 */
package com.huawei.multi_screen.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.huawei.android.ttshare.ui.MusicPlayerActivity;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.bean.Constance;

public class AudioPlayerActivity extends MusicPlayerActivity {

    @Override
    public void onResume() {
        // Cancelling runs before the parent's resume, so a notification posted in onStop is gone
        // once the player is back in front. Cancelling an id with nothing posted does nothing.
        cancelNotification();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Playback state is read before super.onStop runs, so the check reflects the moment the
        // screen leaves the foreground; a paused track posts nothing.
        boolean isPlaying = getAudioPlayerService().isPlaying();

        // 正在播放时，切到后台后显示通知
        if (isPlaying) {
            showNotification();
        }
        super.onStop();
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final Notification notification = new Notification();

        // 通知图标资源
        notification.icon = R.drawable.icon_airsharing_pro;

        // 点击Notification后返回到播放页面的Intent
        final Intent notificationIntent = new Intent(getAudioPlayerService(),AudioPlayerActivity.class);
        // Copies the data of the intent that launched this screen into the intent used when the
        // notification is tapped.
        notificationIntent.setData(getIntent().getData());
        // CLEAR_TOP removes activities stacked above an existing instance of this screen, so that
        // instance is brought to the front.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notification.setLatestEventInfo(getAudioPlayerService(),
                getCurrentItem().getItemName(),
                getResources().getString(R.string.playing),
                PendingIntent.getActivity(getAudioPlayerService(), 0,
                        notificationIntent, 0));

        // 常驻通知栏
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // The fixed id replaces any earlier notification from this screen instead of adding a
        // second one.
        notificationManager.notify(Constance.NOTIFACTION_AUDIO_ID, notification);
    }

    private void cancelNotification() {
        final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(Constance.NOTIFACTION_AUDIO_ID);
    }
}
