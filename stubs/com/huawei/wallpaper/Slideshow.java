/*
 * Stand-in for the live wallpaper's slideshow view (outside code that can't be had): shows a
 * photo of its data source and moves to the next one every few seconds.
 */
package com.huawei.wallpaper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public class Slideshow extends ImageView {
    private static final long INTERVAL_MS = 5000;

    private RandomDataSource dataSource;

    private Uri current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public Slideshow(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setDataSource(RandomDataSource dataSource) {
        this.dataSource = dataSource;
        showNext();
    }

    public Uri getCurrent() {
        return current;
    }

    private void showNext() {
        if (dataSource == null) {
            return;
        }
        current = dataSource.nextImage(getContext().getContentResolver());
        if (current != null) {
            setImageURI(current);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(next, INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
