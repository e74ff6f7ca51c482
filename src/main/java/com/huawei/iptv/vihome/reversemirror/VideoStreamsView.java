package com.huawei.iptv.vihome.reversemirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows the mirrored screen of the box. queueFrame takes decoded YUV 4:2:0 planes (Y, U, V of the
 * size given to the constructor) from the decoding thread; the newest frame is turned into RGB
 * and drawn scaled to the view. While paused, frames are dropped.
 */
public class VideoStreamsView extends View {
    private final int mWidth;
    private final int mHeight;
    private final Bitmap mFrame;
    private final int[] mPixels;
    private final Rect mDst = new Rect();
    private boolean mPaused = true;
    private long mFrames = 0;

    public VideoStreamsView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mPixels = new int[width * height];
    }

    public void onPause() {
        synchronized (mFrame) {
            mPaused = true;
        }
    }

    public void onResume() {
        synchronized (mFrame) {
            mPaused = false;
        }
    }

    /**
     * Converts one frame (BT.601 studio range) into the view's picture; called by the decoder
     * thread.
     */
    public void queueFrame(byte[][] yuv) {
        if (yuv == null || yuv.length < 3) {
            return;
        }
        synchronized (mFrame) {
            if (mPaused) {
                return;
            }
            int chromaWidth = (mWidth + 1) / 2;
            for (int row = 0; row < mHeight; row++) {
                for (int col = 0; col < mWidth; col++) {
                    int y = (yuv[0][row * mWidth + col] & 0xFF) - 16;
                    int c = (row / 2) * chromaWidth + col / 2;
                    int u = (yuv[1][c] & 0xFF) - 128;
                    int v = (yuv[2][c] & 0xFF) - 128;
                    float luma = 1.164f * Math.max(0, y);
                    int r = clamp(luma + 1.596f * v);
                    int g = clamp(luma - 0.813f * v - 0.391f * u);
                    int b = clamp(luma + 2.018f * u);
                    mPixels[row * mWidth + col] = Color.rgb(r, g, b);
                }
            }
            mFrame.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
            mFrames++;
        }
        postInvalidate();
    }

    /** Frames shown since the view was made. */
    long getFrameCount() {
        synchronized (mFrame) {
            return mFrames;
        }
    }

    /** The colour the newest frame has at (x, y) of the video picture. */
    int getFramePixel(int x, int y) {
        synchronized (mFrame) {
            return mPixels[y * mWidth + x];
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDst.set(0, 0, getWidth(), getHeight());
        synchronized (mFrame) {
            canvas.drawBitmap(mFrame, null, mDst, null);
        }
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : (int) value);
    }
}
