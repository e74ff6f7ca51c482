/*
 * Shows a list of devices in a popup window and reports which one the user taps. The constructor
 * stores the context and the device list, and initContentView then inflates the layout, attaches
 * an inner adapter that turns each device into a button, and wires the cancel button and the
 * background area to close the window. A selection goes to the listener set through
 * setDMRListPopupWidowListener. That listener is read at click time, so it may be set after
 * construction. The click handler does not dismiss the popup itself.
 */
package com.huawei.android.ttshare.ui.popup;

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

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.device.Device;

import java.util.List;

public class DMRListPopupWindow extends PopupWindow {

    private List<Device> mDMRDevices;
    private ListView mListView;
    private Context mContext;
    private LayoutInflater mInflater;
    private Button buttonCancel;
    private LinearLayout alphaBG;
    private DMRListPopupWidowListener mListener;

    public DMRListPopupWindow(Context context, List<Device> dmrList) {
        super(context);
        mContext = context;
        mDMRDevices = dmrList;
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
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup contentView = (ViewGroup) mInflater.inflate(R.layout.play_to_other_device_view, null, true);
        buttonCancel = (Button) contentView.findViewById(R.id.button_cancel);
        alphaBG = (LinearLayout) contentView.findViewById(R.id.alpha_bg);

        mListView = (ListView) contentView.findViewById(R.id.dmr_list);
        mListView.setAdapter(new DMRListAdapter(mDMRDevices));

        buttonCancel.setOnClickListener(dismissClickListener);
        alphaBG.setOnClickListener(dismissClickListener);
        setContentView(contentView);

        // In landscape the popup takes half the screen width
        int width = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? mContext
                        .getResources().getDisplayMetrics().widthPixels / 2
                : LinearLayout.LayoutParams.MATCH_PARENT;
        // Example: a landscape screen 1920 pixels wide gives a width of 960, while in portrait the
        // window fills the whole width.
        setWidth(width);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // An empty BitmapDrawable gives the window a background that is not null but draws
        // nothing.
        setBackgroundDrawable(new BitmapDrawable());
        // Outside touches are not used to close the window; with the height at MATCH_PARENT, the
        // alpha background area serves as the tap-to-close region instead.
        setOutsideTouchable(false);

        setAnimationStyle(R.style.PopupAnimation);
    }

    /**
     * Adapts the same list object passed to the constructor; a null list yields zero rows, so
     * getView is never asked for a row in that case.
     */
    private final class DMRListAdapter extends BaseAdapter {

        private List<Device> dmrs;

        private DMRListAdapter(List<Device> dmrs) {
            this.dmrs = dmrs;
        }

        public int getCount() {
            return (null == dmrs) ? 0 : dmrs.size();
        }

        public Object getItem(int position) {
            return (null == dmrs) ? null : dmrs.get(position);
        }

        public long getItemId(int id) {
            // Returns -1 when the list or the entry is null, and otherwise the device's own ID;
            // for example, an entry whose getDeviceID is 7 has item ID 7.
            return (null == dmrs || null == dmrs.get(id)) ? -1 : dmrs.get(id).getDeviceID();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.play_to_other_device_item, parent, false);
            Button tv = (Button) view.findViewById(R.id.item_device);
            tv.setText(dmrs.get(position).getFriendlyName());
            // The Device is stored on the button as its tag, so the click handler reads the device
            // back from the view instead of capturing the position.
            tv.setTag(getItem(position));
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener set, taps on a device do nothing.
                    if (null != mListener) {
                        mListener.onSelected((Device) v.getTag());
                    }
                }
            });
            return view;
        }

    }

    /**
     * Shared by the cancel button and the background layout, so both only close the window.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            dismiss();
        }
    };

    public interface DMRListPopupWidowListener {
        void onSelected(Device device);
    };

    public void setDMRListPopupWidowListener(DMRListPopupWidowListener listener) {
        mListener = listener;
    }

}
