/*
 * Shows a list of media items that either opens an item on tap or, in edit mode, toggles a checked
 * flag on it; when there are no items, an empty-state image and text are shown instead. The inner
 * adapter draws rows from the shared data list, loading thumbnails at a density-scaled size and
 * showing check icons only in edit mode. The item click handler and refresh() keep a total count
 * and a selected count in step with the items' checked flags. They report each toggle, and
 * reaching or leaving the all-selected state, to the one registered listener. Callers find user
 * changes by comparing each item's checked flag with its backend flag.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.vo.MediaListItem;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.image.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class EditableView extends RelativeLayout {

	/**
	 * Thumbnail size in dp; setDefaultValues converts it to pixels once for every row.
	 */
	private static final int THUMB_DEFAULT_WIDTH = 72;

	private static final int THUMB_DEFAULT_HEIGHT = 72;

	private Context mContext;

	private LayoutInflater mInflater;

	private ListView mLvDataList;
	private ImageView mIvListNull;
	private TextView mtvListNull;

	private EditableListAdapter mListAdapter;

	private Drawable mItemBackground;

	/**
	 * updateList stores the caller's list reference here, so later changes to that list show at
	 * the next refresh or redraw. It may be null after updateList(null); refresh, the adapter
	 * count and the scans all handle null.
	 */
	private List<MediaListItem> mDataList = new ArrayList<MediaListItem>();
	private BitmapManager mBitmapManager;
	private int mThumbWidth;
	private int mThumbHeight;
	private boolean mIsEditMode = false;
	/**
	 * Together with mSelectedCount, refresh recounts this from the items, and item clicks update
	 * it one step at a time; isAllSelected compares the two.
	 */
	private int mTotalCount = 0;
	private int mSelectedCount = 0;

	private OnAccessDataItemListener mOnAccessDataItemListener;
	/**
	 * Click listener for ListView item
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final MediaListItem itemData = mDataList.get(position);
			if (mIsEditMode) {
				// The tapped row's cached holder lets the check icon change in place without a
				// full adapter redraw.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (itemData.isChecked()) {
					itemData.setChecked(false);
					viewHolder.mIvCheckFlag.setImageResource(R.drawable.icon_item_unselected);
					mSelectedCount = mSelectedCount - 1;
					if (mOnAccessDataItemListener != null) {
						mOnAccessDataItemListener.onSelectItem(itemData, false);
						// After an uncheck, selected equals total minus one only if every item was
						// selected before this tap, so leaving the all-selected state is reported
						// once. Example: 5 items all checked; unchecking one gives 4 == 5 - 1.
						if (mSelectedCount == (mTotalCount - 1)) {
							mOnAccessDataItemListener.onSelectAllEvent(false);
						}
					}
				} else {
					itemData.setChecked(true);
					viewHolder.mIvCheckFlag.setImageResource(R.drawable.icon_item_selected);
					mSelectedCount = mSelectedCount + 1;
					if (mOnAccessDataItemListener != null) {
						mOnAccessDataItemListener.onSelectItem(itemData, true);
						// Example: 5 items with 4 checked; checking the fifth gives 5 == 5, which
						// fires onSelectAllEvent(true).
						if (mSelectedCount == mTotalCount) {
							mOnAccessDataItemListener.onSelectAllEvent(true);
						}
					}
				}
			} else {
				// Outside edit mode a tap opens the item instead of toggling it.
				if (mOnAccessDataItemListener != null) {
					mOnAccessDataItemListener.onOpenItem(itemData);
				}
			}

		}
	};

	/**
	 * Used by both the empty-state image and its text, so a tap on either one is forwarded.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnAccessDataItemListener != null) {
				mOnAccessDataItemListener.onGotoNullSetting();
			}
		}
	};

	/**
	 * Kept on each row view via setTag, so recycled rows and the click handler reuse the looked-up
	 * subviews.
	 */
	private static class ViewHolder {
		private ImageView mIvThumb;
		private ImageView mIvShareFlag;
		private TextView mTvItemName;
		private TextView mTvItemDesc;
		private ImageView mIvCheckFlag;
	}

	public EditableView(Context context) {
		super(context);
		initLayout(context);
	}

	public EditableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	/**
	 * The order matters: the layout must be added before initViews finds its children, and those
	 * children must exist before bindEvents and setDefaultValues attach listeners and the adapter.
	 */
	private void initLayout(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Inflated without a parent, then added with match-parent params so the content fills this
		// layout.
		View contentView = mInflater.inflate(R.layout.editable_listview, null);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(contentView, layoutParams);
		initViews();
		bindEvents();
		setDefaultValues();
	}

	private void initViews() {
		mLvDataList = (ListView) findViewById(R.id.lv_data_list);
		mIvListNull = (ImageView) findViewById(R.id.iv_list_null);
		mtvListNull = (TextView) findViewById(R.id.tv_list_null);
	}

	private void bindEvents() {
		mLvDataList.setOnItemClickListener(mOnItemClickListener);
		mIvListNull.setOnClickListener(mOnClickListener);
		mtvListNull.setOnClickListener(mOnClickListener);
	}

	private void setDefaultValues() {
		mBitmapManager = new BitmapManager(mContext);
		mThumbWidth = DensityUtils.dip2px(mContext, THUMB_DEFAULT_WIDTH);
		mThumbHeight = DensityUtils.dip2px(mContext, THUMB_DEFAULT_HEIGHT);
		mListAdapter = new EditableListAdapter();
		mLvDataList.setAdapter(mListAdapter);
	}

	/**
	 * getView applies it only when a row is first inflated, so rows created before this call keep
	 * their old background.
	 */
	public void setItemBackground(Drawable drawable) {
		mItemBackground = drawable;
	}

	public void setOnAccessDataItemListener(OnAccessDataItemListener onAccessDataItemListener) {
		mOnAccessDataItemListener = onAccessDataItemListener;
	}

	/**
	 * Rebinds to the given list, which may be null, and redraws; passing the current list just
	 * refreshes.
	 */
	public void updateList(List<MediaListItem> dataList) {
		if (dataList != mDataList) {
			mDataList = dataList;
		}
		refresh();
	}

	/**
	 * With items, it recounts, hides the empty state, redraws, and in edit mode reports whether
	 * all items are selected. Example: 3 items with 3 checked gives onSelectAllEvent(true). A null
	 * or empty list zeroes both counts and shows the empty state.
	 */
	public void refresh() {
		if (mDataList != null && mDataList.size() > 0) {
			mTotalCount = mDataList.size();
			mSelectedCount = countSelected();
			mIvListNull.setVisibility(View.GONE);
			mtvListNull.setVisibility(View.GONE);
			mLvDataList.setVisibility(View.VISIBLE);
			mListAdapter.notifyDataSetChanged();
			if (mOnAccessDataItemListener != null && mIsEditMode) {
				mOnAccessDataItemListener.onSelectAllEvent(mSelectedCount != mTotalCount ? false : true);
			}
		} else {
			mTotalCount = 0;
			mSelectedCount = 0;
			mLvDataList.setVisibility(View.GONE);
			mIvListNull.setVisibility(View.VISIBLE);
			mtvListNull.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counts items whose checked flag is set; returns 0 for a null list.
	 */
	private int countSelected() {
		int resultCount = 0;
		if (mDataList != null) {
			int len = mDataList.size();
			for (int i = 0; i < len; i++) {
				MediaListItem tempItem = mDataList.get(i);
				if (tempItem.isChecked()) {
					resultCount++;
				}
			}
			return resultCount;
		}
		return resultCount;
	}

	public ListView getLvDataList() {
		return mLvDataList;
	}

	public List<MediaListItem> getDataList() {
		return mDataList;
	}

	/**
	 * Only stores the flag; the row check icons change when the adapter next redraws, for instance
	 * via refresh.
	 */
	public void setEditMode(boolean isEdit) {
		mIsEditMode = isEdit;
	}

	public boolean isEditMode() {
		return mIsEditMode;
	}

	/**
	 * Returns true at the first item whose checked flag differs from its backend flag; returns
	 * false for a null or empty list.
	 */
	public boolean isUpdate() {
		if (mDataList != null) {
			int len = mDataList.size();
			for (int i = 0; i < len; i++) {
				MediaListItem tempItem = mDataList.get(i);
				if (tempItem.isBackendChecked() != tempItem.isChecked()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Collects both newly checked and newly unchecked items, in list order; the result is empty
	 * for a null list.
	 */
	public List<MediaListItem> getUserUpdateItems() {
		List<MediaListItem> resultList = new ArrayList<MediaListItem>();
		if (mDataList != null) {
			int len = mDataList.size();
			for (int i = 0; i < len; i++) {
				MediaListItem tempItem = mDataList.get(i);
				if (tempItem.isBackendChecked() != tempItem.isChecked()) {
					resultList.add(tempItem);
				}
			}
			return resultList;
		}
		return resultList;
	}

	/**
	 * Compares the counters without rescanning; with no items both are 0, so this returns true.
	 */
	public boolean isAllSelected() {
		return mSelectedCount == mTotalCount;
	}

	/**
	 * Rescans the checked flags on each call, so it reflects flag changes even before a refresh
	 * updates mSelectedCount.
	 */
	public List<MediaListItem> getSelectedItems() {
		List<MediaListItem> resultList = new ArrayList<MediaListItem>();
		if (mDataList != null) {
			int len = mDataList.size();
			for (int i = 0; i < len; i++) {
				MediaListItem tempItem = mDataList.get(i);
				if (tempItem.isChecked()) {
					resultList.add(tempItem);
				}
			}
			return resultList;
		}
		return resultList;
	}

	public int getSelectedCount() {
		return mSelectedCount;
	}

	/**
	 * Only clears the bitmap manager; the data list and counters are left as they are.
	 */
	public void clear() {
		if (mBitmapManager != null) {
			mBitmapManager.clear();
		}
	}

	private final class EditableListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list draws no rows.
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
			// A row and its holder are built only when there is no recycled view; recycled views
			// get their holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_data_list, null);
				viewHolder = new ViewHolder();
				viewHolder.mIvThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
				viewHolder.mIvShareFlag = (ImageView) convertView.findViewById(R.id.iv_share_flag);
				viewHolder.mTvItemName = (TextView) convertView.findViewById(R.id.tv_item_name);
				viewHolder.mTvItemDesc = (TextView) convertView.findViewById(R.id.tv_item_desc);
				viewHolder.mIvCheckFlag = (ImageView) convertView.findViewById(R.id.iv_check_flag);
				viewHolder.mIvThumb.setBackgroundDrawable(mItemBackground);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MediaListItem itemData = mDataList.get(position);
			// Asks for the thumbnail at the pixel size computed once in setDefaultValues,
			// targeting this row's image view.
			mBitmapManager.loadBitmap(itemData.getId(), itemData.getPath(), viewHolder.mIvThumb, mThumbWidth,
					mThumbHeight);
			viewHolder.mIvShareFlag.setVisibility(itemData.isSharing() ? View.VISIBLE : View.GONE);
			viewHolder.mTvItemName.setText(itemData.getName());
			viewHolder.mTvItemDesc.setText(itemData.getDesc());
			// The check icon reflects the item's flag only in edit mode and is hidden otherwise.
			if (mIsEditMode) {
				viewHolder.mIvCheckFlag.setImageResource(itemData.isChecked() ? R.drawable.icon_item_selected
						: R.drawable.icon_item_unselected);
				viewHolder.mIvCheckFlag.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mIvCheckFlag.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * All four callbacks come from this view: toggles and the all-selected state in edit mode,
	 * opening an item otherwise, and taps on the empty state.
	 */
	public interface OnAccessDataItemListener {
		public abstract void onSelectItem(MediaListItem itemData, boolean isSelected);

		public abstract void onSelectAllEvent(boolean isSelectAll);

		public abstract void onOpenItem(MediaListItem itemData);

		public abstract void onGotoNullSetting();
	}

}
