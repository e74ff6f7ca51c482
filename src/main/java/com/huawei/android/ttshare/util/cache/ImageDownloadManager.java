package com.huawei.android.ttshare.util.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.ConstantValues;
import com.huawei.android.ttshare.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads thumbnails and full images for the lists and the image player off the main thread: local
 * MediaStore thumbnails, pictures of media servers (downloaded once into the cache folder) and
 * local files. Results are kept in a memory cache by key and set on the ImageView that still
 * waits for that key.
 */
public final class ImageDownloadManager {
    private static final String TAG = "IShare.ImageDownload";

    private static final String CACHE_PREFIX = "imgdl_";

    private static final int THUMB_SIZE = 200;

    private static final int FULL_SIZE = 1280;

    private static final int FUZZY_SIZE = 160;

    private static final int TIMEOUT_MS = 15000;

    /** Told when the image player's pictures arrive. */
    public interface OnDownloadedBitmapListener {
        /** A small, blurred stand-in of the picture at position. */
        void onDownloadedFuzzyBitmap(Bitmap fuzzy, int position);

        /** The picture at position, or null (isTimeout when it could not be had in time). */
        void onDownloadedBitmap(Bitmap bitmap, int position, boolean isTimeout);
    }

    private static ImageDownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Future<?>> tasks = new ArrayList<Future<?>>();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private OnDownloadedBitmapListener downloadedBitmapListener;

    private ImageDownloadManager() {
    }

    public static synchronized ImageDownloadManager getInstance() {
        if (instance == null) {
            instance = new ImageDownloadManager();
        }
        return instance;
    }

    public void setDownloadedBitmapListener(OnDownloadedBitmapListener listener) {
        this.downloadedBitmapListener = listener;
    }

    private Context context() {
        return DlnaApplication.getDlnaApplicationContext();
    }

    private synchronized void submit(Runnable r) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).isDone()) {
                tasks.remove(i);
            }
        }
        tasks.add(executor.submit(r));
    }

    /** Cancels the loads that have not finished yet. */
    public synchronized void removeAllBitmapDownloadTasks() {
        for (Future<?> f : tasks) {
            f.cancel(true);
        }
        tasks.clear();
    }

    /** Forgets the pictures held in memory. */
    public void clearCache() {
        cache.evictAll();
    }

    /** Deletes the downloaded pictures from the cache folder. */
    public void clearCahceFiles() {
        Context c = context();
        File[] files = c == null ? null : c.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(CACHE_PREFIX)) {
                f.delete();
            }
        }
    }

    /** Shows def now and the MediaStore thumbnail of the local image or video mediaId when ready. */
    public void getLocalThumbNails(final String key, final int mediaId, final String mediaType,
            final ImageView imageView, Resources res, Bitmap def) {
        if (show(key, imageView, def)) {
            return;
        }
        submit(new Runnable() {
            @Override
            public void run() {
                Context c = context();
                if (c == null) {
                    return;
                }
                ContentResolver cr = c.getContentResolver();
                Bitmap bmp = null;
                try {
                    if (ConstantValues.VIDEO.equals(mediaType)) {
                        bmp = MediaStore.Video.Thumbnails.getThumbnail(cr, mediaId,
                                MediaStore.Video.Thumbnails.MINI_KIND, null);
                    } else if (ConstantValues.IMAGE.equals(mediaType)) {
                        bmp = MediaStore.Images.Thumbnails.getThumbnail(cr, mediaId,
                                MediaStore.Images.Thumbnails.MINI_KIND, null);
                    }
                } catch (RuntimeException e) {
                    DebugLog.w(TAG, e);
                }
                deliver(key, imageView, bmp);
            }
        });
    }

    /** Shows def now and the picture at url (a media server's URL or a local path) when ready. */
    public void getThumbNails(final String key, final String url, final ImageView imageView, Resources res,
            Bitmap def) {
        if (show(key, imageView, def) || url == null) {
            return;
        }
        submit(new Runnable() {
            @Override
            public void run() {
                deliver(key, imageView, decode(fetch(url), THUMB_SIZE));
            }
        });
    }

    /**
     * Loads the picture at url for the image player's page position: first a small stand-in, then
     * the picture, both to the listener on the main thread. A picture that can't be had gives null
     * with isTimeout set.
     */
    public void getFullImage(final int id, final String url, final int position, final ImageView imageView,
            final Handler handler) {
        submit(new Runnable() {
            @Override
            public void run() {
                String path = fetch(url);
                final Bitmap fuzzy = decode(path, FUZZY_SIZE);
                final Bitmap full = decode(path, FULL_SIZE);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        OnDownloadedBitmapListener l = downloadedBitmapListener;
                        if (l == null) {
                            return;
                        }
                        if (fuzzy != null) {
                            l.onDownloadedFuzzyBitmap(fuzzy, position);
                        }
                        l.onDownloadedBitmap(full, position, full == null);
                    }
                });
            }
        });
    }

    /** Sets the cached picture, or def, on the view and marks it as waiting for key; true if cached. */
    private boolean show(String key, ImageView imageView, Bitmap def) {
        if (imageView == null) {
            return true;
        }
        imageView.setTag(key);
        Bitmap cached = key == null ? null : cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return true;
        }
        if (def != null) {
            imageView.setImageBitmap(def);
        }
        return false;
    }

    private void deliver(final String key, final ImageView imageView, final Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        if (key != null) {
            cache.put(key, bmp);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (key != null && key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bmp);
                }
            }
        });
    }

    /** A local path of the picture: the path itself, or the cache file an http URL is saved to. */
    private String fetch(String url) {
        if (url == null) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url.startsWith("file://") ? url.substring(7) : url;
        }
        Context c = context();
        if (c == null) {
            return null;
        }
        File file = new File(c.getCacheDir(), CACHE_PREFIX + Integer.toHexString(url.hashCode()));
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File tmp = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            in = conn.getInputStream();
            tmp = File.createTempFile(CACHE_PREFIX, ".tmp", c.getCacheDir());
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            if (!tmp.renameTo(file)) {
                throw new IOException("rename " + tmp + " failed");
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            DebugLog.w(TAG, "download " + url + " failed", e);
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                DebugLog.w(TAG, e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The picture at path scaled down by powers of two to about size pixels on its longer side. */
    private static Bitmap decode(String path, int size) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= size) {
                sample *= 2;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, o);
        } catch (OutOfMemoryError e) {
            DebugLog.w(TAG, "decode " + path, e);
            return null;
        }
    }
}
