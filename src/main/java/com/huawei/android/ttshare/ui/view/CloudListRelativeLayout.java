/*
 * Shows a grid of logo tiles, or a text view when there is nothing to list, inside a layout
 * inflated from a resource. Both constructors inflate that layout, find the grid and the
 * empty-state text, and attach the click handler. They then seed one built-in entry and attach the
 * adapter. The private adapter reads mDataList directly, so the grid draws whatever list
 * updateList stored, once refresh runs. A tap reports only the tile's position to the listener
 * given to setInternetVideoListener.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * CloudListRelativeLayout
 * 
 */
public class CloudListRelativeLayout extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mInflater;

    private GridView mGvCloudList;
    private TextView mtvListNull;

    private CloudListAdapter mCloudListAdapter;
    private List<CloudItem> mDataList;

    /**
     * Taps before setInternetVideoListener are dropped. The index passed is also the entry's index
     * in mDataList, because getView binds each tile from mDataList.get(position).
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mInternetVideoListener != null) {
                mInternetVideoListener.doAccessInternetVideo(position);
            }
        }
    };

    /**
     * AccessInternetVideoListener <br>
     * 
     */
    public interface AccessInternetVideoListener {
/**
* doAccessInternetVideo
* @param index int
* @return void
*/
        void doAccessInternetVideo(int index);
    }

    private AccessInternetVideoListener mInternetVideoListener;

    /**
     * CloudItem <br>
     * 
     */
    public static class CloudItem {
        /**
         * id
         */
        public int id;
        /**
         * name
         */
        public String name;
        /**
         * logoRes
         */
        public int logoRes;
    }

    /**
     * CloudListRelativeLayout
     * @param context Context
     */
    public CloudListRelativeLayout(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * CloudListRelativeLayout
     * @param context Context
     * @param attrs AttributeSet
     */
    public CloudListRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        addView(mInflater.inflate(R.layout.activity_internet_cloudlist, null));
        // initViews must run before bindEvents and setDefaultValues, since both use mGvCloudList.
        initViews();
        bindEvents();
        setDefaultValues();
    }

    private void initViews() {
        mGvCloudList = (GridView) findViewById(R.id.gv_cloud_list);
        mtvListNull = (TextView) findViewById(R.id.tv_cloud_null);
    }

    private void bindEvents() {
        mGvCloudList.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Seeds one entry with id 0 and the built-in logo, so the grid has a tile before any
     * updateList call. refresh is not called here, so the visibility of the grid and the empty
     * text stays as the inflated layout sets it.
     */
    private void setDefaultValues() {
        mDataList = new ArrayList<CloudItem>();
        CloudItem item = new CloudItem();
        item.id = 0;
        item.name = "qiyi";
        item.logoRes = R.drawable.icon_internet_itv_logo;
        mDataList.add(item);
        mCloudListAdapter = new CloudListAdapter();
        mGvCloudList.setAdapter(mCloudListAdapter);
    }

    /**
     * updateList
     * @param dataList List<CloudItem>
     * @return void
     */
    public void updateList(List<CloudItem> dataList) {
        // Stores the caller's list object itself, so later changes to that list appear on the next
        // refresh.
        mDataList = dataList;
        refresh();
    }

    /**
     * refresh
     * @return void
     */
    public void refresh() {
        // Example: a list of 3 entries hides the text, shows the grid and redraws it. A null list
        // or one of size 0 shows the text and hides the grid without notifying the adapter.
        if (mDataList != null && mDataList.size() > 0) {
            mtvListNull.setVisibility(View.GONE);
            mGvCloudList.setVisibility(View.VISIBLE);
            mCloudListAdapter.notifyDataSetChanged();
        } else {
            mGvCloudList.setVisibility(View.GONE);
            mtvListNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getDataList
     * @return List<CloudItem>
     */
    public List<CloudItem> getDataList() {
        return mDataList;
    }

    private class CloudListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guarding null keeps the grid at zero tiles after updateList(null).
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled tile brings its holder as the tag, so findViewById runs once per inflated
            // tile.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_internet_clouditem, null);
                viewHolder = new ViewHolder();
                viewHolder.mIvLogo = (ImageView) convertView.findViewById(R.id.iv_cloudtype_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CloudItem cloudItem = mDataList.get(position);
            // Only the logo is bound; the entry's name and id do not appear on the tile.
            viewHolder.mIvLogo.setImageResource(cloudItem.logoRes);
            return convertView;
        }

        private class ViewHolder {
            private ImageView mIvLogo;
        }
    }

    /**
     * set listener
     * @param listen AccessInternetVideoListener
     * @return void
     */
    public void setInternetVideoListener(AccessInternetVideoListener listen) {
        mInternetVideoListener = listen;
    }
}
