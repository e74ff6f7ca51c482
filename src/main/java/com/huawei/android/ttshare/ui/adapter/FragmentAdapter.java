/*
 * Pages full-screen images of the media player's play list, with one ImageFragment per position.
 * The shared state is static: each constructor replaces the FullImageBitmapManager and the
 * context, and fragments reach the manager through getBitmapManager. For that reason the adapter
 * must be built before any page creates its view. The context must be an ImagePlayerActivity,
 * because the cloud path and the listener cast it to post DISMISS_WAITING_MSG. getCount reads the
 * play list size on each call. getItemPosition reports every page as gone, so
 * notifyDataSetChanged, as in deleteItem, rebuilds all pages. The listener records load results as
 * tags on each ImageView.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.FullImageBitmapManager;

import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter
{
    private final static String TAG = "IShare.Image";
    public static final String POSITION_BUNDLE_KEY = "position";
    /**
     * Static and shared by every ImageFragment; each new adapter replaces the previous manager.
     */
    private static FullImageBitmapManager mImageBitmapManager = null;
    private static int mThumbWidthPx;
    private static int mThumbHeightPx;
    /**
     * Static so that the static ImageFragment class and the listener can reach the hosting
     * activity.
     */
    private static Context mContext = null;
    private FragmentManager mFragmentMgr;

    public static FullImageBitmapManager getBitmapManager()
    {
        return mImageBitmapManager;
    }

    public FragmentAdapter(FragmentManager fm, Context context)
    {
        super(fm);
        mFragmentMgr = fm;
        mContext = context;
        mImageBitmapManager = new FullImageBitmapManager(context);
        mImageBitmapManager.setBitmapChangedListener(mBitmapChangedListener);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the default
        // bitmap's memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inDensity = context.getResources().getDisplayMetrics().densityDpi;
        DebugLog.d(TAG, "opt.inDensity-----" + opt.inDensity);
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_image_playl_def,
                opt);
        // This decoded bitmap is what onError shows when a load fails.
        mImageBitmapManager.setDefaultBitmap(bitmap);
    }

    @Override
    public Fragment getItem(int position)
    {
        // The position travels in the fragment's arguments, so a page re-created by the
        // FragmentManager still knows which play-list entry to show.
        return ImageFragment.newInstance(position);
    }

    @Override
    public int getItemPosition(Object object)
    {
        // this will make all fragments recreate their views
        return (POSITION_NONE);
    }

    @Override
    public int getCount()
    {
        // A null play list counts as zero pages.
        List<DLNAListItemInfo> playList = MediaPlayerManager.getInstance().getPlayList();
        return playList == null ? 0 : playList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        DebugLog.d(TAG, "destroyItem fragment <" + position + ">");
        super.destroyItem(container, position, object);
    }

    public void deleteItem(ViewGroup container, int position)
    {
        DebugLog.d(TAG, "Delete fragment <" + position + ">");
        // The container and position are only logged. The refresh works because getItemPosition
        // returns POSITION_NONE, so every page is rebuilt against the player's current list.
        notifyDataSetChanged();
    }

    public void cancelInGoingTasks()
    {
    }

    public void clearCache()
    {
        // Clears the static manager, which affects every page, not only this adapter's pages.
        getBitmapManager().clear();
    }

    public static class ImageFragment extends Fragment
    {
        private ImageView imageView;
        private int position;

        public int getPosition()
        {
            return position;
        }

        static ImageFragment newInstance(int _position)
        {
            DebugLog.d(TAG, "newInstance:" + _position);
            ImageFragment imageFragment = new ImageFragment();

            Bundle args = new Bundle();
            args.putInt(POSITION_BUNDLE_KEY, _position);
            imageFragment.setArguments(args);
            return imageFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // A missing arguments bundle leaves the position at -1.
            position = getArguments() != null ? getArguments().getInt(POSITION_BUNDLE_KEY) : -1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            DebugLog.d(TAG, "onCreateView");
            View v = inflater.inflate(R.layout.fragment_pager, container, false);
            DLNAListItemInfo item = MediaPlayerManager.getInstance().getItemInfoByIndex(this.position);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            // The position tag lets other code match an ImageView to the page index it belongs to.
            imageView.setTag(R.string.imageplayer_position_tag_key, position);
            if (item != null && item.getItemNode() != null)
            {
                // When GlobalVariables.FROM_MODULE is 1, the image is loaded through the cloud
                // path and the waiting indicator is dismissed right after the load starts.
                if (GlobalVariables.FROM_MODULE == 1)
                {
                    getBitmapManager().loadCloudBitMap(item.getId(),item,imageView);
                    ((ImagePlayerActivity) mContext).getHandler()
                            .sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
                }
                else
                {
                    // The isLoaded tag starts false here and is set to true by the listener when
                    // the load finishes or fails.
                    imageView.setTag(R.string.imageplayer_isLoaded_tag_key, false);
                    getBitmapManager().loadBitmap(item.getId(), item.getItemNode().getData(), imageView,
                            mThumbWidthPx, mThumbHeightPx);
                }
            }
            return v;
        }

        @Override
        public void onPause()
        {
            super.onPause();

        }

        @Override
        public void onStop()
        {
            super.onStop();

        }

        @Override
        public void onDestroy()
        {
            DebugLog.d(TAG, "onDestroy");
            super.onDestroy();
        }

        @Override
        public void onDetach()
        {
            DebugLog.d(TAG, "FragmentAdapter-----onDetach");
            super.onDetach();
        }

        @Override
        public void onDestroyView()
        {
            DebugLog.d(TAG, "FragmentAdapter-----onDestroyView");

            super.onDestroyView();
        }

    }

    /**
     * All three callbacks set isLoaded to true and ask the activity to dismiss its waiting
     * indicator. The isTimeout tag is set to true on success and to false on error, so together
     * the two tags tell success from failure.
     */
    protected BitmapManager.BitmapChangedListener mBitmapChangedListener = new BitmapManager.BitmapChangedListener()
    {
        @Override
        public void onGetThumb(ImageView imageView, String url, Bitmap thumbnail)
        {
            DebugLog.i(TAG, "onGetThumb-----$" + url);
            imageView.setImageBitmap(thumbnail);
            imageView.setTag(R.string.imageplayer_isLoaded_tag_key, true);
            imageView.setTag(R.string.imageplayer_isTimeout_tag_key, true);
            ((ImagePlayerActivity) mContext).getHandler().sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
        }

        @Override
        public void onFinished(ImageView imageView, String url, Bitmap bitmap)
        {
            DebugLog.i(TAG, "onFinished-----$" + url);
            imageView.setImageBitmap(bitmap);

            imageView.setTag(R.string.imageplayer_isLoaded_tag_key, true);
            imageView.setTag(R.string.imageplayer_isTimeout_tag_key, true);
            ((ImagePlayerActivity) mContext).getHandler().sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
        }

        @Override
        public void onError(ImageView imageView, String key, int errorReason)
        {
            DebugLog.w(TAG, "onError-----$" + key + "," + errorReason);
            // On failure the page shows the default bitmap decoded in the constructor instead of
            // staying blank.
            imageView.setImageBitmap(mImageBitmapManager.getDefultBitmap());
            imageView.setTag(R.string.imageplayer_isLoaded_tag_key, true);
            imageView.setTag(R.string.imageplayer_isTimeout_tag_key, false);/* 时候超时加载失败 */
            ((ImagePlayerActivity) mContext).getHandler().sendEmptyMessage(ImagePlayerActivity.DISMISS_WAITING_MSG);
        }
    };
}
