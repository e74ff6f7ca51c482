/*
 * Hosts one FrameLayout whose children can be swapped, and slides it sideways by changing this
 * view's own scroll offset, so a negative scrollX uncovers a left panel as wide as the registered
 * left view. onInterceptTouchEvent decides when a move becomes a drag. onTouchEvent then follows
 * the finger and, on release, settles open or closed through a Scroller that computeScroll steps
 * frame by frame. A GestureDetector fed from onTouchEvent turns flings into showLeftView or
 * showRightView calls. Each scroll change recolours the container's last child as a dimming layer,
 * and the settled state is reported to the OnSlidingListener, which must be set before touches
 * arrive.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.bean.Constance;
import com.huawei.multi_screen.util.DebugLog;

public class SlidingView extends ViewGroup implements GestureDetector.OnGestureListener
{

	/**
	 * Consulted on every dispatched touch; returning false makes this view swallow the event
	 * without passing it to children or to its own handling.
	 */
	public static interface onDragListener
	{
		public boolean isCanDrag();
	}

	/**
	 * Drag progress callbacks; onSlidingEnd receives whether the left panel ended open and the
	 * current tab value.
	 */
	public static interface OnSlidingListener
	{
		public void onSlidingStart(boolean isLeftView);

		public void onSliding();

		public void onSlidingEnd(boolean isLeftView, int currentTab);
	}

	private static final String TAG = "SlidingView";

	private FrameLayout mContainer;

	private Scroller mScroller;

	private int mTouchSlop;

	private float mLastTouchX;
	private float mLastTouchY;

	private boolean mIsDragging;

	private View mLeftView;
	private View mPhotoView;

	/**
	 * True once the view has settled, or started settling, with the left panel fully open at
	 * scrollX equal to minus the left view width.
	 */
	private boolean mIsLeftShow;

	private boolean mIsRightShow;

	private OnSlidingListener slidingListener;

	private VelocityTracker mVelocityTracker;

	/**
	 * Fling threshold in pixels per second, matching the units of the VelocityTracker (computed
	 * over 1000 ms) and of GestureDetector velocities.
	 */
	private final static int TRACE_VELOCITY = 700;

	private final static int RETRORSE_TRACE_VELOCITY = -700;

	private final static int TRACE_DISTANCE = 100;

	private int currentTab;

	private onDragListener dragListener;

	private GestureDetector gestureDetector;

	public boolean getIsmIsLeftShow()
	{
		return mIsLeftShow;
	}

	public boolean getIsmIsRightShow()
	{
		return mIsRightShow;
	}

	public void setCurrentTab(int currentTab)
	{
		this.currentTab = currentTab;
	}

	public void setOnSlidingListener(OnSlidingListener slidingListener)
	{
		this.slidingListener = slidingListener;
	}

	public void setOnDragListener(onDragListener dragListener)
	{
		this.dragListener = dragListener;
	}

	/**
	 * When false, horizontal drags are not intercepted on the remote client tab while the left
	 * panel is closed.
	 */
	private boolean mRemoteTabCanDrag;
	/**
	 * Last child of the container, looked up lazily; its black background alpha follows the scroll
	 * offset to dim the content.
	 */
	private View blackBoard;
	private int blackBoardAlphaValue;

	public void setRemoteTabDragId(boolean mayBeDrag)
	{
		mRemoteTabCanDrag = mayBeDrag;
	}

	public SlidingView(Context context)
	{
		super(context);
		init();
	}

	public SlidingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public SlidingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		DebugLog.d(TAG, "OnMeasure---------");
		// Only the container is measured, with the same specs this view received, so it fills this
		// view.
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		DebugLog.d(TAG, "onLayout --------- " + "l : " + l + " t : " + t + " r : " + " b : " + b);
		int width = r - l;
		int height = b - t;
		// The container always sits at the origin with this view's size; sliding comes from
		// scrolling this view, not from moving the container.
		mContainer.layout(0, 0, width, height);
	}

	private void init()
	{
		mContainer = new FrameLayout(getContext());
		mContainer.setBackgroundResource(R.drawable.bg_sliding_view);
		mContainer.setPadding(32, 0, 0, 0);
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// super.addView makes the container the sole direct child of this ViewGroup; content goes
		// into the container through setContentView.
		super.addView(mContainer);
		gestureDetector = new GestureDetector(getContext(), this);

	}

	/**
	 * Replaces the container's children with the array in order; blackBoard is cleared so the next
	 * lookup picks the new last child.
	 */
	public void setContentView(View[] views)
	{
		if (mContainer.getChildCount() > 0)
		{
			mContainer.removeAllViews();
		}
		for (int i = 0; i < views.length; i++)
		{
			mContainer.addView(views[i]);
		}
		blackBoard = null;
	}

	/**
	 * Shows the child at showId and sets every other child to GONE; for an index outside the
	 * children getChildAt returns null and the first call fails.
	 */
	public void changeContentView(int showId)
	{
		mContainer.getChildAt(showId).setVisibility(View.VISIBLE);
		for (int i = 0; i < mContainer.getChildCount(); i++)
		{
			if (i != showId)
			{
				mContainer.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void scrollTo(int x, int y)
	{
		super.scrollTo(x, y);
	}

	/**
	 * Runs during drawing; advances the Scroller started by smoothScrollTo and keeps invalidating
	 * while it reports more motion, so each frame moves one step.
	 */
	@Override
	public void computeScroll()
	{
		if (mScroller.isFinished())
		{
			return;
		}
		boolean more = mScroller.computeScrollOffset();
		if (more)
		{
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			if (oldX != x || oldY != y)
			{
				scrollTo(x, y);
			}
			awakenScrollBars();
			invalidate();
		}
	}

	/**
	 * Returning true steals the gesture from children and sends later events to onTouchEvent. A
	 * move qualifies when it passes the touch slop horizontally and is wider than it is tall, e.g.
	 * 20 px across and 5 px down with a slop of 16; on the share tab any vertical travel over 50
	 * px also qualifies.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		DebugLog.d(TAG, "onInterceptTouchEvent---------");
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			DebugLog.d(TAG, "onInterceptTouchEvent--------- acition_down -->>");
			mLastTouchX = x;
			mLastTouchY = y;
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			DebugLog.d(TAG, "onInterceptTouchEvent--------- action_move _--->>");
			// On the remote client tab with the panel closed, drags stay blocked until
			// setRemoteTabDragId(true) is called.
			if (currentTab == Constance.REMOTE_CLIENT_TAB && !mIsLeftShow && !mRemoteTabCanDrag)
			{
				mIsDragging = false;
				break;
			}
			float deltaX = x - mLastTouchX;
			float xDiff = Math.abs(deltaX);
			float yDiff = Math.abs(y - mLastTouchY);
			if ((xDiff > mTouchSlop && xDiff > yDiff) || ((yDiff > 50) && currentTab == Constance.I_SHARE_TAB))
			{
				mIsDragging = true;
				// Re-anchoring on the qualifying move makes onTouchEvent measure from here, so the
				// slop distance is not applied as a jump.
				mLastTouchX = x;
			}
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		DebugLog.d(TAG, "dispatchTouchEvent---------");
		// Returning true marks the event consumed, so neither children nor onTouchEvent see it
		// while dragging is disallowed.
		if (dragListener != null && !dragListener.isCanDrag())
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returning false from ACTION_DOWN declines the gesture, so its later events are not delivered
	 * here; all other paths return true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		DebugLog.d(TAG, "dispatchTouchEvent--------- action : " + event.getAction());

		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		float x = event.getX();
		float y = event.getY();

		int action = event.getAction();
		float deltaX;
		int oldScrollX = getScrollX();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			slidingListener.onSlidingStart(mIsLeftShow);
			// While a settle animation is running, the down is consumed without resetting the
			// touch anchor.
			if (!mScroller.isFinished())
			{
				return true;
			}
			mLastTouchX = x;
			mLastTouchY = y;

			// A touch that starts inside the panel's width while the offset lies between fully
			// open and closed is declined; e.g. with a 400 px panel, scrollX -400 and a touch at x
			// 120 returns false.
			if ((oldScrollX >= -getLeftViewWidth() && oldScrollX <= 0) && (mLastTouchX < getLeftViewWidth()))

			{
				DebugLog.d(TAG, "onTouchEvent--------- action : " + event.getAction() + "oldScrollX : "
						+ oldScrollX);

				return false;
			}
			else if (getScrollX() == getPhotoViewWidth() && mLastTouchX > getLeftViewWidth())
			{
				return false;
			}

			break;
		case MotionEvent.ACTION_MOVE:
			long startTime = System.currentTimeMillis();

			if (mIsDragging)
			{
				// deltaX is positive when the finger moves left, because scroll offsets change
				// opposite to finger motion.
				deltaX = mLastTouchX - x;
				mLastTouchX = x;
				float scrollX = oldScrollX + deltaX;

				// Dragging right from a partly open state clamps the offset to [-leftWidth, 0];
				// e.g. with a 400 px panel, oldScrollX -100 and deltaX -350 give -450, clamped to
				// -400. Each branch keeps the offset from rising above 0.
				if ((deltaX < 0) && (oldScrollX < 0))
				{
					float leftBound = -getLeftViewWidth();
					if (scrollX > 0)
					{
						scrollX = 0;
					}
					else if (scrollX < leftBound)
					{
						scrollX = leftBound;
					}
				}
				else if ((deltaX > 0) && (oldScrollX == 0))
				{
					scrollX = 0;
				}
				else if (scrollX > 0)
				{
					scrollX = 0;
				}

				scrollTo((int) scrollX, getScrollY());

				awakenScrollBars(); // 滑动条显示
				invalidate(); // 这片View需要重绘 --> 触发 dispatDraw()
				slidingListener.onSliding();
			}
			long endTime = System.currentTimeMillis();
			DebugLog.d(TAG, " the moveProcess : " + "It use the time is : " + (endTime - startTime));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (mIsDragging)
			{
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000);

				int velocityX = (int) velocityTracker.getXVelocity();
				DebugLog.d(TAG, "velocityX = " + velocityX);
				// the settle position depends on the scroll offset only
				velocityX = 0;

				int dx;

				// A panel dragged open past half its width settles fully open, otherwise closed;
				// e.g. with a 400 px panel, scrollX -250 is below -200, so dx = -400 - (-250) =
				// -150, while -150 gives dx = 150.
				if (oldScrollX < 0)
				{
					if ((oldScrollX < -getLeftViewWidth() / 2) || (velocityX > TRACE_VELOCITY))
					{
						dx = -getLeftViewWidth() - oldScrollX;
						mIsLeftShow = true;
						mIsRightShow = false;
					}
					else if ((oldScrollX < -getLeftViewWidth() / 2) && (velocityX < RETRORSE_TRACE_VELOCITY))
					{
						dx = -oldScrollX;
						mIsLeftShow = false;
						mIsRightShow = false;
					}
					else
					{
						dx = -oldScrollX;
						mIsLeftShow = false;
						mIsRightShow = false;
					}
				}
				else
				{

					// Offsets at or above 0 settle at the photo view width when past half of it,
					// otherwise at 0.
					if ((oldScrollX > getPhotoViewWidth() / 2) || (velocityX < RETRORSE_TRACE_VELOCITY))
					{
						mIsRightShow = true;
						mIsLeftShow = false;
						dx = getPhotoViewWidth() - oldScrollX;
					}
					else if ((oldScrollX > getPhotoViewWidth() / 2) && (velocityX > TRACE_VELOCITY))
					{
						dx = -oldScrollX;

						mIsRightShow = false;
						mIsLeftShow = false;
					}
					else
					{
						dx = -oldScrollX;
						mIsRightShow = false;
						mIsLeftShow = false;
					}

				}

				// dx is relative to the current offset; listeners hear the end state at the start
				// of the 500 ms animation.
				smoothScrollTo(dx);

				slidingListener.onSlidingEnd(mIsLeftShow, currentTab);

				clearChildrenCache();
			}
			break;
		}
		gestureDetector.onTouchEvent(event);
		if (mVelocityTracker != null)
		{

			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		return true;
	}

	/**
	 * Every offset change, from a drag or a Scroller step, recomputes the overlay's dimming.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		DebugLog.d(TAG, "onScrollChanged -->> scrollX :" + getScrollX());
		setBlackBoardBackGroud(getScrollX());
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Returns 0 until a left view is set, or while it has not been laid out.
	 */
	private int getLeftViewWidth()
	{
		if (mLeftView == null)
		{
			return 0;
		}
		DebugLog.d(TAG, "leftView.getWidth() :--------------- " + mLeftView.getWidth());
		return mLeftView.getWidth();
	}

	private int getPhotoViewWidth()
	{
		if (mPhotoView == null)
		{
			return 0;
		}
		return mPhotoView.getWidth();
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

	public void setLeftView(View leftView)
	{
		mLeftView = leftView;
	}

	/**
	 * Opens the panel only from offset 0 and reports the open state at once. Before layout the
	 * width is 0, so 85% of GlobalVariables.SCREEN_WIDTH is used, e.g. 1080 px gives 918.
	 */
	public void showLeftView()
	{

		float scale = 0.85f;
		int leftViewWidth = getLeftViewWidth();
		if (leftViewWidth == 0)
		{
			leftViewWidth = (int) (GlobalVariables.SCREEN_WIDTH * scale);
		}
		int oldScrollX = getScrollX();
		DebugLog.d(TAG, "showLeft : " + oldScrollX + "leftViewWidth : " + leftViewWidth);
		if (oldScrollX == 0)
		{// not showing
			if (blackBoard == null)
			{
				blackBoard = mContainer.getChildAt(mContainer.getChildCount() - 1);
			}
			blackBoard.setVisibility(View.VISIBLE);
			smoothScrollTo(-leftViewWidth);
			mIsLeftShow = true;
			mIsRightShow = false;
			slidingListener.onSlidingEnd(mIsLeftShow, currentTab);
		}
	}

	/**
	 * Closes by scrolling right by the absolute value of the current offset, which reaches 0 from
	 * any negative offset; a left view must be set.
	 */
	public void showRightView()
	{
		int leftViewWidth = mLeftView.getWidth();
		int oldScrollX = getScrollX();

		if (oldScrollX >= -leftViewWidth)
		{// is showing
			smoothScrollTo(Math.abs(oldScrollX));
			mIsLeftShow = false;
			mIsRightShow = false;

			slidingListener.onSlidingEnd(mIsLeftShow, currentTab);
		}
	}

	/**
	 * Starts a 500 ms Scroller run from the current offset and invalidates, so computeScroll
	 * begins stepping it on the next draw.
	 */
	private void smoothScrollTo(int dx)
	{
		final int duration = 500;
		int oldScrollX = getScrollX();
		mScroller.startScroll(oldScrollX, getScrollY(), dx, getScrollY(), duration);
		mScroller.computeScrollOffset();
		invalidate();
	}

	private void setChildrenCache()
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			child.setDrawingCacheEnabled(true);
		}
	}

	private void clearChildrenCache()
	{
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			child.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Alpha is 192 times the open fraction, e.g. scrollX -200 with a 400 px panel gives 96, and
	 * fully open gives 192. While the left panel is flagged open, negative results are skipped;
	 * otherwise results above 192 are skipped. The overlay is hidden at offsets of 0 or more and
	 * shown at negative ones.
	 */
	private void setBlackBoardBackGroud(int scrollX)
	{
		if (blackBoard == null)
		{
			blackBoard = mContainer.getChildAt(mContainer.getChildCount() - 1);
		}
		if (mIsLeftShow)
		{

			blackBoardAlphaValue = (int) getBlackBoardAlphaValue();
			if (blackBoardAlphaValue >= 0)
			{
				blackBoard.setBackgroundColor(Color.argb(blackBoardAlphaValue, 0, 0, 0));
			}
			DebugLog.d(TAG, "onScrollChanged ------ isLeft : alpha :" + blackBoardAlphaValue + "scroll X :"
					+ scrollX);

		}
		else
		{
			blackBoardAlphaValue = (int) getBlackBoardAlphaValue();
			if (blackBoardAlphaValue <= 192)
			{
				blackBoard.setBackgroundColor(Color.argb(blackBoardAlphaValue, 0, 0, 0));
			}
			DebugLog.d(TAG, "onScrollChanged ------ is right !!! + alpha : " + blackBoardAlphaValue);

		}
		if (scrollX >= 0)
		{
			if (blackBoard.getVisibility() == View.VISIBLE)
			{
				blackBoard.setVisibility(View.GONE);
			}
		}
		else
		{
			if (blackBoard.getVisibility() == View.GONE)
			{
				blackBoard.setVisibility(View.VISIBLE);
			}
		}
	}

	private float getBlackBoardAlphaValue()
	{
		return 192 * ((float) getScrollX() / (-getLeftViewWidth()));
	}

	/**
	 * Only onFling acts on gestures; the other listener methods return false or do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	/**
	 * A rightward fling over 700 px/s opens the closed panel, and a leftward one below -700 closes
	 * it when open. On the share tab, with the panel closed, any other fling that is not fast
	 * leftward only re-reports the closed state.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		DebugLog.d(TAG, "onFling --- >> velocityX : " + velocityX);
		if ((velocityX > TRACE_VELOCITY) && (!mIsLeftShow))
		{
			showLeftView();
		}
		else if ((velocityX < RETRORSE_TRACE_VELOCITY) && (mIsLeftShow))
		{
			showRightView();
		}
		else if ((currentTab == Constance.I_SHARE_TAB) && (velocityX > RETRORSE_TRACE_VELOCITY) && (!mIsLeftShow))
		{
			slidingListener.onSlidingEnd(mIsLeftShow, currentTab);
		}

		return true;
	}
}
