/*
 * A ListView that, while either optional callback reports a push or a re-sort in progress,
 * swallows every touch event except ACTION_UP. Both callbacks are asked on each event, and when
 * neither is set or active, normal list handling applies.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ImageGrid extends ListView {

	public interface IPushListner {
		public boolean isCanPush();
	}

	public interface IChangeSortState {
		public boolean isChanging();
	}

	private IPushListner pushListner;

	private IChangeSortState changeSortState;

	public ImageGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IPushListner getPushListner() {
		return pushListner;
	}

	public void setPushListner(IPushListner pushListner) {
		this.pushListner = pushListner;
	}

	public IChangeSortState getChangeSortState() {
		return changeSortState;
	}

	public void setChangeSortState(IChangeSortState changeSortState) {
		this.changeSortState = changeSortState;
	}

	/*
	 * Consumes every event except ACTION_UP while pushing or re-sorting.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true claims the event without passing it to the list, so it cannot scroll or
		// click items. ACTION_UP still reaches the list, so the list receives the end of the
		// gesture.
		if ((ev.getAction() != MotionEvent.ACTION_UP) && (null != pushListner)
				&& pushListner.isCanPush()) {
			return true;
		}
		if ((ev.getAction() != MotionEvent.ACTION_UP) && (null != changeSortState)
				&& changeSortState.isChanging()) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Only delegates to ListView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
