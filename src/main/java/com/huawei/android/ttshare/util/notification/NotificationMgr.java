/*
 * Shows and removes an ongoing music-playback notification with previous, play/pause and next
 * buttons. getInstance lazily creates one instance bound to the first Context passed; later
 * contexts are ignored. updateMusicNotification posts only while another package's activity is in
 * the foreground, filling the view from MediaPlayerManager's current item and from cover art read
 * by getThumbnail. cancelMusicNotification removes the notification by its fixed id and recycles
 * the kept cover bitmap.
 */
package com.huawei.android.ttshare.util.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.RemoteViews;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.MusicPlayerActivity;
import com.huawei.android.ttshare.util.DebugLog;

public class NotificationMgr {
    private static final String LOG_TAG = "IShare.notification";

    private Context mContext = null;

    /**
     * Holds the cover art last given to the notification so cancelMusicNotification can recycle
     * it.
     */
    private Bitmap bitmap = null;

    /**
     * One fixed id for both notify and cancel, so each update replaces the same notification and
     * cancel removes it.
     */
    public final static int NOTIFICATION_MUSIC = 1987;

    private ActivityManager am;

    private NotificationMgr(Context context) {
        mContext = context;
        am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static NotificationMgr instance = null;

    /**
     * Synchronized so that concurrent first calls build just one instance.
     */
    public static synchronized NotificationMgr getInstance(Context context) {
        if (instance == null)
            instance = new NotificationMgr(context);
        return instance;
    }

    public void updateMusicNotification(boolean isPlaying) {
        // The first entry of getRunningTasks(1) is the foreground task, whose top activity decides
        // whether to post.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);

        if (!cinfo.topActivity.getPackageName().equals(mContext.getPackageName())) {

            DLNAListItemInfo musicItem = MediaPlayerManager.getInstance().getCurrentMusicItem();
            // Without a current item nothing is posted, and any earlier notification stays as it
            // was.
            if (musicItem == null || musicItem.getItemNode() == null)
                return;

            // The node is cast to audio info; a node of another type would throw
            // ClassCastException.
            DLNAAudioInfo audioinfo = (DLNAAudioInfo) musicItem.getItemNode();

            Notification notification = new Notification();
            notification.icon = R.drawable.icon;
            // The ongoing flag keeps the notification from being cleared by the user.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing MusicPlayerActivity to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mContext, MusicPlayerActivity.class);
            notification.contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);

            final RemoteViews mRemoteView = new RemoteViews(mContext.getPackageName(), R.layout.notification_music);

            // Falls back to the app icon when the track has no embedded art or it fails to decode.
            bitmap = getThumbnail(audioinfo);
            if (bitmap != null) {
                mRemoteView.setImageViewBitmap(R.id.icon, bitmap);
            } else {
                mRemoteView.setImageViewResource(R.id.icon, R.drawable.icon);
            }
            mRemoteView.setImageViewResource(R.id.pre_fg, R.drawable.btn_playback_pre);

            mRemoteView.setImageViewResource(R.id.next_fg, R.drawable.btn_playback_next);

            // The button shows the action it triggers: pause while playing, play while paused.
            mRemoteView.setImageViewResource(R.id.play_fg, isPlaying ? R.drawable.btn_playback_pause : R.drawable.btn_playback_play);

            mRemoteView.setTextViewText(R.id.notification_music_name, audioinfo.getTitle());

            mRemoteView.setTextViewText(R.id.notification_music_artist, audioinfo.getArtist());

            Intent temp_intent = new Intent("com.huawei.notification.pre.song");
            temp_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // All three broadcasts use request code 0, but their differing actions keep the
            // PendingIntents distinct.
            mRemoteView.setOnClickPendingIntent(R.id.pre_fg, PendingIntent.getBroadcast(mContext, 0, temp_intent, 0));

            // The action follows isPlaying, so the notification must be posted again after each
            // state change for the button to match.
            Intent temp_intent1 = new Intent(isPlaying ? "com.huawei.notification.pause" : "com.huawei.notification.play");
            temp_intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mRemoteView.setOnClickPendingIntent(R.id.play_fg, PendingIntent.getBroadcast(mContext, 0, temp_intent1, 0));

            Intent temp_intent2 = new Intent("com.huawei.notification.next.song");
            temp_intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mRemoteView.setOnClickPendingIntent(R.id.next_fg, PendingIntent.getBroadcast(mContext, 0, temp_intent2, 0));

            notification.contentView = mRemoteView;
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_MUSIC, notification);
        }
    }

    public void cancelMusicNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_MUSIC);
        // Recycled only after the cancel, so no posted view still refers to the bitmap.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
    }

    /**
     * Reads the picture embedded in the media at getData() and decodes it. Returns null when
     * audioinfo is null, the file has no picture, or any exception is logged.
     */
    private Bitmap getThumbnail(DLNAAudioInfo audioinfo) {
        Bitmap bitmap = null;
        if (audioinfo == null) {
            return bitmap;
        }

        MediaMetadataRetriever retriever = null;
        try {
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(audioinfo.getData());
                byte[] data = retriever.getEmbeddedPicture();

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Purgeable pixels may be freed by the system under memory pressure; inDensity
                // tags the bitmap with the app's display density.
                opt.inPurgeable = true;
                opt.inDensity = GlobalVariables.DENSITY_DPI;
                if (data != null) {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                }
            } catch (Exception ex) {
                DebugLog.w(LOG_TAG, ex);
            }
        } finally {
            // The retriever is released whether or not reading succeeded.
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                DebugLog.w(LOG_TAG, e);
            }
        }
        return bitmap;
    }
}
