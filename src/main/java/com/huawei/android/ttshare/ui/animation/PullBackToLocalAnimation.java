package com.huawei.android.ttshare.ui.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The pull back from a TV: the view drops in from above its place (its own height, or the
 * velocity when set), growing about its centre from small to full size and fading in.
 */
public class PullBackToLocalAnimation extends Animation {

    private static final float START_SCALE = 0.2f;

    private int mVelocity;

    private float mCenterX;

    private float mCenterY;

    public PullBackToLocalAnimation() {
        setFillAfter(false);
    }

    /** How far (px) above its place the view starts. */
    public void setVelocity(int velocity) {
        mVelocity = velocity;
    }

    /** The size (px) of the returning view; it grows about its middle. */
    public void setCenterPoint(int width, int height) {
        mCenterX = width / 2f;
        mCenterY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float distance = mVelocity > 0 ? mVelocity : mCenterY * 2;
        float scale = START_SCALE + (1f - START_SCALE) * interpolatedTime;
        t.getMatrix().setScale(scale, scale, mCenterX, mCenterY);
        t.getMatrix().postTranslate(0, -distance * (1f - interpolatedTime));
        t.setAlpha(interpolatedTime);
    }
}
