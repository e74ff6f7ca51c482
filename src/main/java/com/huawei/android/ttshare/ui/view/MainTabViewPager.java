/*
 * A ViewPager that logs each touch event's action and x position through DebugLog at both the
 * dispatch and handling stages, then leaves all behaviour to the base class.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.android.ttshare.util.DebugLog;

public class MainTabViewPager extends ViewPager {
    private String TAG = "IShare.View";
    
	public MainTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The result comes unchanged from the base class, so paging is unaffected; the log label names
	 * lastTouchX and leftShowEndPoint but prints no values for them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    DebugLog.d(TAG, " dispatchTouchEvent  -----  Action : " + ev.getAction() 
                + " X  : " + ev.getX() + " lastTouchX : leftShowEndPoint : ");
	    return super.dispatchTouchEvent(ev);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DebugLog.d(TAG, " onTouchEvent  -----  Action : " + event.getAction() 
                + " X  : " + event.getX() + " lastTouchX : leftShowEndPoint : ");
        
        return super.onTouchEvent(event);
    }
}
