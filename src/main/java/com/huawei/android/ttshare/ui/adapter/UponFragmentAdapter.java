/*
 * Shows one full-screen image per entry of the shared MediaPlayerManager play list as pages of a
 * ViewPager. The pager's getItem goes through newInstance, which caches each ImageFragment by
 * position in the fragments map. When its view is made, a fragment starts a load, either through
 * this adapter's FullImageBitmapManager or through the shared ImageDownloadManager. Results come
 * back to mBitmapChangedListener, or to downloadedBitmapListener, which finds the page's view
 * through the map by position. destroyItem removes map entries, while clearCache clears the
 * download manager and sets the map to null, so it is meant for when the pager is finished with
 * this adapter.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.ImagePlayerActivity;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.cache.CacheFileUtils;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.FullImageBitmapManager;
import com.huawei.ott.tj.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UponFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Shared with ImageFragment, whose logs use the same tag.
	 */
	private static final String TAG = "UponFragmentAdapter";

	private FragmentManager mFragmentMgr;

	private Activity mActivity;

	/**
	 * Position-to-fragment cache. newInstance fills it, as does a fragment restored with a
	 * recreated activity when its view is made; destroyItem empties it, and the download
	 * callbacks use it to find the view for a finished position.
	 */
	private Map<Integer, Fragment> fragments;

	/**
	 * Set lazily by getImageDownloadMgr; the constructor calls that getter, so the field is set
	 * once any adapter exists, which cancelInGoingTasks relies on.
	 */
	public static ImageDownloadManager imgDownloadMgr;

	/**
	 * The play list here is the single source of both the page count and each page's item.
	 */
	private static MediaPlayerManager mediaPlayerMgr = MediaPlayerManager
			.getInstance();

	@Override
	public Fragment getItem(int position) {
		// Goes through newInstance, so asking again for a position still in the map returns the
		// same fragment.
		return newInstance(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged, as called by deleteItem,
		// rebuild all pages from the current play list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Zero pages when the play list is null.
		return (mediaPlayerMgr.getPlayList() == null ? 0 : mediaPlayerMgr
				.getPlayList().size());
	}

	public static final String POSITION_BUNDLE_KEY = "position";

	public UponFragmentAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		mFragmentMgr = fm;
		mActivity = activity;
		fragments = new HashMap<Integer, Fragment>();
		// Routes full-image results from the shared download manager into this adapter's position
		// map.
		getImageDownloadMgr().setDownloadedBitmapListener(
				downloadedBitmapListener);
	}

	// Static and public as the support library requires of a fragment class; the adapter that
	// made it, or for a restored one the adapter of its pager, serves its bitmaps.
	public static class ImageFragment extends Fragment {

		/**
		 * Set by newInstance, or in onCreateView for a restored fragment; getBitmapManager needs
		 * it, so it is only used from onCreateView onward.
		 */
		private UponFragmentAdapter adapter;

		private FullImageBitmapManager getBitmapManager() {
			return adapter.getBitmapManager();
		}

		private ImageView imageView;

		private int position;

		public int getPosition() {
			return position;
		}

		/**
		 * Set by onStop when it cleared the image; onResume reloads only when this is set.
		 */
		private boolean isSetBitmapNull;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the page falls back to position 1.
			position = getArguments() != null ? getArguments().getInt(
					POSITION_BUNDLE_KEY) : 1;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			DebugLog.i(TAG, "onCreateView");
			// A fragment that the fragment manager restored with a recreated activity was not made
			// by newInstance; it joins the adapter of the pager it is shown in.
			if (adapter == null) {
				// Registering in the map lets download callbacks for this position reach the
				// restored fragment.
				adapter = (UponFragmentAdapter) ((ViewPager) container).getAdapter();
				adapter.fragments.put(Integer.valueOf(position), this);
			}
			View v = inflater
					.inflate(R.layout.fragment_pager, container, false);
			DLNAListItemInfo item = mediaPlayerMgr.getItemInfoByIndex(position);

			imageView = (ImageView) v.findViewById(R.id.imageView);

			// onDestroyView reads this tag back for its log line.
			imageView.setTag(R.string.imageplayer_position_tag_key, position);
			// 图片加载设置
			if (item != null && item.getItemNode() != null) {
				// In module 1, network URLs go through the bitmap manager and other URLs go to the
				// download manager as they are. In any other module, every URL goes to the
				// download manager with its query string removed by matchUrl. A null URL loads
				// nothing.
				if (GlobalVariables.FROM_MODULE == 1) {
					String url = item.getItemNode().getData();
					if (url != null && StringUtils.isNetworkURI(url)) {
						getBitmapManager().loadCloudBitMap(item.getId(), item,
								imageView);
					} else {
						ImagePlayerActivity imgActivity = (ImagePlayerActivity) getActivity();
						String cleanlyUrl = matchUrl(item);
						if (cleanlyUrl != null) {
							// The download manager reports back through downloadedBitmapListener
							// using this position.
							getImageDownloadMgr().getFullImage(item.getId(),
									cleanlyUrl, position, imageView,
									imgActivity.getHandler());
						}
					}
				} else {
					ImagePlayerActivity imgActivity = (ImagePlayerActivity) getActivity();
					String cleanlyUrl = matchUrl(item);
					if (cleanlyUrl != null) {
						getImageDownloadMgr().getFullImage(item.getId(),
								cleanlyUrl, position, imageView,
								imgActivity.getHandler());
					}
				}
			}

			return v;
		}

		@Override
		public void onResume() {
			DLNAListItemInfo item = mediaPlayerMgr.getItemInfoByIndex(position);
			// The same no-metadata test as onStop, so only images that onStop removed are loaded
			// again.
			if (isSetBitmapNull
					&& imageView != null
					&& imageView.getDrawable() == null
					&& item != null
					&& item.getItemNode() != null
					&& item.getItemNode().getMetaData() == null) {
				// 图片加载设置
				if (GlobalVariables.FROM_MODULE == 1) {
					// Unlike onCreateView, every module-1 item reloads through the bitmap manager
					// here, whatever its URL.
					getBitmapManager().loadCloudBitMap(item.getId(), item,imageView);
				} else {
					ImagePlayerActivity imgActivity = (ImagePlayerActivity) getActivity();
					String cleanlyUrl = matchUrl(item);

					if (cleanlyUrl != null) {
						getImageDownloadMgr().getFullImage(item.getId(),
								cleanlyUrl, position,
								imageView, imgActivity.getHandler());
					}
				}
			}

			super.onResume();
		}

		/**
		 * 用于匹配url
		 */
		private String matchUrl(DLNAListItemInfo item) {
			String cleanlyUrl = null;
			String url = item.getItemNode().getData();
			if (url != null && StringUtils.isNetworkURI(url)) {
				int index = url.indexOf('?');
				if (index >= 0) {
					cleanlyUrl = url.substring(0, index);
				} else {
					cleanlyUrl = url;
				}
			} else {
				cleanlyUrl = url;
			}
			return cleanlyUrl;
		}

		@Override
		public void onStop() {
			DLNAListItemInfo item = mediaPlayerMgr.getItemInfoByIndex(position);
			if (item != null) {
				// Only items without metadata lose their drawable, and isSetBitmapNull marks them
				// for onResume.
				if (item.getItemNode() != null
						&& item.getItemNode().getMetaData() == null) {
					isSetBitmapNull = true;
					imageView.setImageDrawable(null);
				}
			} else {
				DebugLog.i("WILK", "ITEM IS NULL IN ImageFragment.onStop()!!!");
			}

			super.onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();

			// The bitmap is recycled only while the screen is on. With the screen off, the
			// drawable and imageView are left as they are.
			PowerManager powerMgr = (PowerManager) getActivity()
					.getSystemService(Context.POWER_SERVICE);
			boolean isScreenOn = powerMgr.isScreenOn();

			if (isScreenOn
					&& imageView != null
					&& imageView.getDrawable() instanceof BitmapDrawable) {
				Log.w(TAG,
						"Recycle Bitmap "
								+ imageView
										.getTag(R.string.imageplayer_position_tag_key));
				BitmapDrawable bitmap = (BitmapDrawable) imageView
						.getDrawable();
				if (bitmap != null && bitmap.getBitmap() != null
						&& !bitmap.getBitmap().isRecycled()) {
					Bitmap icon = bitmap.getBitmap();
					icon.recycle();
				}
				imageView = null;
			}
		}
	}

	private ImageDownloadManager.OnDownloadedBitmapListener downloadedBitmapListener = new ImageDownloadManager.OnDownloadedBitmapListener() {

		@Override
		public void onDownloadedFuzzyBitmap(Bitmap fuzzy, int position) {// 回调模糊图
			// No map entry means the page was destroyed, so the blurred bitmap has no view to show
			// it and is recycled.
			Fragment fragment = fragments.get(position);
			if (fragment != null) {
				((ImagePlayerActivity) fragment.getActivity()).getHandler()
						.sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
				ImageView imageView = (ImageView) fragment.getView()
						.findViewById(R.id.imageView);
				imageView.setImageBitmap(fuzzy);
			} else {
				fuzzy.recycle();
			}
		}

		@Override
		public void onDownloadedBitmap(Bitmap bitmap, int position,
				boolean isTimeout) {// 回调原图
			
			DebugLog.i(TAG,"  onDownloadedBitmap 执行!!! ");

			Fragment fragment = fragments.get(position);
			if (fragment != null) {
				final ImageView imageView = (ImageView) fragment.getView()
						.findViewById(R.id.imageView);
				// The timeout and failure branches act the same way. A worker thread loads the
				// default drawable and posts it to the UI thread, and if it runs out of memory it
				// posts an empty image instead.
				if (bitmap == null && isTimeout) {// 获取原图超时
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final Drawable d = mActivity.getResources()
										.getDrawable(
												R.drawable.ic_image_playl_def);
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										imageView.setImageDrawable(d);
									}
								});
							} catch (OutOfMemoryError e) {
								DebugLog.w(TAG, e);
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										imageView
												.setImageDrawable(null);
									}
								});
							}
						}
					}).start();
				} else if (bitmap == null && !isTimeout) {// 获取原图失败
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final Drawable d = mActivity.getResources()
										.getDrawable(
												R.drawable.ic_image_playl_def);
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										imageView.setImageDrawable(d);
									}
								});
							} catch (OutOfMemoryError e) {
								DebugLog.w(TAG, e);
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										imageView
												.setImageDrawable(null);
									}
								});
							}
						}
					}).start();
				} else if (bitmap != null && !isTimeout) { // 成功加载原图并且没有超时
					DebugLog.i(TAG,"  加载原图成功   !!! ");
				}

			}
		}
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		DebugLog.i(TAG, "destroyItem fragment <" + position + ">");
		// Removed before the superclass call, so later callbacks for this position find nothing
		// and newInstance builds a fresh fragment.
		fragments.remove(Integer.valueOf(position));
		super.destroyItem(container, position, object);
	}

	public void deleteItem(ViewGroup container, int position) {
		DebugLog.i(TAG, "Delete fragment <" + position + ">");
		// Container and position are unused. Pages are rebuilt from getCount and POSITION_NONE, so
		// the entry must already be gone from the play list.
		notifyDataSetChanged();
	}

	public void clearCache() {
		// The listener is detached and the map nulled here, so no further download callback
		// reaches this adapter's pages.
		getImageDownloadMgr().clearCahceFiles();
		getImageDownloadMgr().clearCache();
		getImageDownloadMgr().setDownloadedBitmapListener(null);
		CacheFileUtils.clearCacheFiles();
		fragments.clear();
		fragments = null;
	}

	public void cancelInGoingTasks() {
		imgDownloadMgr.removeAllBitmapDownloadTasks();
	}

	/**
	 * Lazily takes the download manager singleton, once per process.
	 */
	public static ImageDownloadManager getImageDownloadMgr() {
		if (imgDownloadMgr == null) {
			imgDownloadMgr = ImageDownloadManager.getInstance();
		}
		return imgDownloadMgr;
	}

	/**
	 * Built on first use by getBitmapManager.
	 */
	private FullImageBitmapManager mImageBitmapManager;

	protected BitmapManager.BitmapChangedListener mBitmapChangedListener = new BitmapManager.BitmapChangedListener() {

		// 获取到缩略图时返回
		@Override
		public void onGetThumb(ImageView imageView, String url, Bitmap thumbnail) {

		}

		@Override
		public void onFinished(ImageView imageView, String url, Bitmap bitmap) {
			DebugLog.i(TAG, "onFinished-----$" + url);

			// Success shows the bitmap and sets both tags to true, while onError shows the default
			// bitmap with the timeout tag false. Both then dismiss the activity's waiting
			// indicator.
			imageView.setImageBitmap(bitmap);
			imageView.setTag(R.string.imageplayer_isLoaded_tag_key, true);
			imageView.setTag(R.string.imageplayer_isTimeout_tag_key, true);
			((ImagePlayerActivity) mActivity).getHandler().sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
		}

		@Override
		public void onError(ImageView imageView, String url, int errorcode) {
			DebugLog.w(TAG, "onError-----$" + url + "," + errorcode);

			// The default bitmap is the one decoded in getBitmapManager.
			imageView.setImageBitmap(mImageBitmapManager.getDefultBitmap());
			imageView.setTag(R.string.imageplayer_isLoaded_tag_key, true);
			imageView.setTag(R.string.imageplayer_isTimeout_tag_key, false);
			((ImagePlayerActivity) mActivity).getHandler().sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
		}
	};

	public FullImageBitmapManager getBitmapManager() {
		if (mImageBitmapManager == null) {
			// Built once per adapter, with the listener attached before any load so that results
			// reach mBitmapChangedListener.
			mImageBitmapManager = new FullImageBitmapManager(mActivity);
			mImageBitmapManager
					.setBitmapChangedListener(mBitmapChangedListener);
			mImageBitmapManager.setShowThumbFirst(false);

			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888. Because inDensity is set to
			// the screen dpi, which decodeResource also uses as the target density, the drawable
			// decodes at its file's pixel size with no density scaling.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inDensity = mActivity.getResources().getDisplayMetrics().densityDpi;
			DebugLog.d(TAG, "opt.inDensity-----" + opt.inDensity);
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeResource(mActivity
					.getResources(), R.drawable.ic_image_playl_def, opt);
			mImageBitmapManager.setDefaultBitmap(bitmap);
		}
		return mImageBitmapManager;
	}

	// Instances of this class are fragments representing a single
	// object in our collection.
	ImageFragment newInstance(int _position) {
		ImageFragment imageFragment = null;
		// On a cache miss, the new fragment gets this adapter and its position argument, and goes
		// into the map before being returned.
		if (fragments.containsKey(Integer.valueOf(_position))) {
			imageFragment = (ImageFragment) fragments.get(Integer
					.valueOf(_position));
		} else {
			DebugLog.i(TAG, "newInstance:" + _position);
			imageFragment = new ImageFragment();
			imageFragment.adapter = this;
			Bundle args = new Bundle();
			args.putInt(POSITION_BUNDLE_KEY, _position);
			imageFragment.setArguments(args);
			fragments.put(Integer.valueOf(_position), imageFragment);
		}
		return imageFragment;
	}
}
