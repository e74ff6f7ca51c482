/*
 * Implements a horizontally sliding switch: one FrameLayout container holds the content, and this
 * view is scrolled left of zero to uncover the left view lying beneath it. Touches are claimed in
 * onInterceptTouchEvent once a mostly horizontal move passes the touch slop. onTouchEvent then
 * scrolls within the range from minus the left view width to zero and, on release, snaps fully
 * open or closed through smoothScrollTo and the Scroller that computeScroll advances each frame.
 * mIsOn records the snapped state, and onScrollChanged shows or hides one child of the content as
 * the scroll position crosses its thresholds. Without setLeftView the slide range is zero, since
 * getLeftViewWidth then returns 0.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.huawei.multi_screen.util.DebugLog;

public class SwitchSlidingView extends ViewGroup
{
    public String TAG = "SwitchSlidingView";

    /**
     * Units for computeCurrentVelocity, giving pixels per second; the release code also compares
     * velocity against it as a threshold.
     */
    private static final int TRACE_VELOCITY = 1000;

    private Scroller mScroller;

    private float mLastTouchX;

    private float mLastTouchY;

    /**
     * Set once a move passes the touch slop horizontally; it is cleared only by a down event seen
     * in onInterceptTouchEvent.
     */
    private boolean mIsDragged;

    private int mTouchSlop;

    private VelocityTracker mVelocityTracker;

    private FrameLayout mContainer;

    private View mPhotoView;

    private View mLeftView;

    /**
     * Fixed slide distance in pixels, used as the left view width whenever a left view is set,
     * whatever that view's measured width is.
     */
    private static final int LEFT_MARGIN = 75;

    /**
     * True after a release snaps open or after showONView, false after a release snaps closed or
     * after showOFFView.
     */
    private boolean mIsOn;

    /**
     * 构造函数
     * @param context Context
     */
    public SwitchSlidingView(Context context)
    {
        super(context);
        init();
    }

    /**
     * 构造函数
     * @param context Context
     * @param attrs AttributeSet
     */
    public SwitchSlidingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 构造函数
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public SwitchSlidingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DebugLog.d(TAG, "OnMeasure---------");
        // Only the container is measured, with this view's own specs, so the content is sized to
        // this view.
        mContainer.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        DebugLog.d(TAG, "onLayout --------- r : " + r + " b : " + b);
        int width = r - l;
        int height = b - t;
        // The container always fills this view; sliding comes from scrolling this view, not from
        // moving the container.
        mContainer.layout(0, 0, width, height);
    }

    private void init()
    {
        mContainer = new FrameLayout(getContext());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        super.addView(mContainer);
    }

    /**
     * 设置滑动容器中的内容，原有内容会被移除
     * @param content View
     */
    public void setContentView(View content)
    {
        // Existing content is cleared first, so the container holds one content view at a time.
        if (mContainer.getChildCount() > 0)
        {
            mContainer.removeAllViews();
        }
        mContainer.addView(content);
    }

    /**
     * 显示Container中指定位置的子View
     * @param index int
     */
    public void changeContentView(int index)
    {
        // 其他的都隐藏
        mContainer.getChildAt(index).setVisibility(VISIBLE);
        // An index outside the child range makes getChildAt return null, so the line above throws
        // before this loop runs.
        for (int i = 0; i < mContainer.getChildCount(); i++)
        {
            if (i != index)
            {
                mContainer.getChildAt(i).setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y)
    {
        super.scrollTo(x, y);
    }

    @Override
    public void computeScroll()
    {
        DebugLog.d(TAG, "computeScroll---------");
        // While the Scroller runs, each frame applies its current position and requests another
        // draw; once it has finished, the children's drawing caches are turned off.
        if (!mScroller.isFinished())
        {
            if (mScroller.computeScrollOffset())
            {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();

                if (oldX != x || oldY != y)
                {
                    scrollTo(x, y);
                }

                // Keep on drawing until the animation has finished
                invalidate();
            }
            else
            {
                clearChildrenCache();
            }
        }
        else
        {
            clearChildrenCache();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        DebugLog.d(TAG, "onInterceptTouchEvent---------");
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                DebugLog.d(TAG, "onInterceptTouchEvent---------" +
                        " acition_down -->>");
                // A new gesture starts here: the anchor point is stored and the drag flag reset,
                // so a plain tap is never intercepted.
                mLastTouchX = x;
                mLastTouchY = y;
                mIsDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastTouchX;
                float xDiff = Math.abs(dx);
                float yDiff = Math.abs(y - mLastTouchY);

                // Intercepting only when horizontal travel exceeds both the slop and the vertical
                // travel leaves taps and vertical scrolls to the children. Example with slop 8: dx
                // 12 and dy 5 starts a drag; dx 12 and dy 15 does not.
                if (xDiff > mTouchSlop && xDiff > yDiff)
                {
                    mIsDragged = true;
                    mLastTouchX = x;
                }
                break;
            default:
                break;
        }
        return mIsDragged;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        DebugLog.d(TAG, "dispatchTouchEvent---------");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (mVelocityTracker == null)
        {
            // A tracker is obtained when none exists; the block after the switch recycles it after
            // every event.
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float currentTouchX = ev.getX();
        float currentTouchY = ev.getY();
        int oldScrollX = getScrollX();
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A touch during an animation stops it where it is, so the finger takes over from
                // the current position.
                if (!mScroller.isFinished())
                {
                    mScroller.abortAnimation();
                }
                mLastTouchX = currentTouchX;
                mLastTouchY = currentTouchY;

                // if outside the left view, then return
                if ((oldScrollX == -getLeftViewWidth() &&
                        mLastTouchX < getLeftViewWidth()))
                {
                    // When fully open (scroll at minus the left width, e.g. -75) and touched left
                    // of x 75, the down is refused, and the rest of this gesture is not delivered
                    // here.
                    return false;
                }
                // if outside the right view, then return
                else if ((getScrollX() == getPhotoViewWidth() &&
                        mLastTouchX > getLeftViewWidth()))
                {
                    // A scroll equal to the photo view width (zero when none is set) with a touch
                    // right of the left width also refuses the gesture; with no photo view this
                    // covers the closed state.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop test is repeated because moves can reach this method without passing
                // through interception, for example when no child took the down event.
                if (!mIsDragged)
                {
                    float xDiff = Math.abs(currentTouchX - mLastTouchX);
                    if (xDiff > mTouchSlop && xDiff > Math.abs(currentTouchY - mLastTouchY))
                    {
                        mIsDragged = true;
                        mLastTouchX = currentTouchX;
                    }
                }
                if (mIsDragged)
                {
                    // Children draw from a cache while dragging; clearChildrenCache turns it off
                    // on release or when the Scroller finishes.
                    setChildrenCache();
                    // deltaX is negative when the finger moves right, which pushes scrollX below
                    // zero and opens the left view.
                    float deltaX = mLastTouchX - currentTouchX;
                    mLastTouchX = currentTouchX;
                    float scrollX = oldScrollX + deltaX;

                    // 防止move以后超出边界
                    if (deltaX < 0 && oldScrollX <= 0)
                    { // left view
                        // Example with width 75: an old scroll of -20 and a 70-pixel move right
                        // gives -90, clamped to -75; a result above zero is clamped to 0.
                        final float leftBound = -getLeftViewWidth();
                        if (scrollX > 0)
                        {
                            scrollX = 0;
                        }
                        else if (scrollX < leftBound)
                        {
                            scrollX = leftBound;
                        }
                    }
                    else if (deltaX > 0 && scrollX >= 0)
                    {
                        // A leftward move never scrolls past zero, so the content cannot slide
                        // beyond its closed position.
                        scrollX = 0;
                    }

                    scrollTo((int) scrollX, getScrollY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsDragged)
                {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(TRACE_VELOCITY);

                    int velocityX = (int) velocityTracker.getXVelocity();
                    DebugLog.d(TAG, "velocityX = " + velocityX);
                    // fling velocity is ignored, only the scroll position decides
                    velocityX = 0;
                    int dx = 0;
                    // Only a partly open position is snapped; at zero or above, dx stays 0 and
                    // mIsOn keeps its value.
                    if (oldScrollX < 0)
                    {
                        // left view
                        if (oldScrollX < -getLeftViewWidth() / 2 ||
                                velocityX > TRACE_VELOCITY)
                        {
                            // show left view
                            dx = -getLeftViewWidth() - oldScrollX;
                            // Example with width 75: -75/2 is -37 in integer math, so an old
                            // scroll of -40 snaps open with dx -35, while -30 snaps closed with dx
                            // 30.
                            mIsOn = true;
                        }
                        else if (oldScrollX >= -getLeftViewWidth() / 2 ||
                                velocityX < -TRACE_VELOCITY)
                        {
                            // show current view
                            dx = -oldScrollX;
                            mIsOn = false;
                        }
                    }
                    // Runs even when dx is 0; the caches are then turned off straight away.
                    smoothScrollTo(dx);
                    clearChildrenCache();
                }
                break;
            default:
                break;
        }

        if (mVelocityTracker != null)
        {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        // Every event is consumed except the refused downs above.
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {

        DebugLog.d(TAG, "onScrollChanged --- >>> scrollX : " + getScrollX());
        // Between -65 and -60 neither branch runs, so the child keeps its previous visibility.
        // Example: opening from 0, it stays hidden until -65; closing from -75, it stays visible
        // until -60.
        if (getScrollX() <= -65)
        {
            setContentChildrenGone(VISIBLE);
        }
        else if (getScrollX() >= -60)
        {
            setContentChildrenGone(GONE);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * set content children gone or visible
     * @param viewStatus VISIBLE or GONE
     */
    private void setContentChildrenGone(int viewStatus)
    {
        ((ViewGroup) mContainer.getChildAt(0)).getChildAt(1)
                .setVisibility(viewStatus);
    }

    /**
     * 左侧的窗口
     * @return int
     */
    private int getLeftViewWidth()
    {
        // Returns LEFT_MARGIN whenever a left view exists, whatever its measured width, and zero
        // otherwise.
        int width = 0;
        if (mLeftView == null)
        {
            width = 0;
        }
        else
        {
            DebugLog.d(TAG, "leftView.getWidth() : " + mLeftView.getWidth());
            width = LEFT_MARGIN;
        }
        return width;
    }

    /**
     * 右侧的窗口
     * @return int
     */
    private int getPhotoViewWidth()
    {
        return mPhotoView == null ? 0 : mPhotoView.getWidth();
    }

    public View getPhotoView()
    {
        return mPhotoView;
    }

    public void setPhotoView(View rightView)
    {
        mPhotoView = rightView;
    }

    public View getLeftView()
    {
        return mLeftView;
    }

    public boolean getIsOn()
    {
        return mIsOn;
    }

    public void setLeftView(View leftView)
    {
        mLeftView = leftView;
    }

    /**
     * 显示左侧ON按钮
     */
    public void showONView()
    {
        int leftViewWidth = getLeftViewWidth();
        int oldScrollX = getScrollX();
        // Acts only from the closed position; calls made while mid-slide or already open do
        // nothing.
        if (oldScrollX == 0)
        {
            // smoothScrollTo takes a relative distance, so -75 applied from 0 ends at -75.
            smoothScrollTo(-leftViewWidth);
            mIsOn = true;
            // make the content children visible right away
            setContentChildrenGone(VISIBLE);
        }
    }

    /**
     * 显示右侧OFF按钮
     */
    public void showOFFView()
    {
        int leftViewWidth = getLeftViewWidth();
        int oldScrollX = getScrollX();
        // Acts only when fully open; scrolling by plus the width from minus the width ends at 0.
        if (oldScrollX == -leftViewWidth)
        {
            smoothScrollTo(leftViewWidth);
            mIsOn = false;
            // hide the content children right away
            setContentChildrenGone(GONE);
        }
    }

    private void smoothScrollTo(int dx)
    {
        // startScroll takes a start and a delta; the 500 ms animation advances only as
        // computeScroll runs on each redraw that invalidate starts.
        int duration = 500;
        int oldScrollX = getScrollX();
        mScroller.startScroll(oldScrollX, getScrollY(), dx, getScrollY(),
                duration);
        invalidate();
    }

    private void setChildrenCache()
    {
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            getChildAt(i).setDrawingCacheEnabled(true);
        }
    }

    private void clearChildrenCache()
    {
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            getChildAt(i).setDrawingCacheEnabled(false);
        }
    }
}
