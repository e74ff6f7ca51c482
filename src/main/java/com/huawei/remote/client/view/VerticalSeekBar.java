package com.huawei.remote.client.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The remote's upright volume bar: the upright seek bar of ttshare.ui.view (bottom 0, top the
 * maximum; the same bar the players' ttshare.ui.VerticalSeekBar stands on) with a listener of its
 * own that is told of this bar.
 */
public class VerticalSeekBar extends com.huawei.android.ttshare.ui.view.VerticalSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mOwnListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mOwnListener = listener;
	}

	@Override
	protected void notifyProgressChanged(int progress, boolean fromUser) {
		super.notifyProgressChanged(progress, fromUser);
		if (mOwnListener != null) {
			mOwnListener.onProgressChanged(this, progress, fromUser);
		}
	}

	@Override
	protected void notifyStartTracking() {
		super.notifyStartTracking();
		if (mOwnListener != null) {
			mOwnListener.onStartTrackingTouch(this);
		}
	}

	@Override
	protected void notifyStopTracking() {
		super.notifyStopTracking();
		if (mOwnListener != null) {
			mOwnListener.onStopTrackingTouch(this);
		}
	}
}
