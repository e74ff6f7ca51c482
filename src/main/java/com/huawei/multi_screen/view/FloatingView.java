/*
 * A draggable image view whose window position and alpha are driven through WindowManager, using
 * layout params taken from the application object. The window follows the finger and snaps to an
 * edge on release. A release within 10 pixels of the press counts as a click. After a drag, a
 * delayed message restores the normal background, and a repeating message then fades the alpha
 * toward 0.4.
 */
package com.huawei.multi_screen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.huawei.multi_screen.MultiScreenApplication;
import com.huawei.multi_screen.activity.SettingTab;

import java.lang.reflect.Field;

@SuppressLint("HandlerLeak")
public class FloatingView extends ImageView {

	private static final int MSG_RESUME_BACKGROUND = 1;
	private static final int MSG_TRANSITION_BACKGROUND = 2;
	private static final int TIME_RESUME_BACKGROUND = 4000;

	private int normal_background_id = 0;
	private int pressed_background_id = 0;
	/**
	 * Kept in step by the setBackgroundResource override, so the resume message can tell whether
	 * the normal background is already showing.
	 */
	private int current_background_id = 0;
	/**
	 * touch_x and touch_y hold the finger's offset inside the view at the press, raw_x and raw_y
	 * hold the latest screen point, and down_x and down_y hold the press point used for click
	 * detection.
	 */
	private float touch_x;
	private float touch_y;
	private float raw_x;
	private float raw_y;
	private float down_x;
	private float down_y;
	private WindowManager wm = (WindowManager) getContext()
			.getApplicationContext().getSystemService("window");
	/**
	 * These params are changed in place and pushed to the window with updateViewLayout.
	 */
	private WindowManager.LayoutParams wmParams = ((MultiScreenApplication) getContext()
			.getApplicationContext()).getMyWmParams();
	private int statusbar_height;
	private Context mContext;
	private OnClickListener mClickListener;

	public FloatingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FloatingView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		statusbar_height = getStatusBarHeight();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESUME_BACKGROUND:
				if (current_background_id != normal_background_id) {
					if (!SettingTab.getFloatingViewStatus()) {
						wmParams.alpha = 0.4f;
					} else {
						wmParams.alpha = 0.95f;
						setBackgroundResource(normal_background_id);
						wm.updateViewLayout(FloatingView.this, wmParams);
						mHandler.sendEmptyMessageDelayed(
								MSG_TRANSITION_BACKGROUND, 40);
					}
				}
				break;
			case MSG_TRANSITION_BACKGROUND:
				// Fade example: from 0.95, alpha drops 0.05 every 40 ms tick, so it takes about 11
				// ticks (roughly 440 ms) to reach 0.4.
				if (wmParams.alpha > 0.4f) {
					wmParams.alpha -= 0.05f;
					wm.updateViewLayout(FloatingView.this, wmParams);
					mHandler.sendEmptyMessageDelayed(MSG_TRANSITION_BACKGROUND,
							40);
				}
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		raw_x = event.getRawX();
		// Subtracting the status bar height puts raw_y in the same space as the y written to
		// wmParams.
		raw_y = event.getRawY() - statusbar_height;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_x = event.getX();
			touch_y = event.getY();
			down_x = raw_x;
			down_y = raw_y;
			// A press cancels any pending resume and fade and shows the window fully opaque with
			// the pressed background.
			if (mHandler.hasMessages(MSG_RESUME_BACKGROUND)) {
				mHandler.removeMessages(MSG_RESUME_BACKGROUND);
			}
			mHandler.removeMessages(MSG_TRANSITION_BACKGROUND);
			wmParams.alpha = 1.0f;
			updateViewPosition();
			setBackgroundResource(pressed_background_id);
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			attachLeftOrRightEdge();

			touch_y = 0;
			touch_x = 0;
			// Movement under 10 pixels on both axes, e.g. a press at (100,200) and a release at
			// (106,195), counts as a click; the edge snap has already run by then.
			if ((Math.abs(down_x - raw_x) < 10)
					&& (Math.abs(down_y - raw_y) < 10)) {
				// down and up on the same position, it is view being clicked
				setBackgroundResource(normal_background_id);
				if (null != mClickListener) {
					mClickListener.onClick(this);
				}
				break;
			}
			if (mHandler.hasMessages(MSG_RESUME_BACKGROUND)) {
				mHandler.removeMessages(MSG_RESUME_BACKGROUND);
			}
			// After a real drag, the resume fires 4000 ms after the latest release.
			mHandler.sendEmptyMessageDelayed(MSG_RESUME_BACKGROUND,
					TIME_RESUME_BACKGROUND);
			break;
		}
		return true;
	}

	private void updateViewPosition() {
		// Subtracting the touch offset keeps the same point of the view under the finger.
		wmParams.x = (int) (raw_x - touch_x);
		wmParams.y = (int) (raw_y - touch_y);
		wm.updateViewLayout(this, wmParams);
	}

	private void attachLeftOrRightEdge() {
		// On a screen 1920 pixels high, a raw_y below 320 pins to the top and a raw_y above 1600
		// minus the status bar pins to the bottom; otherwise x goes to 0 or the full width
		// depending on which half the finger is in.
		if (raw_y < getResources().getDisplayMetrics().heightPixels / 6) {
			wmParams.x = (int) (raw_x - touch_x);
			wmParams.y = 0;
		} else if (raw_y > getResources().getDisplayMetrics().heightPixels * 5
				/ 6 - statusbar_height) {
			wmParams.x = (int) (raw_x - touch_x);
			wmParams.y = getResources().getDisplayMetrics().heightPixels;
		} else if (raw_x < getResources().getDisplayMetrics().widthPixels / 2) {
			wmParams.x = 0;
			wmParams.y = (int) (raw_y - touch_y);
		} else {
			wmParams.x = getResources().getDisplayMetrics().widthPixels;
			wmParams.y = (int) (raw_y - touch_y);
		}

		wm.updateViewLayout(this, wmParams);
	}

	/*
	 * ATTENTION! need to re-implement onClick interface as it's called when
	 * touch up
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The listener is only stored here, so clicks come solely from the touch-up test in
		// onTouchEvent.
		mClickListener = l;
	}

	public void setNormalAndPressedBackground(int normalID, int pressedID) {
		normal_background_id = normalID;
		pressed_background_id = pressedID;

		setBackgroundResource(normal_background_id);
	}

	public int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Integer integer = null;
		int statusBarHeight = 0;
		try {
			// Looks up the internal status_bar_height dimension id by reflection; any failure is
			// printed and the height stays 0.
			c = Class.forName("com.android.internal.R$dimen");
			Field field = c.getField("status_bar_height");
			obj = c.newInstance();
			integer = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(integer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		current_background_id = resid;
	}

}
