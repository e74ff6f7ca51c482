/*
 * Shows a popup that lists devices, one button per device, and passes the tapped device to a
 * registered listener. The constructor stores the list and then builds the content view once. The
 * cancel button and the background area both dismiss the popup. In landscape the popup is half the
 * screen width; otherwise it fills the width, and its height wraps the list.
 */
package com.huawei.remote.client.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.remote.client.activity.R;
import com.huawei.remote.liveroom.DeviceInfo;

import java.util.List;

public class DMRListPopupWindow extends PopupWindow {
	private Context				mContext;
	private LayoutInflater		mInflater;
	private ListView			mListView;
	private Button				buttonCancel;
	private LinearLayout		alphaBG;


	private List<DeviceInfo>			mDMRDevices;

	public DMRListPopupWindow(Context context, List<DeviceInfo> devices) {
		super(context);

		mContext = context;

		// Must be set before initContentView runs, because that method hands this same list to the
		// adapter.
		mDMRDevices = devices;

		initContentView();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void initContentView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup rootView = (ViewGroup) mInflater.inflate(
				R.layout.play_to_other_device_view, null, true);
		buttonCancel = (Button) rootView.findViewById(R.id.button_cancel);
		alphaBG = (LinearLayout) rootView.findViewById(R.id.alpha_bg);
		mListView = (ListView) rootView.findViewById(R.id.dmr_list);
		mListView.setAdapter(new DMRListAdapter(mDMRDevices));

		buttonCancel.setOnClickListener(dismissClickListener);
		alphaBG.setOnClickListener(dismissClickListener);
		
		setContentView(rootView);

        // 横屏时占屏幕宽度的一半，竖屏时铺满
        int orientation = mContext.getResources().getConfiguration().orientation;
        // The half width is in pixels. For example, a display 1920 pixels wide in landscape gives
        // a width of 960.
        int width = (orientation == Configuration.ORIENTATION_LANDSCAPE)?(mContext.getResources().getDisplayMetrics().widthPixels / 2):
            (ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		setFocusable(true);
		setTouchable(true);
		
		BitmapDrawable drawable = new BitmapDrawable();
		setBackgroundDrawable(drawable);
		
		setOutsideTouchable(false);
		
		setAnimationStyle(R.style.PopupAnimation);
	}
	
	/**
	 * Shared by the cancel button and the background, so a tap on either closes the popup the same
	 * way.
	 */
	private View.OnClickListener dismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private final class DMRListAdapter extends BaseAdapter {
		private List<DeviceInfo> dmrs;

		private DMRListAdapter(List<DeviceInfo> devs) {
			this.dmrs = devs;
		}

		@Override
		public int getCount() {
			return (this.dmrs == null) ? 0 : this.dmrs.size();
		}

		@Override
		public Object getItem(int position) {
			return (this.dmrs == null) ? null : this.dmrs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// A null list or null entry gives -1. Otherwise the device ID must be a decimal
			// number, or Long.parseLong throws NumberFormatException.
			return (this.dmrs == null || this.dmrs.get(position) == null) ? -1
					: Long.parseLong(this.dmrs.get(position).getDeviceId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row gets
			// its own button and listener.
			View rootview = mInflater.inflate(R.layout.play_to_other_device_item, parent, false);
			Button deviceItem = (Button) rootview.findViewById(R.id.item_device);
			deviceItem.setText(dmrs.get(position).getName());
			// The tag carries the DeviceInfo, so the click handler can hand it on without knowing
			// the position.
			deviceItem.setTag(this.getItem(position));
			deviceItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the popup is
					// shown still receives selections.
					if (mListener != null) {
						mListener.onSelected((DeviceInfo)v.getTag());
					}
				}
			});
			return rootview;
		}

	}
	
	public interface DMRListPopupWidowListener {
		public void onSelected(DeviceInfo dmr);
	}
	
	private DMRListPopupWidowListener mListener;

	public void setDMRListPopupWidowListener(DMRListPopupWidowListener listener) {
		this.mListener = listener;
	}
}
