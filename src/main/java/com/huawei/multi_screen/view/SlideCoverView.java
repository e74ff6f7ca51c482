/*
 * A horizontally scrolling cover that slides a black page between two resting positions. At scroll
 * 0 a strip leftShowEndPoint wide on the left shows whatever lies behind it. At scroll
 * leftShowEndPoint the page covers the screen. initLKCoverView must run first: it builds a
 * horizontal strip holding contentView behind a left margin, then posts run() so the view first
 * settles at the left position. On release, touch handling snaps the cover left or right, or
 * starts the camera after a leftward swipe. Every scroll change updates the alpha of the last
 * child of contentView, so the cover darkens the farther it is pulled open.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.huawei.multi_screen.util.DebugLog;
import com.huawei.multi_screen.util.Util;

public class SlideCoverView extends HorizontalScrollView implements Runnable {
	private LinearLayout contentLayout;
	private FrameLayout contentView;
	private int pageWidth;
	/**
	 * Both the scroll position of the covering state and the width of the revealed strip.
	 * setPageWidth derives it as 85% of the page width plus one.
	 */
	private int leftShowEndPoint;
	/**
	 * Set on each down and cleared when a down lands in the revealed strip; it is only read back
	 * through isDraging().
	 */
	private boolean isDraging = false;
	/**
	 * Down position of the current gesture, compared against later events. SlideView also writes
	 * it before dispatching, so both views use the same origin.
	 */
	public float lastTouchX = 0;
	int lastScrollX = 0;

	/**
	 * Armed by checkMove during a leftward drag on tab 0 while the cover is shown, and consumed on
	 * release; every snap clears it.
	 */
	private boolean isOpenCamera = false;
	/**
	 * Tab index: 0 allows the camera swipe, and 2 blocks drag scrolling while the cover is shown.
	 */
	private int currentViewTab = 0;
	/**
	 * Only the first accepted move in this view's lifetime jumps the scroll; the flag is never set
	 * back.
	 */
	private boolean isFirst = true;

	/**
	 * Holds the target state, set before the smooth scroll starts, so it can read true while the
	 * animation is still running.
	 */
	private boolean isLeftShow = false;

	private Context mContext;

	private String TAG = "SlideCoverView";
	/**
	 * Resolved lazily as the last child of contentView and cached, so the overlay must be added
	 * last and before the first scroll change.
	 */
	private View blackBoard;
	private int blackBoardAlphaValue = 0;

	public SlideCoverView(Context context) {
		super(context);
		mContext = context;
		// Fading edges and scroll bars are turned off so nothing is drawn over the cover's edges.
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		contentLayout = new LinearLayout(context);

		// Created here but sized and placed only in initLKCoverView.
		contentView = new FrameLayout(context);
	}

	public SlideCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initLKCoverView(int pageWidth) {
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		// setPageWidth has to run before the layout params are built, because both widths below
		// use leftShowEndPoint. With a page width of 1080, the strip is 919 + 1080 = 1999 wide and
		// contentView gets a 919 left margin.
		this.setPageWidth(pageWidth);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(leftShowEndPoint + pageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(lp);
		this.addView(contentLayout);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = leftShowEndPoint;
		contentView.setLayoutParams(params);
		contentView.setBackgroundColor(Color.BLACK);

		contentLayout.addView(contentView);
		// Deferred to a later pass of the message loop so the first scroll to 0 runs after this
		// view has its content attached.
		post(this);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Runs for both smooth scrolls and finger drags, so the overlay follows every position
		// change.
		lastScrollX = this.getScrollX();
		setBlackBoardBackGroud(lastScrollX);
	}

	@Override
	public void run() {
		showLeftMainView();
	}

	public LinearLayout getContentLayout() {
		return this.contentLayout;
	}

	public FrameLayout getContentView() {
		return contentView;
	}

	public boolean isLeftShow() {
		return isLeftShow;
	}

	/**
	 * 视图切换到左边
	 * 
	 */
	public void showLeftMainView() {
		// Clearing isOpenCamera disarms any pending camera swipe when the view is moved
		// programmatically.
		isLeftShow = true;
		isOpenCamera = false;
		this.smoothScrollTo(0, 0);
	}

	/**
	 * 视图切换到右边
	 * 
	 */
	public void showRightMainView() {
		isLeftShow = false;
		isOpenCamera = false;
		this.smoothScrollTo(leftShowEndPoint, 0);
	}

	/**
	 * 更新视图的状态
	 * 
	 */
	public void updateDisplay() {
		int scrollx = this.getScrollX();
		// Threshold is 60% of leftShowEndPoint. With 919 the threshold is 551.4, so scroll 600
		// snaps right and scroll 500 snaps left.
		if (scrollx > leftShowEndPoint * 0.6) {
			showRightMainView();
		} else {
			showLeftMainView();
		}
	}

	private int getBlackBoardAlphaValue() {
		// Integer division halves the remaining distance. With 919: left shown at scroll 0 gives
		// 459 - 30 = 429; cover shown at scroll 919 gives 0. Near the closed position the
		// left-shown value can go negative (scroll 900 gives 9 / 2 - 30 = -21).
		return isLeftShow() ? (leftShowEndPoint - lastScrollX) / 2 - 30 : (leftShowEndPoint - lastScrollX) / 2;
	}

	@Override
	// des:处理触屏事件
	public boolean onTouchEvent(MotionEvent ev) {
		boolean s;
		DebugLog.d(TAG, " onTouchEvent  -----  Action : " + ev.getAction() + "  X  : " + ev.getX() + " lastTouchX : " + lastTouchX);
		switch (ev.getAction()) {// 得到当前的动作
		case MotionEvent.ACTION_DOWN:// 更新一些开始信息
			lastTouchX = ev.getX();
			DebugLog.d(" touch X:", " touch X:" + lastTouchX + "lastScrollX : " + lastScrollX);
			isDraging = true;

			// When the left side is shown, a down inside the revealed strip returns false so this
			// view does not take the gesture.
			if (isLeftShow && lastTouchX < leftShowEndPoint) {
				DebugLog.d(" scroll X:", " scroll X: is not Dragging");
				isDraging = false;
				return false;

			}
			break;
		case MotionEvent.ACTION_UP:
			DebugLog.d("SlideCoverView", "----------------- >>  action_up !!!");
			// A tap on the visible cover edge closes it. The exact float comparison with the down
			// x means any finger movement turns this into a drag instead.
			if (isLeftShow && lastTouchX > leftShowEndPoint && lastTouchX == ev.getX()) {
				showRightMainView();
				return false;
			}

			// 判断是否启动
			// 如果启动相机
			if (!isLeftShow() && isOpenCamera && (lastTouchX - 100) > ev.getX()) {
				isOpenCamera = false;
				if (currentViewTab == 0) {
					Util.startCameraWithPush(mContext);
				}
				DebugLog.d("LKCoverView", "开启相机.." + getScrollX());
				return false;
			}

			// Every other release snaps to the nearer state. Returning before super keeps the base
			// class's release handling from deciding the final position.
			updateDisplay();
			return false;

		case MotionEvent.ACTION_MOVE:
			// Moves that checkMove refuses never reach super, so no drag scroll happens for them.
			if (!checkMove(ev)) {
				DebugLog.d("Action_move", " ---leftShowEndPoint ----- touch X : " + lastTouchX);
				return false;
			} else {
				if (isFirst) {
					// Jumps relative to the page width: with 1080 and the finger at 900, it
					// scrolls to 180.
					int x = (int) (pageWidth - ev.getX());

					this.smoothScrollTo(x, 0);

					isFirst = false;
					return true;
				}
			}
			break;
		}
		// Downs and accepted moves go to the base class for normal drag scrolling.
		s = super.onTouchEvent(ev);
		return s;
	}

	private boolean checkMove(MotionEvent ev) {
		int scrollx = this.getScrollX();
		DebugLog.e(" scroll X:", " scroll X:" + scrollx);
		// Example: down at 500, move to 350 gives 400 > 350, so the camera is armed and the move
		// is refused. When the cover is shown on tab 2, every move is refused.
		if (!isLeftShow() && (lastTouchX - 100) > ev.getX() && currentViewTab == 0) {
			isOpenCamera = true;
			return false;
		} else if (isLeftShow() || currentViewTab != 2) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		DebugLog.d(TAG, " dispatchTouchEvent  -----");
		// The direct call's result is discarded; it lets the intercept logic see every event,
		// including ones the normal dispatch may not pass to it.
		this.onInterceptTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		DebugLog.d(TAG, " onInterceptTouchEvent  -----");
		boolean flag;
		switch (ev.getAction()) {// 得到当前的动作
		case MotionEvent.ACTION_MOVE:
			// Every move is intercepted, so child views never receive drags.
			flag = true;
			break;
		default:
			flag = super.onInterceptTouchEvent(ev);
			break;
		}
		return flag;
	}

	public void setPageWidth(int width) {
		pageWidth = width;
		// Example: width 1080 gives (int) 918.0 + 1 = 919.
		leftShowEndPoint = (int) (width * 0.85) + 1;
	}

	public boolean isDraging() {
		return isDraging;
	}

	public void setDraging(boolean isDraging) {
		this.isDraging = isDraging;
	}

	public int getLeftShowEndPoint() {
		return leftShowEndPoint;
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getLastScrollX() {
		return lastScrollX;
	}

	public void setCurrentViewTab(int currentViewTab) {
		this.currentViewTab = currentViewTab;
	}

	/**
	 * 设置渐变背景
	 * 
	 * @param lastScrollX
	 */
	private void setBlackBoardBackGroud(int lastScrollX) {
		if (blackBoard == null) {
			blackBoard = this.getContentView().getChildAt(this.getContentView().getChildCount() - 1);
		}
		if (this.isLeftShow()) {
			// Capped at 255, and negative values are skipped, which leaves the previous color in
			// place.
			blackBoardAlphaValue = Math.min(getBlackBoardAlphaValue(), 255);
			if (blackBoardAlphaValue >= 0) {
				blackBoard.setBackgroundColor(Color.argb(blackBoardAlphaValue, 0, 0, 0));
			}
			DebugLog.d(TAG, "onScrollChanged ------ isLeft");
		} else {
			if (blackBoard.getVisibility() != View.VISIBLE) {
				blackBoard.setVisibility(View.VISIBLE);
			}
			blackBoardAlphaValue = getBlackBoardAlphaValue();
			// No upper cap here: values above 192 are not applied at all.
			if (blackBoardAlphaValue <= 192) {// 如果背景小于75%的渐变黑色
				blackBoard.setBackgroundColor(Color.argb(blackBoardAlphaValue, 0, 0, 0));
			}
			DebugLog.d(TAG, "onScrollChanged ------ is right !!!");
		}
		// At or past the covering position the overlay is hidden; otherwise a GONE overlay is made
		// visible again.
		if (lastScrollX >= leftShowEndPoint) {
			if (blackBoard.getVisibility() == View.VISIBLE) {
				blackBoard.setVisibility(View.GONE);
			}
		} else {
			if (blackBoard.getVisibility() == View.GONE) {
				blackBoard.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

}
