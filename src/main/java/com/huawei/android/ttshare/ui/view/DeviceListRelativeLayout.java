/*
 * Shows the devices found on the network as a grid of icon-and-name tiles, plus two tip images for
 * the no-network and no-device states. Both constructors inflate the layout, find the views and
 * wire the clicks. The grid stays empty until setDeviceList builds an adapter over the caller's
 * list; after that list changes, notifyDeviceListChange redraws the grid. A tile tap reports the
 * tapped item and a tap on either tip asks for network settings, both through the listener from
 * setOnAccessDeviceStatListener. The tips appear and disappear only through their own show and
 * hide methods.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.info.DLNAListItemInfo;

import java.util.List;

/**
 * DeviceListRelativeLayout
 * 
 */
public class DeviceListRelativeLayout extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private GridView mGvDeviceList;
    private TextView mTvDeviceNull;
    private ImageView mIvNoWifi;
    private ImageView mIvNoDevice;
    private DeviceListAdapter mDeviceListAdapter;

    /**
     * The grid returns the DLNAListItemInfo at that position, so the listener gets the same object
     * held in the list given to setDeviceList. It is null if the list holds a null there.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertLayout, int position, long id) {
            if (mOnAccessDeviceStatListener != null) {
                mOnAccessDeviceStatListener.accessDeviceStat((DLNAListItemInfo) parent.getItemAtPosition(position));
            }
        }
    };

    /**
     * Shared by both tip images, so the listener cannot tell which tip was tapped.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnAccessDeviceStatListener != null) {
                mOnAccessDeviceStatListener.accessNetWorkSetting();
            }
        }
    };
    private OnAccessDeviceStatListener mOnAccessDeviceStatListener;

    /**
     * onAccessDeviceStat <br>
     * 
     */
    public interface OnAccessDeviceStatListener {
/**
* accessDeviceStat
* @param listItemInfo DLNAListItemInfo
* @return void
*/
        void accessDeviceStat(DLNAListItemInfo listItemInfo);
/**
* accessNetWorkSetting
* @return void
*/
        void accessNetWorkSetting();
    }

    /**
     * Constructor
     * @param context Context
     */
    public DeviceListRelativeLayout(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public DeviceListRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        addView(mLayoutInflater.inflate(R.layout.activity_home_devicelist, null));
        initViews();
        bindEvents();
        setDefaultValues();
    }

    private void initViews() {
        mGvDeviceList = (GridView) findViewById(R.id.gv_device_list);
        mTvDeviceNull = (TextView) findViewById(R.id.tv_device_null);
        mIvNoWifi = (ImageView) findViewById(R.id.iv_network_nowifi);
        mIvNoDevice = (ImageView) findViewById(R.id.iv_network_nodevice);
    }

    private void bindEvents() {
        mGvDeviceList.setOnItemClickListener(mOnItemClickListener);
        mIvNoWifi.setOnClickListener(mOnClickListener);
        mIvNoDevice.setOnClickListener(mOnClickListener);
    }

    private void setDefaultValues() {
    }

    /**
     * setDeviceList
     * @param deviceList List<DLNAListItemInfo>
     * @return void
     */
    public void setDeviceList(List<DLNAListItemInfo> deviceList) {
        // Each call builds a new adapter, so the grid draws from the list given last. That list
        // must not be null, since getCount reads its size.
        mDeviceListAdapter = new DeviceListAdapter(deviceList);
        mGvDeviceList.setAdapter(mDeviceListAdapter);
    }

    /**
     * notifyDeviceListChange
     * @return void
     */
    public void notifyDeviceListChange() {
        // Needs setDeviceList to have run first, because only then does the adapter exist. It
        // makes the grid reread the list the caller changed in place.
        mDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * showNoDeviceTips
     * @return void
     */
    public void showNoDeviceTips() {
        // Each tip is independent: showing one neither hides the grid nor changes the other tip.
        mIvNoDevice.setVisibility(View.VISIBLE);
    }

    /**
     * hiddenNoDeviceTips
     * @return void
     */
    public void hiddenNoDeviceTips() {
        mIvNoDevice.setVisibility(View.GONE);
    }

    /**
     * showNoWifiTips
     * @return void
     */
    public void showNoWifiTips() {
        mIvNoWifi.setVisibility(View.VISIBLE);
    }

    /**
     * hiddenNoWifiTips
     * @return void
     */
    public void hiddenNoWifiTips() {
        mIvNoWifi.setVisibility(View.GONE);
    }

    /**
     * setOnAccessDeviceStatListener
     * @param listener OnAccessDeviceStatListener
     * @return void
     */
    public void setOnAccessDeviceStatListener(OnAccessDeviceStatListener listener) {
        mOnAccessDeviceStatListener = listener;
    }

    /**
     * PHONE, PAD and STB each get their own drawable, and any other type gets the generic one. The
     * drawable is fetched from resources on every call, which means each time a tile is bound.
     */
    private Drawable getDefaultIcon(Device device) {
        Drawable icon = null;
        Device.DeviceDLNAType type = device.getDeviceDlnaType();
        switch (type) {
            case PHONE:
                icon = mContext.getResources().getDrawable(R.drawable.network_phone);
                break;
            case PAD:
                icon = mContext.getResources().getDrawable(R.drawable.network_pad);
                break;
            case STB:
                icon = mContext.getResources().getDrawable(R.drawable.network_stb);
                break;
            default:
                icon = mContext.getResources().getDrawable(R.drawable.network_other);
                break;
        }
        return icon;
    }

    private final class DeviceListAdapter extends BaseAdapter {
        /**
         * The caller's list object itself, which is why notifyDeviceListChange picks up in-place
         * changes.
         */
        private List<DLNAListItemInfo> deviceList;

        private DeviceListAdapter(List<DLNAListItemInfo> deviceList) {
            this.deviceList = deviceList;
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convert, ViewGroup parent) {
            ViewHolder holder;
            // A recycled tile brings its holder as the tag, so the two findViewById calls run once
            // per inflated tile.
            if (convert == null) {
                convert = mLayoutInflater.inflate(R.layout.activity_home_deviceitem, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convert.findViewById(R.id.iv_devicetype_icon);
                holder.textView = (TextView) convert.findViewById(R.id.tv_device_name);
                convert.setTag(holder);
            } else {
                holder = (ViewHolder) convert.getTag();
            }

            DLNAListItemInfo mListItemInfo = deviceList.get(position);
            // A row is filled in only when both the item and its device are present. Otherwise the
            // row is cleared.
            if (mListItemInfo != null && mListItemInfo.getDevice() != null) {
                holder.imageView.setImageDrawable(getDefaultIcon(mListItemInfo.getDevice()));
                holder.textView.setText(mListItemInfo.getDevice().getFriendlyName());
            } else {
                holder.imageView.setImageDrawable(null);
                holder.textView.setText("");
            }
            return convert;
        }
    }

    /**
     * Holds the icon and name views of one tile for DeviceListAdapter.
     */
    private static class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }
}
