package com.huawei.android.ttshare.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The fling up to a TV: the view rises by the velocity (px over the whole animation) while it
 * shrinks about its centre and fades out.
 */
public class PlayToOtherDeviceAnimation extends Animation {

    private static final float END_SCALE = 0.2f;

    private int mVelocity;

    private float mCenterX;

    private float mCenterY;

    public PlayToOtherDeviceAnimation() {
        setFillAfter(false);
    }

    /** How far (px) the view rises by the end. */
    public void setVelocity(int velocity) {
        mVelocity = velocity;
    }

    /** The size (px) of the flown view; it shrinks about its middle. */
    public void setCenterPoint(int width, int height) {
        mCenterX = width / 2f;
        mCenterY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float scale = 1f - (1f - END_SCALE) * interpolatedTime;
        t.getMatrix().setScale(scale, scale, mCenterX, mCenterY);
        t.getMatrix().postTranslate(0, -mVelocity * interpolatedTime);
        t.setAlpha(1f - interpolatedTime);
    }
}
