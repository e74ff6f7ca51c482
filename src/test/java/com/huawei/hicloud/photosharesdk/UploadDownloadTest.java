/*
 * Uploads a photo and downloads it and its thumbnail through UploadManager and DownloadManager,
 * with the files held by rule.server. Both managers report to one main-looper Handler, which
 * copies every Message into results. Each test waits for the 'what' code it needs: 311 after the
 * upload, 255 after a download and 270 after a thumbnail. In 255 and 270, arg1 is 0 on success and
 * 1 on an error. Other tests check that finished thumbnail requests are dropped, and that a save
 * folder that cannot be used reports the folder error broadcast.
 */
package com.huawei.hicloud.photosharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.logic.UploadManager;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.request.msg.UploadItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/** Upload a photo to the storage stand-in, download it and its thumbnail again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadDownloadTest {
    @Rule
    public PhotoShareServerRule rule = new PhotoShareServerRule();

    /**
     * Messages are appended from the handler while find() iterates over the list. A
     * CopyOnWriteArrayList never throws ConcurrentModificationException during that iteration.
     */
    private final List<Message> results = new CopyOnWriteArrayList<Message>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the Looper recycles the original Message once handleMessage
            // returns.
            results.add(Message.obtain(msg));
        }
    };

    @Test
    public void photoGoesUpAndComesBack() throws Exception {
        File base = rule.signIn();
        byte[] photo = new byte[70000];
        // The fixed seed gives the same 70000 bytes on every run, so a failure can be reproduced.
        new Random(7).nextBytes(photo);
        File local = new File(base, "a.jpg");
        Files.write(local.toPath(), photo);

        // upload: upauth, up_init, up_blk, then mkfile with the file's entry
        UploadItem item = new UploadItem();
        item.fileLocalPath = local.getAbsolutePath();
        item.fileName = "a.jpg";
        item.upToDbankPath = "/Photoshare/trip/a.jpg";
        UploadManager.getInstance().uploadFiles(new ArrayList<UploadItem>(Arrays.asList(item)), handler, rule.context,
                true, false);
        // The stored file must equal the photo byte for byte. The storage calls below are checked
        // as a set, not in order.
        assertTrue(rule.await(() -> has(311)));
        assertArrayEquals(photo, Files.readAllBytes(rule.server.file("/Photoshare/trip/a.jpg").toPath()));
        assertTrue(rule.server.storageCalls.toString(), rule.server.storageCalls.containsAll(
                Arrays.asList("nsp.vfs.upauth", "up/up_init", "up/up_blk", "nsp.vfs.mkfile")));

        // download: getattr gives the address and size, then the file is fetched
        DownloadItem down = downloadOf(base, "a.jpg");
        DownloadManager.getInstance().downloadFile(down, handler, true, false, rule.context);
        assertTrue(rule.await(() -> has(255)));
        // arg1 0 is success; the saved file is then compared byte for byte with the photo.
        assertEquals(0, find(255).arg1);
        assertArrayEquals(photo, Files.readAllBytes(new File(down.savePath).toPath()));

        // thumbnail: resize gives its address, BitmapRequest fetches it beside the photo
        DownloadManager.getInstance().downloadThumbFile(new ArrayList<DownloadItem>(Arrays.asList(down)), handler, true,
                false, rule.context);
        assertTrue(rule.await(() -> has(270)));
        assertTrue(rule.server.storageCalls.contains("nsp.vfs.fpe.image.resize"));
        // The thumbnail is expected at received/a_thumb.jpg, beside the downloaded a.jpg. Its
        // length must be the photo's 70000 bytes.
        File thumb = new File(base, "received/a_thumb.jpg");
        assertEquals(photo.length, thumb.length());
    }

    @Test
    public void finishedThumbnailRequestsAreNotKept() throws Exception {
        File base = rule.signIn();
        // 3000 zero bytes are put straight into the server, so no upload is needed before the
        // thumbnail request.
        rule.server.putFile("/Photoshare/trip/b.jpg", new byte[3000]);
        DownloadItem down = downloadOf(base, "b.jpg");
        DownloadManager.getInstance().downloadThumbFile(new ArrayList<DownloadItem>(Arrays.asList(down)), handler, true,
                false, rule.context);
        assertTrue(rule.await(() -> has(270)));
        assertEquals(0, find(270).arg1);

        // the manager keeps requests only while they run, for its cancel methods
        java.lang.reflect.Field list = DownloadManager.class.getDeclaredField("bitMapReqList");
        list.setAccessible(true);
        // Once the 270 message has arrived, no request may remain in the list.
        assertEquals(0, ((List<?>) list.get(DownloadManager.getInstance())).size());
    }

    /** The trip album's photo of that name, to be saved in the local "received" folder. */
    private static DownloadItem downloadOf(File base, String name) {
        DownloadItem down = new DownloadItem();
        down.dbankPath = "/Photoshare/trip/" + name;
        down.fileName = name;
        down.savePath = new File(base, "received/" + name).getAbsolutePath();
        return down;
    }

    private boolean has(int what) {
        return find(what) != null;
    }

    /**
     * Returns the first collected message with this code, or null when none has arrived yet.
     */
    private Message find(int what) {
        for (Message m : results) {
            if (m.what == what) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void downloadWhoseFileCannotBeCreatedReportsTheDirError() throws Exception {
        File base = rule.signIn();
        rule.server.putFile("/Photoshare/trip/c.jpg", new byte[3000]);
        // the save folder is a regular file, so the temporary file cannot be created in it
        File notADir = new File(base, "received");
        // A one-byte regular file takes the name "received", so base/received/c.jpg has a file as
        // its parent.
        Files.write(notADir.toPath(), new byte[1]);
        DownloadItem down = downloadOf(base, "c.jpg");
        DownloadManager.getInstance().downloadFile(down, handler, true, false, rule.context);
        assertTrue(rule.await(() -> has(255)));
        // arg1 1 marks the failure. The 2000 broadcast's dir extra is expected to be the base
        // folder, not the "received" path.
        assertEquals(1, find(255).arg1);
        assertEquals(base.getAbsolutePath(), rule.broadcasts(2000).get(0).getStringExtra("dir"));
    }
}
