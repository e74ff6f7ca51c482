/*
 * Lays a standard SeekBar on its side. onMeasure swaps the specs, onSizeChanged gives the
 * superclass the swapped size, and onDraw rotates the canvas, so the superclass always works lying
 * down. Touches never reach the superclass: onTouchEvent maps the finger's height above the bottom
 * padding to progress. The caller's listener is held in mListener. The superclass only ever sees
 * mRelay, which forwards progress changes, and start and stop notices come from onTouchEvent.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.huawei.android.ttshare.R;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is the maximum. The styleable
 * VerticalSeekBar's width and height, when given, fix its size. Takes the standard listener; a
 * drag reports fromUser true.
 */
public class VerticalSeekBar extends SeekBar {

    private int mFixedWidth;

    private int mFixedHeight;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. setProgress in trackTouch reaches
     * the relay with fromUser false, so this flag is what makes drags report true.
     */
    private boolean mTracking;

    private OnSeekBarChangeListener mListener;

    private final OnSeekBarChangeListener mRelay = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            notifyProgressChanged(progress, fromUser || mTracking);
        }

        // Left empty because the superclass's touch handling is never run here; onTouchEvent sends
        // these notices instead.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attrs is null from the one-argument constructor; the fixed sizes then stay 0 and the
        // measured size is used.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
            mFixedWidth = a.getDimensionPixelSize(R.styleable.VerticalSeekBar_width, 0);
            mFixedHeight = a.getDimensionPixelSize(R.styleable.VerticalSeekBar_height, 0);
            a.recycle();
        }
        // Calls the superclass method directly, since the override below only stores the caller's
        // listener and would never install the relay.
        super.setOnSeekBarChangeListener(mRelay);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    protected void notifyProgressChanged(int progress, boolean fromUser) {
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    protected void notifyStartTracking() {
        if (mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
    }

    protected void notifyStopTracking() {
        if (mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured lying down, then stood up.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // A fixed size wins only when positive. Example: lying down the superclass measures 300
        // wide and 40 tall, so the view becomes 40 wide and 300 tall.
        int width = mFixedWidth > 0 ? mFixedWidth : getMeasuredHeight();
        int height = mFixedHeight > 0 ? mFixedHeight : getMeasuredWidth();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out its track and thumb along w, so it gets the height there.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating -90 degrees puts the drawing above the top edge. Translating by -getHeight() in
        // the rotated frame brings it back, with the bar's start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touch, so the gesture goes to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTracking = true;
            setPressed(true);
            notifyStartTracking();
            trackTouch(event);
            break;
        case MotionEvent.ACTION_MOVE:
            trackTouch(event);
            break;
        case MotionEvent.ACTION_UP:
            // Tracks once more before clearing mTracking, so the final position is still reported
            // as from the user.
            trackTouch(event);
            mTracking = false;
            setPressed(false);
            notifyStopTracking();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel stops tracking without moving the progress.
            mTracking = false;
            setPressed(false);
            notifyStopTracking();
            break;
        default:
            break;
        }
        // Consuming every action while enabled keeps the whole gesture coming to this view.
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Guards the division below when the paddings leave no room.
        if (available <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        // Example: height 220 with padding 10 top and bottom gives 200 available. A touch at y 110
        // is 100 from the bottom, scale 0.5, so progress 50 of max 100. Touches past either end
        // clamp to 0 or max.
        float scale = Math.max(0f, Math.min(1f, fromBottom / available));
        setProgress(Math.round(scale * getMax()));
        // The thumb is drawn from the lying-down size kept by onSizeChanged.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
