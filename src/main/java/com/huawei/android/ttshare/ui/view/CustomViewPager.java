/*
 * A ViewPager that lets page swiping coexist with zooming and panning inside the current page.
 * dispatchTouchEvent sees every event first. It records in mIsSliading whether the gesture is
 * mostly horizontal, sends one-finger events through the normal dispatch and then to an optional
 * GestureDetector, and routes two-finger events to an optional double-tap listener. The pager's
 * own paging in onInterceptTouchEvent and onTouchEvent then runs only when swiping is on, zoom is
 * off and one finger is down. A finger lift during a slide is passed through regardless.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.huawei.android.ttshare.ui.ImagePlayerActivity;
import com.huawei.android.ttshare.util.DebugLog;

/**
 * CustomViewPager with zoomEnable <br>
 * 
 */
public class CustomViewPager extends ViewPager {
    /**
     * Set on each one-finger event and cleared at three or more fingers. After a third finger, the
     * two-finger branch stays off until a one-finger event arrives.
     */
    private boolean isDoubleTap = false;

    private GestureDetector.OnDoubleTapListener doubleTapListener;

    private GestureDetector mGestureDetector;

    private int lastPointCount;

    /**
     * True once a move has gone further across than down since the last down, and on every up. It
     * is reset on each down.
     */
    private boolean mIsSliading = false;

    /**
     * Position of the last down. Each move is measured from here, not from the previous move.
     */
    private float mLastTouchX = 0.0f;

    private float mLastTouchY = 0.0f;

    /**
     * swipEnabled <br>
     */
    private boolean swipEnabled = true;

    /**
     * zoomEnable true, paging by touch is disabled <br>
     * false, touch slides the pages
     */
    private boolean zoomEnable = false;

    private TouchListen touchListen;

/**
 * @param context
 * @param attrs
 */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchListen getTouchListen() {
        return touchListen;
    }

    public void setTouchListen(TouchListen touchListen) {
        this.touchListen = touchListen;
    }

    /**
     * @return the zoomEnable
     */
    public boolean isZoomEnable() {
        return zoomEnable;
    }

    /**
     * @param zoomEnable
     *            the zoomEnable to set
     */
    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        /** the touch listener may consume the event first */
        if (touchListen != null) {
            if (touchListen.onTouchEvent(event)) {
                return true;
            }
        }

        /**
         * event.getPointerCount() == 1: at zoom image slide, prevent from zoom,panning conflict <br>
         * if event.getPointerCount() > 1, just use current zoomEnable,mighty decrease erroneous
         * behavior
         */
        boolean result = true;
        // Pages only for a one-finger horizontal slide, with swiping on and zoom off, so a second
        // finger cannot fight the page's own zoom or pan.
        if (mIsSliading && swipEnabled && !zoomEnable && event.getPointerCount() == 1) {
            try {
                result = super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                DebugLog.w(ImagePlayerActivity.class.getSimpleName(), "onTouchEvent:error", e);
                result = false;
            }
        } else if (mIsSliading && MotionEvent.ACTION_UP == event.getAction()) {
            try {
                result = super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                DebugLog.w(ImagePlayerActivity.class.getSimpleName(), "onTouchEvent:error", e);
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /**
         * event.getPointerCount() == 1: at zoom image slide, prevent from interceptTouchEvent,
         * panning conflict <br>
         * if event.getPointerCount() > 1, just use current zoomEnable,mighty decrease erroneous
         * behavior
         */
        if (swipEnabled && !zoomEnable && ev.getPointerCount() == 1) {
            // Interception follows the same rule as the first onTouchEvent branch. Otherwise the
            // zoomable page keeps every event.
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    /**
     * enables or disables swiping <br>
     * 
     * @param _swipEnabled
     */
    public void setSwipEnabled(boolean _swipEnabled) {
        swipEnabled = _swipEnabled;
    }

    /**
     * @return the mGestureDetector
     */
    public GestureDetector getmGestureDetector() {
        return mGestureDetector;
    }

    /**
     * @param mGestureDetector
     *            the mGestureDetector to set
     */
    public void setmGestureDetector(GestureDetector mGestureDetector) {
        this.mGestureDetector = mGestureDetector;
    }

    /**
     * @return the doubleTapListener
     */
    public GestureDetector.OnDoubleTapListener getDoubleTapListener() {
        return doubleTapListener;
    }

    /**
     * @param doubleTapListener
     *            the doubleTapListener to set
     */
    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    /**
     * @return the lastPointCount
     */
    public int getLastPointCount() {
        return lastPointCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        boolean handled = false;
        boolean result = true;
        // Kept for getLastPointCount, so callers can read the finger count of the latest event.
        lastPointCount = e.getPointerCount();

        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: a down at (100, 200) and a move to (160, 220) give 60 across against 20
            // down, so the gesture is marked as sliding. A move to (110, 260) is not.
            if (Math.abs(mLastTouchX - e.getX()) > Math.abs(mLastTouchY - e.getY())) {
                mIsSliading = true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTouchX = e.getX();
            mLastTouchY = e.getY();
            mIsSliading = false;
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            mIsSliading = true;
        }

        // The normal dispatch always runs for one finger. When a GestureDetector is set, its
        // answer replaces super's as the return value.
        if (1 == e.getPointerCount()) {
            isDoubleTap = true;
            result = super.dispatchTouchEvent(e);
            if (null != mGestureDetector) {

                try {
                    handled = mGestureDetector.onTouchEvent(e);
                } catch (NullPointerException ne) {
                    DebugLog.w(ImagePlayerActivity.class.getSimpleName(), "dispatchTouchEvent:error", ne);
                } catch (IllegalArgumentException e1) {
                    DebugLog.w(ImagePlayerActivity.class.getSimpleName(), "dispatchTouchEvent:error", e1);
                }

            } else {
                handled = result;
            }
        } else if (2 == e.getPointerCount() && isDoubleTap) {
            if (null != doubleTapListener) {
                try {
                    handled = doubleTapListener.onDoubleTap(e);
                } catch (NullPointerException ne) {
                    DebugLog.w(ImagePlayerActivity.class.getSimpleName(), "dispatchTouchEvent:error", ne);
                } catch (IllegalArgumentException e1) {
                    DebugLog.w(ImagePlayerActivity.class.getSimpleName(), "dispatchTouchEvent:error", e1);
                }
            } else {
                handled = result;
            }
        } else {
            isDoubleTap = false;
        }

        return handled;
    }

    /**
     * gets each touch event before the pager handles it
     * 
     * 
     */
    public interface TouchListen {
/**
* onTouchEvent
* @param event MotionEvent
* @return true:event consumed;false:sliding viewpager
*/
        boolean onTouchEvent(MotionEvent event);
    }

}
