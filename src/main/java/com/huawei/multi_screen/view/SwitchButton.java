/*
 * Implements an on/off toggle as a horizontally scrolling strip inflated from a layout. scrollX 0
 * is the on position, and maxScrollX, read from the left margin of the strip's first image, is the
 * off position. A click animates to the opposite end through showOnStatus or showOffStatus. Every
 * scroll change feeds setWhiteBoardBackGroud, which fades the strip's third child out and this
 * view's background in, so the colours track the animation frame by frame. The layout needs an
 * ImageView with RelativeLayout params at index 0 and at least three children, or init fails.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.multi_screen.R;
import com.huawei.multi_screen.util.DebugLog;

public class SwitchButton extends HorizontalScrollView
{

	final String TAG = "SwitchButton";

	/**
	 * Logical state, set before the scroll animation starts, so it can lead the visible position.
	 */
	private boolean isOn = true;
	private boolean isCanDragging = false;
	private int lastScrollX = 0;
	private float lastTouchX = 0;
	private int maxScrollX = 0;
	private View whiteBoard;
	private int whiteBoardAlpha = 0;
	private int scrollerViewAlpha = 0;

	public SwitchButton(Context context)
	{
		super(context);
		DebugLog.d(TAG, "SwitchButton(Context context)");
		this.init(context);
	}

	public SwitchButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		DebugLog.d(TAG, "SwitchButton(Context context, AttributeSet attrs)");
		this.init(context);

	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		DebugLog.d(TAG, "SwitchButton(Context context, AttributeSet attrs, int defStyle)");
		this.init(context);

	}

	private void init(Context context)
	{
		this.setHorizontalFadingEdgeEnabled(false);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		// The inflated layout becomes this scroll view's child; later lookups reach it through
		// getChildAt(0).
		mContentView = inflate(context, R.layout.scroller_sub_layout, null);
		this.addView(mContentView);

		// Must run after addView, since it reads the child just added.
		setMaxScrollX();

		setWhiteBoard();

		mContentView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (isOn)
				{
					DebugLog.e(TAG, "is on  : " + getScrollX());
					showOffStatus();
				}
				else if (!isOn)
				{
					DebugLog.e(TAG, "is not  on  : " + getScrollX());
					showOnStatus();
				}
			}

		});
	}

	private void setMaxScrollX()
	{
		maxScrollX = getChildOffBg();

		DebugLog.d(TAG, "maxScrollX  : " + maxScrollX);

	}

	/**
	 * The first image's left margin is the scroll distance between the two states.
	 */
	private int getChildOffBg()
	{
		DebugLog.d(TAG, "getChildOffBG  count : " + getChildCount());
		ViewGroup contentGroup = (ViewGroup) getChildAt(0);
		ImageView whiteImage = (ImageView) contentGroup.getChildAt(0);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) whiteImage.getLayoutParams();
		return param.leftMargin;
	}

	private void setWhiteBoard()
	{
		ViewGroup contentGroup = (ViewGroup) getChildAt(0);

		// The third child of the content is the fading overlay.
		whiteBoard = contentGroup.getChildAt(2);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);

	}

	private void updateDisplay()
	{

		if (lastScrollX > (maxScrollX * 0.6))
		{
			showOffStatus();
		}
		else
		{
			showOnStatus();
		}
	}

	/**
	 * smoothScrollTo animates, and onScrollChanged updates the colours at each step.
	 */
	public void showOnStatus()
	{
		isOn = true;
		smoothScrollTo(0, 0);
	}

	public void showOffStatus()
	{
		isOn = false;
		smoothScrollTo(maxScrollX, 0);
		DebugLog.d(TAG, "showOffStatus : max : " + maxScrollX);
	}

	private boolean checkMove(MotionEvent event)
	{
		return false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// Caches the offset that both alpha helpers read.
		lastScrollX = getScrollX();
		DebugLog.d(TAG, " onScrollChanged  -- scoll X  : " + getScrollX());
		setWhiteBoardBackGroud(lastScrollX);

		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void scrollTo(int x, int y)
	{
		DebugLog.d(TAG, " scrollTo  x  : " + x);
		super.scrollTo(x, y);
	}

	/**
	 * Overlay alpha is 255 minus 2.5 per scrolled pixel, and this view's background alpha is 2.5
	 * per pixel, so at scrollX 40 they are 155 and 100; values outside 0..255 are not applied. At
	 * or below 0 the overlay shows over a transparent background; at or beyond maxScrollX it is
	 * hidden over an opaque one.
	 */
	private void setWhiteBoardBackGroud(int scrollX)
	{
		if (whiteBoard == null)
		{
			setWhiteBoard();
		}
		if (isOn)
		{
			whiteBoardAlpha = getWhiteAlphaValue();
			if ((whiteBoardAlpha >= 0) && (whiteBoardAlpha <= 255))
			{
				whiteBoard.setBackgroundColor(Color.argb(whiteBoardAlpha, 0xF5, 0xF5, 0xF5));
			}

			scrollerViewAlpha = getScrollViewAlpha();
			if ((scrollerViewAlpha >= 0) && (scrollerViewAlpha <= 255))
			{
				this.setBackgroundColor(Color.argb(scrollerViewAlpha, 0xF5, 0xF5, 0xF5));
			}

			DebugLog.d(TAG, "setWhiteBoardBackGroud ------ isON : " + "scrollalpha :" + scrollerViewAlpha
					+ " whiteBoardAlpha : " + whiteBoardAlpha);
		}
		else
		{
			// The overlay is made visible again before recolouring, because a stop at maxScrollX
			// sets it GONE.
			if (whiteBoard.getVisibility() != View.VISIBLE)
			{
				whiteBoard.setVisibility(View.VISIBLE);
			}

			whiteBoardAlpha = getWhiteAlphaValue();
			if ((whiteBoardAlpha >= 0) && (whiteBoardAlpha <= 255))
			{
				whiteBoard.setBackgroundColor(Color.argb(whiteBoardAlpha, 0xF5, 0xF5, 0xF5));
			}

			scrollerViewAlpha = getScrollViewAlpha();
			if ((scrollerViewAlpha >= 0) && (scrollerViewAlpha <= 255))
			{
				this.setBackgroundColor(Color.argb(scrollerViewAlpha, 0xF5, 0xF5, 0xF5));
			}

			DebugLog.d(TAG, "setWhiteBoardBackGroud ------ is OFF " + "scrollalpha :" + scrollerViewAlpha
					+ " whiteBoardAlpha : " + whiteBoardAlpha);
		}

		if (scrollX <= 0)
		{
			if (whiteBoard.getVisibility() == View.GONE)
			{
				whiteBoard.setVisibility(View.VISIBLE);
			}
			this.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
		else if (scrollX >= maxScrollX)
		{
			if (whiteBoard.getVisibility() == View.VISIBLE)
			{
				whiteBoard.setVisibility(View.GONE);
			}
			this.setBackgroundColor(Color.argb(255, 0xF5, 0xF5, 0xF5));

		}
	}

	private int getWhiteAlphaValue()
	{
		// Reaches 0 at 102 px, where 102 * 2.5 is exactly 255.
		return 255 - Math.round((float) ((lastScrollX) * 2.5));// 100/40
	}

	private int getScrollViewAlpha()
	{
		return Math.round((float) ((lastScrollX) * 2.5));// 100/40
	}

	private View mContentView;

	public boolean getIsOn()
	{
		return isOn;
	}

	public float getLastTouchX()
	{
		return lastTouchX;
	}

	public int getLastScrollX()
	{
		return lastScrollX;
	}

	public int getMaxScrollX()
	{
		return maxScrollX;
	}

	public View getContentView()
	{
		return mContentView;
	}
}
