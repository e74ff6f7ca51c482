/*
 * Builds rows or grid cells for local search results, picking the layout from the type given at
 * construction: plain image cells, video rows with a title, or audio rows with a name and an
 * artist. Each builder reuses views through a holder in the tag and then calls setItemIcon, which
 * loads the thumbnail according to the item's media type string. Videos go through the
 * ImageDownloadManager, trying the stored local thumbnail first and then the icon URI if the
 * default picture is still shown. Audio and images go through a lazily created BitmapManager with
 * a type-specific default picture, and items that are not audio also get a share marker when the
 * share manager reports state 1.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.ImageBitmapManager;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.ott.tj.util.StringUtils;

import java.util.ArrayList;

/**
 * 本地搜索
 */
public class SearchResultAdapter extends BaseAdapter
{
	/**
	 * Cache key prefixes: dms_ when the item's data is a network URI and local_ otherwise, so the
	 * key is prefix plus media type plus item id; for example a local video with id 12 gives
	 * "local_video12".
	 */
	public static final String THUMBNAILS_LOCAL_PREFIX = "local_";
	public static final String THUNBNAILS_DMS_PREFIX = "dms_";
	/**
	 * Thumbnail size in dp, converted to pixels by DensityUtils.dip2px in the three-argument
	 * constructor and passed to loadBitmap for audio and image items.
	 */
	private static final int THUMB_DEFAULT_WIDTH = 72;
	private static final int THUMB_DEFAULT_HEIGHT = 72;
	/**
	 * Values of adapterType that getView switches on.
	 */
	public static final int IMAGE_TYPE = 0;
	
	/**
	 * 本地视频
	 */
	public static final int VIDEO_TYPE = 2;
	
	/**
	 * 本地音频
	 */
	public static final int AUDIO_TYPE = 1;
	
	private ArrayList<DLNAListItemInfo> list;
	private Context context;
	private int mThumbWidthPx;
	private int mThumbHeightPx;
	/**
	 * 根据不同的type来实例化不同的view.
	 */
	private int adapterType;
	private BitmapManager mBitmapManager;
	
	/**
	 * 判断是否为共享文件的管理者
	 */
	private IShareFileManager mShareFileManager = new ShareFileManagerEx();
	/**
	 * Used only for video thumbnails, and set only by the four-argument constructor.
	 */
	private ImageDownloadManager mImageDownloadManager = null;
	
	public SearchResultAdapter(Context context, ArrayList<DLNAListItemInfo> data,
			int type)
	{
		super();
		this.context = context;
		this.list = data;
		this.adapterType = type;
		this.mThumbWidthPx = DensityUtils.dip2px(context,THUMB_DEFAULT_WIDTH);
		this.mThumbHeightPx = DensityUtils.dip2px(context,THUMB_DEFAULT_HEIGHT);
		
	}
	
	/**
	 * This constructor leaves mThumbWidthPx and mThumbHeightPx at 0, and those are the values
	 * loadBitmap then receives for audio and image items.
	 */
	public SearchResultAdapter(Context context, ArrayList<DLNAListItemInfo> data,
			int type,ImageDownloadManager mImageDownloadManager)
	{
		super();
		this.context = context;
		this.list = data;
		this.adapterType = type;
		this.mImageDownloadManager = mImageDownloadManager;
		
	}

	@Override
	public int getCount()
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup absListView)
	{
		// An unknown type falls through to default and returns the passed-in view unchanged, which
		// may be null.
		switch (adapterType)
		{
		case IMAGE_TYPE:
			view = getImageView(position, view, absListView);
			break;
		case VIDEO_TYPE:
			view = getVideoView(position, view, absListView);
			break;
		case AUDIO_TYPE:
			view = getAudioView(position, view, absListView);
			break;
		default:
			break;
		}
		return view;
	}

	public View getImageView(int position, View view, ViewGroup absListView)
	{
		ViewItemHolder vih = null;
		if (null == view)
		{
			view = LayoutInflater.from(context).inflate(R.layout.grid_icon_item, null);
			vih = new ViewItemHolder();
			vih.mImageIcon = (ImageView) view.findViewById(R.id.imgdetail);
			vih.mFileShare = (ImageView) view.findViewById(R.id.imageFileShare);
			view.setTag(vih);
		}
		else
		{
			vih = (ViewItemHolder) view.getTag();
		}

		setItemIcon(vih.mImageIcon, vih.mFileShare, list.get(position));
		return view;
	}

	public View getAudioView(int position, View view, ViewGroup absListView)
	{
		ViewItemHolder vih = null;
		if (null == view)
		{
			view = LayoutInflater.from(context).inflate(
					R.layout.item_search_result_list, null);
			vih = new ViewItemHolder();
			vih.mImageIcon = (ImageView) view.findViewById(R.id.poster_iv);
			vih.mFileShare = (ImageView) view.findViewById(R.id.poster_share);
			vih.mText = (TextView) view.findViewById(R.id.filelist_fileName_video_list);
			vih.mAuthor = (TextView) view.findViewById(R.id.filelist_fileName_author);
			view.setTag(vih);
		}
		else
		{
			vih = (ViewItemHolder) view.getTag();
		}
		DLNAListItemInfo itemInfo = list.get(position);
		// The cast expects audio adapters to hold DLNAAudioInfo nodes; any other node type throws
		// ClassCastException.
		DLNAAudioInfo item = (DLNAAudioInfo) itemInfo.getItemNode();
		vih.mText.setText(item.getName());
		vih.mAuthor.setText(item.getArtist());

		setItemIcon(vih.mImageIcon, vih.mFileShare, itemInfo);
		return view;
	}

	public View getVideoView(int position, View view, ViewGroup absListView)
	{
		ViewItemHolder vih = null;
		if (null == view)
		{
			view = LayoutInflater.from(context).inflate(
					R.layout.item_search_result_list, null);
			vih = new ViewItemHolder();
			vih.mImageIcon = (ImageView) view.findViewById(R.id.poster_iv);
			vih.mFileShare = (ImageView) view.findViewById(R.id.poster_share);
			vih.mText = (TextView) view.findViewById(R.id.filelist_fileName_video_list);
			view.setTag(vih);
		}
		else
		{
			vih = (ViewItemHolder) view.getTag();
		}
		DLNAListItemInfo itemInfo = list.get(position);
		DLNAVideoInfo item = (DLNAVideoInfo) itemInfo.getItemNode();

		vih.mText.setText(item.getTitle());

		setItemIcon(vih.mImageIcon, vih.mFileShare, itemInfo);
		return view;
	}

	private void setItemIcon(ImageView mImageIcon,ImageView mFileShare,DLNAListItemInfo item)
	{
		// A missing view or item skips both the thumbnail and the share marker.
		if (mImageIcon == null || item == null|| mFileShare == null)
			return;
		String mediaType = item.getItemMediaType();
		Resources res = context.getResources();
		if ("video".equals(mediaType))
		{
			// The manager is created on first use, and its class is fixed by the first media type
			// seen: if an image comes first, an ImageBitmapManager is created and then also serves
			// later audio items.
			if(mBitmapManager == null)
			{
			    mBitmapManager = new BitmapManager(context);
			}
			BitmapDrawable defaultImageDrawable = (BitmapDrawable) res.getDrawable(R.drawable.default_movie_grid);
			String keyPrefix = null;
			// The network-or-local test picks the key prefix, so the same id gets separate cache
			// entries for remote and local data.
			if (StringUtils.isNetworkURI(item.getItemNode().getData())) {
				keyPrefix = THUNBNAILS_DMS_PREFIX + mediaType + item.getId();
			} else {
				keyPrefix = THUMBNAILS_LOCAL_PREFIX + mediaType + item.getId();
			}
			// Asks for the stored local thumbnail with the default bitmap as a placeholder; the
			// check below compares the displayed bitmap with the default by reference, and only
			// when the default is still shown does getThumbNails run with the item's icon URI.
			mImageDownloadManager.getLocalThumbNails(keyPrefix, item.getId(), mediaType, mImageIcon, res, defaultImageDrawable.getBitmap());
			if (mImageIcon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) mImageIcon.getDrawable()).getBitmap() == defaultImageDrawable.getBitmap()) {
				mImageDownloadManager.getThumbNails(keyPrefix, item.getIconUri(), mImageIcon, res, defaultImageDrawable.getBitmap());
			}
		}
		else if("audio".equals(mediaType))
		{
			if(mBitmapManager == null)
			{
			    mBitmapManager = new BitmapManager(context);
			}
			// Each bind builds a fresh default music thumbnail and installs it before loadBitmap
			// runs.
			mBitmapManager.setDefaultBitmap(Util.createDefaultThumbnailIcon(R.drawable.default_music,res));
		}else if("image".equals(mediaType))
		{
			if(mBitmapManager == null)
			{
			    mBitmapManager = new ImageBitmapManager(context);
			}
			mBitmapManager.setDefaultBitmap(Util.createDefaultThumbnailIcon(R.drawable.default_pic,res));
		}
		
		// Video thumbnails were handled above; audio and image items load through the
		// BitmapManager using the item id, its data path and the pixel size.
		if (!"video".equals(mediaType)) {
			mBitmapManager.loadBitmap(item.getId(), item.getItemNode()
					.getData(), mImageIcon, mThumbWidthPx, mThumbHeightPx);
		}
		// 音频不显示共享标记
		if (!"audio".equals(mediaType))
		{
			String filePath = item.getItemNode().getData();
			boolean isShared = false;
			// Any exception from getState is logged and treated as not shared; visibility is set
			// in both branches so a recycled view never keeps a stale marker.
			try
			{
				isShared = mShareFileManager.getState(filePath) == 1 ? true
						: false;
			}
			catch (Exception e)
			{
                DebugLog.w("SearchResultAdapter", e);
			}
			if (isShared)
			{
				mFileShare.setVisibility(View.VISIBLE);
			}
			else
			{
				mFileShare.setVisibility(View.GONE);
			}
		}
	}
}
