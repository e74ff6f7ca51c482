/*
 * Draws each Gallery child turned and shrunk by its distance from the middle. Enabling static
 * transformations in the constructor makes Gallery ask getChildStaticTransformation for every
 * child at draw time. That method measures the child's offset in item widths and maps it to a Y
 * rotation of up to 45 degrees and a scale down to 0.75. One Camera is reused for all children,
 * saved and restored around each rotation.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The image player's thumbnail strip: a Gallery whose side items turn away and shrink with their
 * distance from the middle, the middle one facing front.
 */
@SuppressWarnings("deprecation")
public class CoverFlowGallery extends Gallery {

    private static final int MAX_ROTATION = 45;

    private static final float MIN_SCALE = 0.75f;

    private final Camera mCamera = new Camera();

    public CoverFlowGallery(Context context) {
        this(context, null);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public CoverFlowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this flag Gallery never calls getChildStaticTransformation, so no child is
        // turned.
        setStaticTransformationsEnabled(true);
        setCallbackDuringFling(false);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Middle of the content area between the paddings, in the same coordinates as
        // child.getLeft().
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Clamped to 1 so a zero-width child can't divide by zero in the offset below.
        int childWidth = Math.max(1, child.getWidth());
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        // -1..1 across one item width either side of the middle, clamped beyond
        float offset = Math.max(-1f, Math.min(1f, (childCenter - center) / (float) childWidth));
        // Example: a child half an item right of the middle has offset 0.5, giving rotation -22.5
        // degrees and scale 1 - 0.25 * 0.5 = 0.875.
        float rotation = -offset * MAX_ROTATION;
        float scale = 1f - (1f - MIN_SCALE) * Math.abs(offset);
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.rotateY(rotation);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        int halfW = child.getWidth() / 2;
        int halfH = child.getHeight() / 2;
        // Shifting to the child's centre and back makes the rotation and scale pivot on its
        // middle, not its top-left corner.
        matrix.preTranslate(-halfW, -halfH);
        matrix.postScale(scale, scale);
        matrix.postTranslate(halfW, halfH);
        return true;
    }
}
