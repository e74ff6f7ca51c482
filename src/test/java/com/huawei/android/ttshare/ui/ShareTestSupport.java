package com.huawei.android.ttshare.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.jni.standin.DlnaStackStandIn;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: media the tests make (files in Robolectric's storage plus their library rows) and bounded waits. */
final class ShareTestSupport {
    private ShareTestSupport() {
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

    /** Starts a screen as the system does (created, started, resumed, visible). */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        appInForeground(screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller;
    }

    /**
     * Ends the screens a test opened, newest first, as leaving the app would: they unregister what
     * they registered in the app-wide listener lists, which outlive the test.
     */
    static void closeScreens() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
        // The Wi-Fi manager singleton holds the system services of the test's application; the
        // next test has another one.
        try {
            Field f = WifiStateManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the in-memory media library under the "media" authority. */
    static void installMediaStore() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Runs the app's music service, so screens that bind to it get its binder (Robolectric otherwise
     * hands a bound connection a null binder).
     */
    static AudioPlayerService runAudioService() {
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        IBinder binder = service.onBind(new Intent(app(), AudioPlayerService.class));
        shadowOf((Application) app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), AudioPlayerService.class), binder);
        return service;
    }

    /**
     * Wi-Fi up and the DLNA service started on a fresh stack stand-in whose media server serves the
     * folder; waits until the server's media are in the browse database.
     */
    static void startStackServing(File folder) throws Exception {
        System.setProperty("dlna.standin.dms.folder", folder.getAbsolutePath());
        freshDevices();
        wifiUp();
        DLNAServiceManager.startDLNAService(true);
        waitFor("the media server", () -> DeviceManager.getInstance().getDeviceDMSMap()
                .containsKey(DlnaStackStandIn.DMS_DEVICE_ID));
    }

    /** The phone is on the home Wi-Fi (access point "ap-1", address 192.168.1.23). */
    static void wifiUp() throws Exception {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("ap-1");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { (byte) 192, (byte) 168, 1, 23 }));
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Ends the stand-in stack a test started, so later tests start from none. */
    static void stopStack() throws Exception {
        System.clearProperty("dlna.standin.dms.folder");
        if (GlobalVariables.getDlnaServiceBooted()) {
            DLNAServiceManager.stopDLNAService();
        }
        freshDevices();
    }

    /**
     * A fresh stand-in stack and no devices known. The stack's callbacks keep the DeviceManager
     * they first saw, so that one is made the default again and emptied (a new default would not
     * be the one the callbacks fill).
     */
    private static void freshDevices() throws Exception {
        DlnaStackStandIn.reset();
        GlobalVariables.setDlnaServiceBooted(false);
        Field f = DlnaUniswitch.class.getDeclaredField("devMgr");
        f.setAccessible(true);
        DeviceManager.setDefault((DeviceManager) f.get(DlnaUniswitch.getInstance()));
        DeviceManager.getInstance().clearAllDevice();
    }

    /** The app's task is the one in front (screens check this when they pause). */
    static void appInForeground(Class<? extends Activity> top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), top);
        task.baseActivity = task.topActivity;
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * The storage root the screens use (read once per test JVM, so it can outlive the test that
     * first set it), emptied on the first call of each test.
     */
    static File storage() {
        File dir = new File(LocalFolderContentActivity.BASEDIR);
        if (cleanedFor != RuntimeEnvironment.getApplication()) {
            cleanedFor = RuntimeEnvironment.getApplication();
            delete(dir);
        }
        dir.mkdirs();
        return dir;
    }

    private static Object cleanedFor;

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** A real file with a few bytes, under the storage root. */
    static File file(String relative) throws IOException {
        File f = new File(storage(), relative);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(new byte[] { 1, 2, 3, 4 });
        } finally {
            out.close();
        }
        return f;
    }

    static Uri addImage(File f, long dateAdded) {
        ContentValues v = common(f, dateAdded, "image/jpeg");
        v.put(MediaStore.Images.Media.SIZE, 512 * 1024);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, f.getParentFile().getName());
        v.put(MediaStore.Images.Media.BUCKET_ID, f.getParent().hashCode());
        v.put(MediaStore.Images.Media.WIDTH, 640);
        v.put(MediaStore.Images.Media.HEIGHT, 480);
        return app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    static Uri addVideo(File f, long dateAdded) {
        ContentValues v = common(f, dateAdded, "video/mp4");
        v.put(MediaStore.Video.Media.SIZE, 2 * 1024 * 1024);
        v.put(MediaStore.Video.Media.DURATION, 60000);
        v.put(MediaStore.Video.Media.ARTIST, "Artist");
        return app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    static Uri addAudio(File f, long dateAdded, String artist, String album) {
        ContentValues v = common(f, dateAdded, "audio/mpeg");
        v.put(MediaStore.Audio.Media.SIZE, 3 * 1024 * 1024);
        v.put(MediaStore.Audio.Media.DURATION, 180000);
        v.put(MediaStore.Audio.Media.ARTIST, artist);
        v.put(MediaStore.Audio.Media.ARTIST_ID, artist.hashCode());
        v.put(MediaStore.Audio.Media.ALBUM, album);
        v.put(MediaStore.Audio.Media.ALBUM_ID, album.hashCode());
        v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static ContentValues common(File f, long dateAdded, String mime) {
        ContentValues v = new ContentValues();
        String name = f.getName();
        v.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.')));
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        v.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdded);
        return v;
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds, at most ~10 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Texts of the given view in each list row where it is shown (section headers leave it hidden). */
    static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            String t = shownText(adapter.getView(i, null, list), id);
            if (t != null) {
                texts.add(t);
            }
        }
        return texts;
    }

    /** The list row whose given view shows the text, or -1. */
    static int rowOf(ListView list, int id, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(shownText(adapter.getView(i, null, list), id))) {
                return i;
            }
        }
        return -1;
    }

    private static String shownText(View row, int id) {
        View v = row.findViewById(id);
        for (View p = v; p != null && p != row.getParent(); p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return null;
            }
        }
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
