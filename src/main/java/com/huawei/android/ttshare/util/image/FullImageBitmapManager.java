/*
 * Loads full-size cloud images into ImageViews off the UI thread. loadCloudBitMap shows a
 * placeholder, records the view's current URL in mImageViews and calls queueJob. queueJob
 * downloads on mPool and hands the saved file path back through a Handler, which sets the bitmap.
 * Both the worker and the handler compare the view's recorded URL with their own, so a view
 * rebound to another URL in the meantime ignores the stale result. The constructor turns off
 * memory caching and asks for thumbnails to be shown first.
 */
package com.huawei.android.ttshare.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;

public class FullImageBitmapManager extends ImageBitmapManager {

    public FullImageBitmapManager(Context context) {
        super(context);
        mEnableMemoryCache = false;
        mShowThumbFirst = true;
    }

    @Override
    protected Bitmap getMediaStoreBitmap(final int imageId, final int type, final int kind) {
        // mMediaType is set to 0 by the ImageBitmapManager constructor, so unless it is changed
        // later this returns null and no MediaStore thumbnail is used.
        return mMediaType == 0 ? null : super.getMediaStoreBitmap(imageId, type, kind);
    }

    private void queueJob(final int imgId, final String url, final ImageView imageView,
            final String localurl, final String name) {
        // The no-argument Handler binds to the calling thread's Looper, so queueJob must run on a
        // Looper thread, normally the UI thread, where handleMessage then decodes the file and
        // sets the bitmap.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(url)) {
                    if (msg.obj != null) {
                        String bigUrl = (String) msg.obj;
                        imageView.setImageBitmap(Util.creatBitmapFromFile(bigUrl));
                        mImageViews.remove(imageView);
                    }
                }
            }
        };

        mPool.submit(new Runnable() {
            @Override
            public void run() {
                final String tag = mImageViews.get(imageView);
                if (tag != null && tag.equals(url)) {
                    String bigUrl = null;
                    try {
                        bigUrl = downloadBitmap(url, localurl, name);
                    } catch (Throwable e) {
                        DebugLog.w("IShare.Bitmap", e);
                        DebugLog.d("IShare.Bitmap", "System.gc");
                        System.gc();
                        bigUrl = downloadBitmap(url, localurl, name);
                    }
                    if (bigUrl != null) {
                        Message message = Message.obtain();
                        message.obj = bigUrl;
                        DebugLog.d("IShare.Bitmap", "Item downloaded: " + url);
                        handler.sendMessage(message);
                    } else {
                        DebugLog.i("IShare.Bitmap", "bigUrl is null-----$" + url);
                    }
                }
            }
        });
    }

    public void loadCloudBitMap(int imgId, DLNAListItemInfo info, ImageView imageView) {
        if (info != null && info.getItemNode() != null) {
            String url = info.getItemNode().getData();
            if (mFillImageByDefault) {
                imageView.setImageBitmap(mDefaultBitmap);
            } else {
                imageView.setImageBitmap(null);
            }
            String localurl = info.getIconUri();
            if (localurl != null) {
                // Keeps the directory up to and including the last slash, e.g.
                // "/sdcard/thumb/a.jpg" becomes "/sdcard/thumb/".
                localurl = localurl.substring(0, localurl.lastIndexOf("/") + 1);
            } else {
                DebugLog.i("IShare.Bitmap", "local thuml url is null");
                mImageViews.remove(imageView);
                return;
            }
            String name = info.getItemName();
            // Recorded before queuing so the worker's tag check finds this URL.
            mImageViews.put(imageView, url);
            queueJob(imgId, url, imageView, localurl, name);
        }
    }

}
