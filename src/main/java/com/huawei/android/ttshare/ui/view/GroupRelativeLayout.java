/*
 * Shows picture, video, music and folder counts from a MediaGroupStat, and turns taps on the four
 * matching areas into listener calls. updateLayout stores the stat and fills the counts, plus a
 * default image when the stat has one. The click handler passes on the last stored stat, which is
 * null until updateLayout is first called. Construction inflates the layout, finds the views and
 * binds clicks, in that order.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.vo.MediaGroupStat;

public class GroupRelativeLayout extends RelativeLayout {

	private Context mContext;

	private RelativeLayout mRlPictureItem;

	private RelativeLayout mRlVideoItem;

	private RelativeLayout mRlMusicItem;

	private RelativeLayout mRlFolderItem;

	private ImageView mIvDefaultPicture;

	private TextView mTvPictureCount;

	private TextView mTvVideoCount;

	private TextView mTvMusicCount;

	private TextView mTvFolderCount;

	private MediaGroupStat mMediaGroupStat;

	private OnAccessGroupContentListener mOnAccessGroupContentListener;

	/**
	 * One handler serves all four areas, told apart by identity; nothing happens while no listener
	 * is registered.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnAccessGroupContentListener != null) {
				if (v == mRlPictureItem) {
					// Passes the stat from the latest updateLayout call, or null before the first
					// one.
					mOnAccessGroupContentListener.accessPictureContent(mMediaGroupStat);
				}
				if (v == mRlVideoItem) {
					mOnAccessGroupContentListener.accessVideoContent(mMediaGroupStat);
				}
				if (v == mRlMusicItem) {
					mOnAccessGroupContentListener.accessMusicContent(mMediaGroupStat);
				}
				if (v == mRlFolderItem) {
					mOnAccessGroupContentListener.accessFolderContent(mMediaGroupStat);
				}
			}
		}
	};

	public GroupRelativeLayout(Context context) {
		super(context);
		initLayout(context);
	}

	public GroupRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	/**
	 * The views are found only after the layout is added, and clicks are bound only after the
	 * views are found.
	 */
	private void initLayout(Context context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		this.addView(inflater.inflate(R.layout.activity_home_group, null));
		initViews();
		bindEvents();
	}

	private void initViews() {
		mRlPictureItem = (RelativeLayout) findViewById(R.id.rl_item_picture);
		mRlVideoItem = (RelativeLayout) findViewById(R.id.rl_item_video);
		mRlMusicItem = (RelativeLayout) findViewById(R.id.rl_item_music);
		mRlFolderItem = (RelativeLayout) findViewById(R.id.rl_item_folder);
		mIvDefaultPicture = (ImageView) findViewById(R.id.iv_default_picture);
		mTvPictureCount = (TextView) findViewById(R.id.tv_count_picture);
		mTvVideoCount = (TextView) findViewById(R.id.tv_count_video);
		mTvMusicCount = (TextView) findViewById(R.id.tv_count_music);
		mTvFolderCount = (TextView) findViewById(R.id.tv_count_folder);
	}

	private void bindEvents() {
		mRlPictureItem.setOnClickListener(mOnClickListener);
		mRlVideoItem.setOnClickListener(mOnClickListener);
		mRlMusicItem.setOnClickListener(mOnClickListener);
		mRlFolderItem.setOnClickListener(mOnClickListener);
	}

	public void updateLayout(MediaGroupStat mediaGroupStat) {
		mMediaGroupStat = mediaGroupStat;
		// Concatenating each count with a string turns it into text, so the number itself is
		// displayed.
		mTvPictureCount.setText(mediaGroupStat.getPictureCount() + "");
		mTvVideoCount.setText(mediaGroupStat.getVideoCount() + "");
		mTvMusicCount.setText(mediaGroupStat.getMusicCount() + "");
		mTvFolderCount.setText(mediaGroupStat.getFolderCount() + "");
		Drawable d = mediaGroupStat.getDefaultDrawable();
		// When the stat has no default drawable, the image already shown is kept.
		if (d != null) {
			mIvDefaultPicture.setImageDrawable(d);
		}
	}

	public void setOnAccessGroupContentListener(OnAccessGroupContentListener onAccessGroupContentListener) {
		mOnAccessGroupContentListener = onAccessGroupContentListener;
	}

	public interface OnAccessGroupContentListener {

		public void accessFolderContent(MediaGroupStat mediaGroupStat);

		public void accessMusicContent(MediaGroupStat mediaGroupStat);

		public void accessVideoContent(MediaGroupStat mediaGroupStat);

		public void accessPictureContent(MediaGroupStat mediaGroupStat);

	}

}
