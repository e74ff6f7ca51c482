/*
 * Measures and places the children in wrapped rows. onMeasure applies the same wrap rule as
 * onLayout to add up the height and find the widest row, and onLayout repeats that rule within the
 * width the parent gave, less padding. GONE children are skipped in both passes and take no space.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit the
 * width; each line is as high as its highest child. Children keep the order they were added in.
 */
public class AutoNewLineView extends ViewGroup {
    /** Gap in pixels between children, across and down. */
    private static final int SPACING = 10;

    public AutoNewLineView(Context context) {
        super(context);
    }

    public AutoNewLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoNewLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width, maxWidth is Integer.MAX_VALUE, so x + w never exceeds it and
        // every child stays on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The padding is added back because measureChild subtracts it again. Children get
            // AT_MOST the view's width, or an unspecified width when the view is unbounded.
            measureChild(child, MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0
                    : maxWidth + getPaddingLeft() + getPaddingRight(),
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The test x > 0 puts a child wider than maxWidth alone on its row instead of opening
            // an empty row first. Example: with maxWidth 300 and children 200 and 150 wide, the
            // second child starts at x = 210, and 210 + 150 = 360 > 300, so it wraps.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + SPACING;
                x = 0;
                lineHeight = 0;
            }
            x += w + SPACING;
            // Subtracting SPACING drops the gap that was just added after the last child of the
            // row.
            widest = Math.max(widest, x - SPACING);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        // An EXACTLY width is kept as given; otherwise the width is the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child coordinates are relative to this view, so the right limit is measured from its own
        // left edge.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This matches the onMeasure test shifted by the left padding, so rows break where the
            // measured height assumed they would.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + SPACING;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + SPACING;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
