/*
 * Loads bitmaps for ImageViews from network URLs or local media files, scales them to a requested
 * size, and keeps a soft-reference memory cache plus a JPEG file cache in the app cache directory.
 * loadBitmap records which URL each view currently wants and serves memory hits at once. Otherwise
 * it posts a begin message to the handler, which submits a job to a two-thread pool. The job tries
 * the file cache, the network or local media sources, then posts a result message back. The
 * handler delivers that result only if the view still wants the same URL, so the shared
 * view-to-URL map is what lets stale results be dropped when views are reused.
 */
package com.huawei.android.ttshare.util.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Utils;
import com.huawei.ott.tj.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

/**
 * 处理和范围图片
 */
public class BitmapManager {
    protected static final String TAG = "IShare.Bitmap";
    /**
     * Media type picks the local decoding routes: music tries embedded art, MediaStore album art
     * and ID3 pictures, and image decodes the file itself. For the video type none of the routes
     * in readFromLocalPath decodes anything, so local loads end in failure.
     */
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_MUSIC = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Values for Message.what. A result message carries the delivery kind in arg1 and an error
     * code in arg2.
     */
    protected static final int MSG_IMAGE_RESULT = 0;
    protected static final int MSG_BEGIN_GETIMAGE = 1;

    /**
     * Delivery kinds in arg1. A thumb result keeps the view's pending URL so the full result can
     * still get through; a full result ends the request.
     */
    protected static final int TYPE_THUMB = 0;
    protected static final int TYPE_FULL = 1;

    /**
     * Fixed sample size for the quick preview in downloadThumb: each side is cut by about 16, so a
     * 4000x3000 photo decodes to roughly 250x188.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 16;
    private static final int BUFFER_SIZE = 8192;

    /**
     * Two workers run queueJob jobs, but bitmap downloads through downloadByHttp are further
     * serialized by its synchronized lock.
     */
    private static final int THREAD_POOL_SIZE = 2;

    private static final int HTTP_SUCCESS = 200;
    /**
     * Used for both the connect and the read timeout in both download methods.
     */
    private static final int HTTP_CONNECT_TIMEOUT = 15 * 1000;// 15s

    /**
     * Counts entries, not bytes; when reached, queueJob empties the whole memory cache instead of
     * evicting single entries.
     */
    private static final int MAX_CACHE_CAPACITY = 30000;

    /**
     * Error codes travel in arg2 to handleFail and on to onError.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_BECAUSE_FAIL = 1;
    public static final int ERROR_BECAUSE_MEMORY = 2;

    public static final String CACHE_FILE_TAG = "cache_";

    protected Context mContext;
    protected Bitmap mDefaultBitmap;
    protected int mDefaultResource;

    /**
     * When true, loadBitmap consults mCache and queueJob fills it; no setter exists here.
     */
    protected boolean mEnableMemoryCache = true;
    protected boolean mEnableFileCache = true;
    protected boolean mShowThumbFirst = false;
    /**
     * When true and a default is configured, loadBitmap shows the default image while a cache miss
     * is being loaded.
     */
    protected boolean mShowDefaultFirst = true;
    /**
     * Maps each view to the URL it currently wants, stored without the size suffix. Both the
     * handler and the worker jobs compare against this entry, so a view rebound to another URL
     * silently discards older results.
     */
    protected final ConcurrentHashMap<ImageView, String> mImageViews = 
            new ConcurrentHashMap<ImageView, String>();
    /**
     * Set by either default setter; gates showing the default in loadBitmap.
     */
    protected boolean mFillImageByDefault = false;
    /**
     * When true, the memory cache is keyed by URL alone, so one bitmap serves every requested
     * size; when false, the key gets a width x height suffix, e.g. a.jpg plus 100x80 gives
     * a.jpg100x80.
     */
    private boolean mReusingWhenDiffSize = true;

    /**
     * Shared options reused by the byte-array, resource and file-descriptor decodes on the worker
     * threads and the handler thread.
     */
    protected final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

    /**
     * Lock for the double-checked cache clear in queueJob.
     */
    protected byte[] bitmapLock = new byte[0];

    protected int mMediaType = MEDIA_TYPE_MUSIC;

    /**
     * RGB_565 uses two bytes per pixel and has no alpha channel, halving decoded size compared
     * with ARGB_8888.
     */
    public BitmapManager(Context context) {
        mContext = context;
        mBitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mBitmapOptions.inDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        mBitmapOptions.inPurgeable = true;
        mBitmapOptions.inInputShareable = true;
    }

    /**
     * Also enables default filling; handleFail and loadBitmap prefer this bitmap over
     * mDefaultResource.
     */
    public void setDefaultBitmap(Bitmap bmp) {
        mDefaultBitmap = bmp;
        mFillImageByDefault = true;
    }

    public Bitmap getDefultBitmap() {
        return mDefaultBitmap;
    }

    /**
     * Zero means no resource; the resource is decoded anew every time it is shown.
     */
    public void setDefaultResource(int defaultResource) {
        mDefaultResource = defaultResource;
        mFillImageByDefault = true;
    }

    public void setEnableFileCache(boolean enableFileCache) {
        mEnableFileCache = enableFileCache;
    }

    public void setReusingWhenDiffSize(boolean reusingWhenDiffSize) {
        mReusingWhenDiffSize = reusingWhenDiffSize;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public void setShowThumbFirst(boolean showThumbFirst) {
        mShowThumbFirst = showThumbFirst;
    }
    
    
   

    public void setBitmapChangedListener(BitmapChangedListener bitmapChangedListener) {
        mBitmapChangedListener = bitmapChangedListener;
    }
    
    
    
 // 对于localPath，url就是localPath
    public interface BitmapChangedListener {
        /**
         * Callbacks run on the handler thread. Once a listener is set, the manager no longer puts
         * the bitmap on the view itself, so the listener has to.
         */
        void onGetThumb(ImageView imageView, String url, Bitmap bemp);

        void onFinished(ImageView imageView, String url, Bitmap bemp);

        void onError(ImageView imageView, String url, int errorCode);
    }

    protected BitmapChangedListener mBitmapChangedListener;
    
   

    /**
     * Recycles every cached bitmap still reachable through its soft reference and the default
     * bitmap, then shuts the pool down. After this, a later queueJob submit throws
     * RejectedExecutionException, so the instance cannot load again.
     */
    public void clear() {
        Iterator<Map.Entry<String, SoftReference<Bitmap>>> entryKeyIterator = 
                mCache.entrySet().iterator();
        while (entryKeyIterator.hasNext()) {
            Map.Entry<String, SoftReference<Bitmap>> entry = entryKeyIterator.next();
            Bitmap bitmap = entry.getValue().get();
            if (bitmap != null && !bitmap.isRecycled()) {

                bitmap.recycle();
            }
        }
        clearResource();
        if (mDefaultBitmap != null && !mDefaultBitmap.isRecycled()) {
            mDefaultBitmap.recycle();
            mDefaultBitmap = null;
        }
        DebugLog.d(TAG, "shutdown threads-----");
        mPool.shutdown();
    }

    /**
     * Drops pending begin and result messages and forgets all view tags. Jobs still running then
     * find no tag, or post results the handler ignores; the pool stays usable.
     */
    public void clearResource() {
        DebugLog.d(TAG, "clearResource-----");
        mHandler.removeMessages(MSG_BEGIN_GETIMAGE);
        mHandler.removeMessages(MSG_IMAGE_RESULT);
        mCache.clear();
        mImageViews.clear();
    }

    /**
     * Carries one request or result between loadBitmap, the worker jobs and the handler. mediaId,
     * isLocal, width and height are filled only for begin messages.
     */
    protected static class ImageShowInfo {
        public ImageView imageView;
        public String url;
        public Bitmap bitmap;
        public int mediaId;
        public boolean isLocal;
        public int width;
        public int height;
    }

    // 使用软引用 缓存
    private final ConcurrentHashMap<String, SoftReference<Bitmap>> mCache = 
            new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the manager; that thread must have a looper and is where every view update below
     * happens.
     */
    protected final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            ImageShowInfo showInfo = (ImageShowInfo) msg.obj;
            // Drop the message when the view has since been bound to another URL or cleared.
            String tag = mImageViews.get(showInfo.imageView);
            if (tag != null && tag.equals(showInfo.url)) {
                switch (msg.what) {
                case MSG_IMAGE_RESULT:
                    // A null or recycled bitmap counts as a failure, with the error code taken
                    // from arg2.
                    if (showInfo.bitmap == null || showInfo.bitmap.isRecycled()) {
                        handleFail(showInfo.imageView, showInfo.url, msg.arg2);
                    } else if (mBitmapChangedListener != null) {
                        if (msg.arg1 == TYPE_THUMB) {
                            mBitmapChangedListener.onGetThumb(
                                    showInfo.imageView, showInfo.url, showInfo.bitmap);
                        } else {
                            mBitmapChangedListener.onFinished(
                                    showInfo.imageView, showInfo.url, showInfo.bitmap);
                        }
                    } else {

                        showInfo.imageView.setImageBitmap(showInfo.bitmap);
                    }
                    // Only the full result ends the request; after a thumb the entry stays, so the
                    // full result still passes the check above.
                    if (msg.arg1 == TYPE_FULL) {
                        mImageViews.remove(showInfo.imageView);
                    }
                    break;

                case MSG_BEGIN_GETIMAGE:
                    // Submitting from here rather than directly in loadBitmap lets a quick rebind
                    // of the view cancel the job before it reaches the pool.
                    queueJob(showInfo.mediaId, showInfo.url, showInfo.imageView, 
                            showInfo.isLocal, showInfo.width, showInfo.height);
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Returns null both for a missing key and for an entry whose bitmap the collector has
     * reclaimed.
     */
    private Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> softReference = mCache.get(url);
        if (softReference != null) {
            bitmap = softReference.get();
        }
        return bitmap;
    }
    /**
     * Reads embedded cover art with MediaMetadataRetriever, only for music and on API 10 or above.
     * Any failure, including an unreadable source, is logged and yields null, so readFromLocalPath
     * falls through to its next source.
     */
    private Bitmap getThumbnail(String musicUrl, int width, int height) {
        Bitmap bmp = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1
        && mMediaType == MEDIA_TYPE_MUSIC) {
DebugLog.d(TAG, "Retriever musicUrl-----$" + musicUrl);
MediaMetadataRetriever mmr = null;
try {
    mmr = new MediaMetadataRetriever();
    mmr.setDataSource(musicUrl);
    byte[] art = mmr.getEmbeddedPicture();
    if (art != null) {
        bmp = BitmapFactory.decodeByteArray(art, 0, art.length, mBitmapOptions);
        bmp = calculateScaledBitmap(bmp, width, height);
    }
} catch (Throwable exception) {
    DebugLog.w(TAG, exception);
} finally {
    if (mmr != null) {
        try {
            // Released in finally so the retriever is freed on every path, including after a
            // decode error.
            mmr.release();
        } catch (java.io.IOException e) {
            DebugLog.w(TAG, e);
        }
    }
}
        }
        return bmp;
    }

    // 建立线程池
    protected final ExecutorService mPool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    // 处理图片 工作线程
    protected void queueJob(final int mediaId, final String url, final ImageView imageView, 
            final boolean isLocal, final int width, final int height) {
        // 线程池线程 处理的job
        mPool.submit(new Runnable() {
            // Runs on a pool thread; everything here is blocking I/O and decoding.
            @Override
            public void run() {
                // Re-check the tag so a view rebound while the job waited in the pool costs no
                // work.
                String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(url)) {
                    Bitmap bmp = null;
                    boolean isFromFileCache = false;
                    if (!isLocal) {
                        // The path depends on the URL only, so one cached file serves every
                        // requested size.
                        String localCachePath = getCacheFilePath(url, width, height);
                        Log.i(TAG, "localCachePath-----$" + localCachePath);
                        File file = new File(localCachePath);
                        // An empty cache file counts as a miss.
                        if (mEnableFileCache && file.exists() && file.length() > 0) {
                            Log.i(TAG, "bitmap Form cache-----" + localCachePath);
                            isFromFileCache = true;
                            if (mShowThumbFirst) {
                                downloadThumb(imageView, url, localCachePath, width, height);
                            }
                            bmp = readFromLocalCache(localCachePath, width, height);
                        }
                        // Falls back to the network when the cached file fails to decode.
                        // isFromFileCache is reset so the downloaded result is written back to the
                        // file cache.
                        if (bmp == null) {
                            isFromFileCache = false;
                            bmp = readFromHttp(url, localCachePath, width, height);
                        }
                    } else {
                        File file = new File(url);
                        // A missing local file leaves bmp null, which reports ERROR_BECAUSE_FAIL.
                        if (file.exists()) {
                            if (mShowThumbFirst) {
                                downloadThumb(imageView, url, url, width, height);
                            }
                            bmp = readFromLocalPath(mediaId, url, width, height);
                        }
                    }

                    if (bmp != null) {
                        // Posted before caching, so the view updates without waiting for the file
                        // write below.
                        sendMessage(imageView, url, bmp, TYPE_FULL, ERROR_NONE);
                        DebugLog.d(TAG, "Item downloaded: " + url);
                        if (mEnableMemoryCache) {
                            // Double-checked under bitmapLock so that when both workers reach the
                            // cap together only one clears. The map itself is concurrent, so the
                            // outer check needs no lock.
                            if (mCache.size() >= MAX_CACHE_CAPACITY) {
                                synchronized (bitmapLock) {
                                    if (mCache.size() >= MAX_CACHE_CAPACITY) {
                                        DebugLog.d(TAG, "reach max, clear cache-----");
                                        mCache.clear();
                                    }
                                }
                            }
                            // The key must match the one loadBitmap builds: the URL alone, or the
                            // URL plus width x height.
                            if (mReusingWhenDiffSize) {
                                mCache.put(url, new SoftReference<Bitmap>(bmp));
                            } else {
                                mCache.put(url + width + "x" + height, 
                                        new SoftReference<Bitmap>(bmp));
                            }
                        }
                        // Only bitmaps fetched from the network are written, and what gets written
                        // is the already scaled bitmap, encoded as JPEG.
                        if (mEnableFileCache && !isLocal && !isFromFileCache) {
                            saveBitmap(bmp, getCacheFilePath(url, width, height));
                        }
                    } else {
                        DebugLog.i(TAG, "bmp is null-----$" + url);
                        sendMessage(imageView, url, null, TYPE_FULL, ERROR_BECAUSE_FAIL);
                    }
                }
            }
        });
    }

    /**
     * 从本地读取一个文件
     */
    protected Bitmap readFromLocalPath(int mediaId, String url, int width, int height) {

        // Sources are tried in order until one decodes: embedded art, MediaStore album art by
        // mediaId, then an ID3 picture or a plain file decode.
        Bitmap bmp = getThumbnail(url, width, height);

        if (bmp == null) {
            bmp = getMediaStoreBitmap(mediaId, width, height);
            if (bmp == null) {
                bmp = downloadBitmap(url, width, height);
            }
        }
        return bmp;
    }

    protected Bitmap readFromLocalCache(String localCachePath, int width, int height) {
        // Decodes with subsampling first, then scales to fit the requested size.
        return calculateScaledBitmap(decodeFileBitmap(localCachePath, width, height), width, height);
    }

    protected Bitmap readFromHttp(String url, String localCachePath, int width, int height) {
        return calculateScaledBitmap(downloadByHttp(url, localCachePath, width, height), width, height);
    }

    /**
     * Callable from worker threads; the view is touched only later, on the handler thread.
     */
    protected void sendMessage(ImageView imageView, String url, Bitmap bmp, int get, int code) {
        final ImageShowInfo showInfo = new ImageShowInfo();
        showInfo.imageView = imageView;
        showInfo.url = url;
        showInfo.bitmap = bmp;
        Message msg = Message.obtain();
        msg.what = MSG_IMAGE_RESULT;
        msg.obj = showInfo;
        msg.arg1 = get;
        msg.arg2 = code;
        mHandler.sendMessage(msg);
    }

    /**
     * With a listener, only onError is called. Without one, the default bitmap, or else the
     * default resource, is shown; with neither, the view keeps its current image.
     */
    private void handleFail(final ImageView imageView, String url, int code) {
        if (mBitmapChangedListener != null) {
            mBitmapChangedListener.onError(imageView, url, code);
        } else {
            if (mDefaultBitmap != null) {
                imageView.setImageBitmap(mDefaultBitmap);
            } else if (mDefaultResource != 0) {
                Bitmap bmp = BitmapFactory.decodeResource(
                        mContext.getResources(), mDefaultResource, mBitmapOptions);
                imageView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * Touches the view directly, so it must be called on the handler's thread. A null URL fails at
     * once and clears the view's pending tag.
     */
    public void loadBitmap(int mediaId, String url, ImageView imageView, 
            final int width, final int height) {
        if (url == null) {
            mImageViews.remove(imageView);
            handleFail(imageView, url, ERROR_BECAUSE_FAIL);
            return;
        }

        final String rawUrl = url;
        boolean isLocal = true;
        if (StringUtils.isNetworkURI(url)) {
            isLocal = false;
            // The query string is cut from network URLs, and the cut URL is what gets fetched:
            // a.jpg?x=1 is requested as a.jpg.
            final int location = url.indexOf('?');
            if (location >= 0) {
                url = url.substring(0, location);
            }
        }
        final String oldUrl = url;
        // The size suffix is added only to the memory cache key; oldUrl, without the suffix, is
        // what goes into the tag and the job.
        if (mEnableMemoryCache && !mReusingWhenDiffSize) {
            url += width + "x" + height;
        }
        DebugLog.d(TAG, "loadBitmap-----url:" + rawUrl);
        DebugLog.d(TAG, "loadBitmap-----mediaId:" + mediaId + ",finally url:" + url);
        // Registering the tag first makes any older pending result for this view fail the
        // handler's check.
        mImageViews.put(imageView, oldUrl);
        if (mEnableMemoryCache) {
            Bitmap bmp = getBitmapFromCache(url);
            // A memory hit is shown synchronously and ends the request, so no job is queued.
            if (bmp != null && !bmp.isRecycled()) {
                DebugLog.d(TAG, "Item loaded from cache: " + url);
                imageView.setImageBitmap(bmp);
                mImageViews.remove(imageView);
                return;
            }
            if (mShowDefaultFirst && mFillImageByDefault) {
                if (mDefaultBitmap != null) {
                    imageView.setImageBitmap(mDefaultBitmap);
                } else if (mDefaultResource != 0) {
                    bmp = BitmapFactory.decodeResource(
                            mContext.getResources(), mDefaultResource, mBitmapOptions);
                    imageView.setImageBitmap(bmp);
                } else {
                    imageView.setImageBitmap(null);
                }
            } else {
                imageView.setImageBitmap(null);
            }
            // Removes an entry whose soft reference was cleared or whose bitmap was recycled.
            mCache.remove(url);
        } else {
            imageView.setImageBitmap(null);
        }

        
        final ImageShowInfo showInfo = new ImageShowInfo();
        showInfo.imageView = imageView;
        showInfo.url = oldUrl;
        showInfo.bitmap = null;
        showInfo.mediaId = mediaId;
        showInfo.isLocal = isLocal;
        showInfo.width = width;
        showInfo.height = height;
        mHandler.sendMessage(Message.obtain(mHandler, MSG_BEGIN_GETIMAGE, showInfo));
    }

    /**
     * For music, only paths ending in lowercase .mp3 are tried, reading the first ID3v2 picture;
     * for images, the file is decoded with subsampling. Errors are logged and give null.
     */
    protected Bitmap downloadBitmap(String url, int width, int height) {
        Bitmap bmp = null;
        if (mMediaType == MEDIA_TYPE_MUSIC && url.endsWith(".mp3")) {
            final File file = new File(url);
            try {

                MusicMetadataSet set = (new MyID3()).read(file);
                if (set != null && set.id3v2Raw != null) {

                    Vector pics = set.id3v2Raw.values.getPictures();
                    if (pics != null && pics.size() > 0) {
                        DebugLog.i(TAG, "id3v2-----$" + pics.get(0));
                        ImageData imageData = (ImageData) pics.get(0);
                        if (imageData.imageData != null) {
                            bmp = BitmapFactory.decodeByteArray(
                                    imageData.imageData, 0, 
                                    imageData.imageData.length, mBitmapOptions);
                            bmp = calculateScaledBitmap(bmp, width, height);
                        }
                    }
                }

            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
        }
        if (mMediaType == MEDIA_TYPE_IMAGE) {
            bmp = decodeFileBitmap(url, width, height);
            bmp = calculateScaledBitmap(bmp, width, height);
        }
        return bmp;
    }

    /**
     * Opens the album art stream that the MediaStore exposes for the audio id and decodes it. A
     * missing entry throws, is logged and gives null.
     */
    protected Bitmap getMediaStoreBitmap(int mediaId, int width, int height) {
        Bitmap bmp = null;
        if (mMediaType == MEDIA_TYPE_MUSIC) {
            final Uri uri = Uri.parse(
                    "content://media/external/audio/media/" + mediaId + "/albumart");

            DebugLog.d(TAG, "uri-----$" + uri);
            ParcelFileDescriptor pFileDescriptor = null;
            try {
                pFileDescriptor = mContext.getContentResolver().openFileDescriptor(uri, "r");
                if (pFileDescriptor != null) {
                    bmp = BitmapFactory.decodeFileDescriptor(
                            pFileDescriptor.getFileDescriptor(), null, mBitmapOptions);
                    bmp = calculateScaledBitmap(bmp, width, height);
                }
            } catch (Throwable e) {
                DebugLog.w(TAG, "" + e);
            } finally {
                if (pFileDescriptor != null) {
                    try {
                        pFileDescriptor.close();
                    } catch (IOException e) {
                        DebugLog.w(TAG, e);
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * Fits bmp into width x height and recycles bmp whenever a different bitmap is returned, so
     * callers must use only the return value. If either side is already at or below the target, it
     * scales uniformly through createBigScaled. If both sides are larger, it scales and
     * center-crops to the exact target with ThumbnailUtils.extractThumbnail. Null in gives null
     * out.
     */
    protected final Bitmap calculateScaledBitmap(Bitmap bmp, int width, int height) {
        Bitmap scaled = null;
        if (bmp != null) {
            final int mBmpW = bmp.getWidth();
            final int mBmpH = bmp.getHeight();
            if (mBmpW <= width || mBmpH <= height) {
                DebugLog.i(TAG, "createScaledBitmap-----" + mBmpW + "," + mBmpH);
                scaled = createBigScaled(bmp, mBmpW, mBmpH, width, height);
                if (bmp != null && bmp != scaled && !bmp.isRecycled()) { 
                    bmp.recycle();
                }
            } else {
                DebugLog.i(TAG, "extractThumbnail-----" + mBmpW + "," + mBmpH);
                scaled = ThumbnailUtils.extractThumbnail(bmp, width, height);
                if (bmp != null && bmp != scaled && !bmp.isRecycled()) { 
                    bmp.recycle();
                }
            }
        }
        return scaled;
    }

    /**
     * Scales by the smaller of the two ratios. For example, 50x50 into 100x200 gives ratios 2 and
     * 4, both become 2, and the result is 100x100. 100x200 into 200x200 gives 2 and 1, both become
     * 1, so the input comes back unchanged. 300x100 into 200x200 shrinks to 200x67.
     */
    private Bitmap createBigScaled(Bitmap bmp, int mBmpW, int mBmpH, int width, int height) {
        float scale_w = ((float) width / mBmpW); 
        float scale_h = ((float) height / mBmpH);
        int mStartX = 0;
        int mStartY = 0;
        int dstWidth = mBmpW;
        int dstHeight = mBmpH;
        if (Math.abs(scale_w - scale_h) < 0.01f) {
            // ratios already match
        } else {
            // keep the aspect ratio by using the smaller ratio for both axes
            if (scale_w > scale_h) {
                scale_w = scale_h;
            } else {
                scale_h = scale_w;
            }
        }
        // Within 1% of unit scale no new bitmap is made, and the caller then neither replaces nor
        // recycles the input.
        if (Math.abs(scale_w - 1.0f) < 0.01f) {
            DebugLog.d(TAG, "Scaled-----1");
        } else {
            final Matrix matrix = new Matrix();
            matrix.preScale(scale_w, scale_h);
            DebugLog.d(TAG, "---------->(" + scale_w + "," + scale_h + ")("
                    + mStartX + "," + mStartY + "," + dstWidth + "," + dstHeight + ")");
            bmp = Bitmap.createBitmap(bmp, mStartX, mStartY, dstWidth, dstHeight, matrix, true);
        }
        return bmp;
    }

    /**
     * Replaces any existing file, creating missing parent directories first, and writes JPEG at
     * quality 100; returns false on I/O failure.
     */
    protected final boolean saveBitmap(Bitmap bmp, String url) {
        final File file = new File(url);
        FileOutputStream fos = null;
        try {
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            DebugLog.w(TAG, e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException x) {
                    DebugLog.w(TAG, "" + x);
                }
            }
        }
    }

    /**
     * Synchronized on the manager, so only one such download runs at a time even with two workers.
     * Downloads into localFilePath plus _tmp, decodes that file with subsampling and deletes it.
     * Returns null on a non-200 response or any exception.
     */
    protected final synchronized Bitmap downloadByHttp(
            String strUrl, String localFilePath, int width, int height) {
        DebugLog.i(TAG, "bitmap Form downloadByHttp-----" + strUrl);
        HttpURLConnection httpConn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String tempFilePath = localFilePath + "_tmp";
            File file = new File(tempFilePath);
            if (file.exists()) {
                file.delete();
            } else {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            URL url = new URL(strUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(HTTP_CONNECT_TIMEOUT);
            httpConn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);
            httpConn.connect();

            if (httpConn.getResponseCode() == HTTP_SUCCESS) {
                is = httpConn.getInputStream();
                // Opened in append mode, but the temp file was just deleted and recreated, so it
                // starts empty.
                fos = new FileOutputStream(tempFilePath, true);

                final byte[] buf = new byte[BUFFER_SIZE];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                // Closed before decoding so every byte is on disk; the close in finally is then a
                // repeat.
                fos.close();

                Bitmap bmp = decodeFileBitmap(tempFilePath, width, height);
                file.delete();
                return bmp;
            }
        } catch (Exception e) {
            DebugLog.w(TAG, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, e);
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * Saves the raw bytes to localFilePath plus big_ plus name, with no separator added, and
     * stores the server's content length under name in the bigImage preferences. getContentLength
     * gives -1 when the header is absent. Returns the saved path, or null on failure or a non-200
     * response.
     */
    protected final String downloadByHttp(String strUrl, String localFilePath, String name) {
        DebugLog.i(TAG, "bitmap Form downloadByHttp-----" + strUrl);
        URL url = null;
        HttpURLConnection httpConn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            url = new URL(strUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(HTTP_CONNECT_TIMEOUT);
            httpConn.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);
            httpConn.connect();

            if (httpConn.getResponseCode() == HTTP_SUCCESS) {
                is = httpConn.getInputStream();
                fos = new FileOutputStream(localFilePath + "big_" + name, false);

                final byte[] buf = new byte[BUFFER_SIZE];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                DebugLog.i(name, httpConn.getContentLength() + "");
                SharedPreferences sp = 
                        mContext.getSharedPreferences("bigImage", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(name, httpConn.getContentLength());
                editor.commit();
                fos.flush();
                DebugLog.i(TAG, name + "downLoad success");
                return localFilePath + "big_" + name;
            }
        } catch (Exception e) {
            DebugLog.w(TAG, e);
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, e);
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * Decodes a coarse 1/16-per-side preview, for image media only, and posts it as a thumb
     * result. queueJob calls it before the full decode, so the view shows the preview first.
     * Failures are logged and nothing is posted.
     */
    public void downloadThumb(final ImageView imageView, final String url, 
            final String thumbPath, int width, int height) {
        if (mMediaType == MEDIA_TYPE_IMAGE) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDensity = mContext.getResources().getDisplayMetrics().densityDpi;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inSampleSize = DEFAULT_SAMPLE_SIZE;
            Bitmap thumb = null;
            try {
                thumb = BitmapFactory.decodeFile(thumbPath, options);
                DebugLog.d(TAG, "Item thumb: " + thumb);
                if (thumb != null) {
                    sendMessage(imageView, url, thumb, TYPE_THUMB, ERROR_NONE);
                }
            } catch (Throwable e) {
                DebugLog.w(TAG, "" + e);
            }
        }
    }

    /**
     * Two passes: a bounds-only decode fills outWidth and outHeight, then the real decode uses the
     * sample size computed from them.
     */
    protected final Bitmap decodeFileBitmap(String url, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDensity = mContext.getResources().getDisplayMetrics().densityDpi;
        DebugLog.d(TAG, "options.inDensity-----" + options.inDensity);
        BitmapFactory.decodeFile(url, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(url, options);
    }

    /**
     * Picks the smaller of the rounded height and width ratios, so the decoded image tends to stay
     * near or above the target on one axis. Example: 1000 wide by 500 high into 200x200 gives
     * widthRatio 5 and heightRatio round(2.5) = 3, so the sample size is 3.
     */
    protected final int calculateInSampleSize(
            BitmapFactory.Options options, int width, int height) {
        // Raw height and width of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        // Images already within the target on both sides decode at full size.
        if (rawHeight > height || rawWidth > width) {
            // Calculate ratios of height and width to requested height to pick the closest
            final int heightRatio = Math.round((float) rawHeight / (float) height);
            final int widthRatio = Math.round((float) rawWidth / (float) width);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    
    /**
     * Built from the cache directory, a fixed prefix, the URL's hashCode and its Utils.Crc64
     * value. Width and height are not used, so every size of one URL shares one file.
     */
    protected final String getCacheFilePath(String url, int width, int height) {
        return mContext.getCacheDir() + "/" + CACHE_FILE_TAG + url.hashCode() + "_" + Utils.Crc64(url);
    }


}
