/*
 * A full-screen frame that stacks a black left panel under a SlideCoverView and routes each touch
 * to one of them. The cover is created in the constructor, but it is initialized with the frame's
 * width and added on top only in run(). run() is posted, so it reads getWidth() on a later pass
 * instead of in the constructor. dispatchTouchEvent chooses the target from the gesture's down
 * position, the cover's state and the tab. The targets are the left panel, the normal child
 * dispatch (with onTouchEvent forwarding unclaimed events to the cover), or the cover's content
 * directly.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.multi_screen.util.DebugLog;

public class SlideView extends FrameLayout implements Runnable {
	private SlideCoverView mainView;
	private FrameLayout leftMainView;
	private int currentViewTab = 0;

	private float lastTouchX = 0;
	String TAG = "SlideView";

	public SlideView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		leftMainView = new FrameLayout(context);
		leftMainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts hidden; transToLeft and showLeftMainView reveal it.
		leftMainView.setVisibility(View.INVISIBLE);
		leftMainView.setBackgroundColor(Color.BLACK);
		addView(leftMainView);

		mainView = new SlideCoverView(context);
		mainView.setEnabled(false);
		post(this);
	}

	@Override
	public void run() {
		mainView.initLKCoverView(getWidth());
		addView(mainView);
	}

	public FrameLayout getLeftMainView() {
		return leftMainView;
	}

	public FrameLayout getMainContentView() {
		return mainView.getContentView();
	}

	public SlideCoverView getMainView() {
		return mainView;
	}

	public void resetShow() {
		transToLeft();
	}

	/**
	 * 移动视图到左边
	 */
	public void transToLeft() {
		leftMainView.setVisibility(View.VISIBLE);
		mainView.showLeftMainView();

	}

	public void hideLeftMainView() {
		leftMainView.setVisibility(View.INVISIBLE);
	}

	public void showLeftMainView() {
		leftMainView.setVisibility(View.VISIBLE);
	}

	public void setCurrentViewTab(int viewTab) {
		this.currentViewTab = viewTab;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		// 手指按下时
		case MotionEvent.ACTION_DOWN:
			// Only downs update the origin; later events of the gesture are compared against it.
			lastTouchX = ev.getX();
			mainView.lastTouchX = lastTouchX;
			break;
		}

		// With the left side shown, a gesture that went down inside the strip belongs wholly to
		// the left panel.
		if (mainView.isLeftShow() && lastTouchX < mainView.getLeftShowEndPoint()) {
			leftMainView.dispatchTouchEvent(ev);
			return true;
		} else if ((mainView.isLeftShow() && lastTouchX > mainView.getLeftShowEndPoint()) || (!mainView.isLeftShow() && currentViewTab == 1 && (ev.getX() - lastTouchX) > 100) || (!mainView.isLeftShow() && currentViewTab == 0)) {
			DebugLog.d(TAG, " dispatchTouchEvent  -----  is left show !!!! ");
			return super.dispatchTouchEvent(ev);
		}
		// 自己不处理。分发到子节点
		else {
			// Skips the cover's scrolling entirely, for example on tab 2, or on tab 1 before a 100
			// px rightward drag.
			mainView.getContentView().dispatchTouchEvent(ev);
			return true;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DebugLog.d(TAG, " onTouchEven  -----");
		// The cover's result is ignored and every event is claimed, so this frame keeps receiving
		// the gesture.
		mainView.onTouchEvent(event);
		return true;
	}

}
