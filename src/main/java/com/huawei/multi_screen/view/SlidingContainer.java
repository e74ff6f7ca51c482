/*
 * A RelativeLayout that places a left view under a SlidingView and forwards show, tab, listener
 * and content calls to that SlidingView.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.multi_screen.bean.Constance;

public class SlidingContainer extends RelativeLayout {

	/**
	 * Field initializers run after the super constructor, so getContext() is already set here.
	 */
	private SlidingView mSlidingView = new SlidingView(getContext());

	public SlidingContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlidingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingContainer(Context context) {
		super(context);
	}

	public void addViews(View leftView, View[] centerView) {
		// The left view is added first, so the sliding view added afterwards draws on top of it.
		setLeftView(leftView);
		setContentView(centerView);
	}

	public void setLeftView(View leftView) {
		// Width is 85% of Constance.SCREEN_WIDTH, which must already be set when this runs.
		RelativeLayout.LayoutParams behindParams = new RelativeLayout.LayoutParams((int) ((Constance.SCREEN_WIDTH) * 0.85), LayoutParams.MATCH_PARENT);
		addView(leftView, behindParams);
		mSlidingView.setLeftView(leftView);
	}

	public void setContentView(View[] centerView) {
		RelativeLayout.LayoutParams aboveParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Places the sliding view 32 px left of the container's left edge.
		aboveParams.leftMargin = -32;
		// Each call adds the same SlidingView, so this may run only once per container; Android
		// rejects adding a view that already has a parent.
		addView(mSlidingView, aboveParams);
		mSlidingView.setContentView(centerView);
		mSlidingView.invalidate();
	}

	public void showLeftView() {
		mSlidingView.showLeftView();
	}

	public void showRightView() {
		mSlidingView.showRightView();
	}

	public boolean getIsLeftShow() {
		return mSlidingView.getIsmIsLeftShow();
	}

	public boolean getIsRightShow() {
		return mSlidingView.getIsmIsRightShow();
	}

	public void changeContentView(int id) {
		mSlidingView.changeContentView(id);
	}

	public void setCurrentTab(int currentTabID) {
		mSlidingView.setCurrentTab(currentTabID);

	}

	public void setOnSlidingListener(SlidingView.OnSlidingListener listener) {
		mSlidingView.setOnSlidingListener(listener);

	}

	public void setRemoteTabDragId(boolean dragId) {
		mSlidingView.setRemoteTabDragId(dragId);
	}

	public void setOnDragListener(SlidingView.onDragListener listener) {
		mSlidingView.setOnDragListener(listener);
	}
}
