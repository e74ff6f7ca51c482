/*
 * Feeds a gallery strip with thumbnails of the media player's current play list, and shows an
 * arrow image on the one selected position. getCount re-reads the play list from
 * MediaPlayerManager on every call and stores it in the field that getItem and getView then index,
 * so the list handed to the constructor is replaced as soon as the count is taken. For local
 * playback thumbnails come from an ImageBitmapManager created on first use. Otherwise they come
 * from the ImageDownloadManager singleton. Both use the default bitmap built in the constructor as
 * a placeholder, and clear releases the manager and recycles that bitmap.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.image.BitmapManager;
import com.huawei.android.ttshare.util.image.ImageBitmapManager;

import java.util.List;

public class CoverGalleryAdapter extends BaseAdapter
{
    private Context                  context;
    private List<DLNAListItemInfo>   dlnaListItemInfos;
    private Resources                resources;
    private boolean                  isLoacal;
    private int                      mImgWidth;
    private int                      mImgHeigh;
    /**
     * WIDTH_RATE and HEIGH_RATE are fractions of the screen size that set the content image's
     * layout size in getView.
     */
    private static final double      WIDTH_RATE           = 0.211;
    private static final double      HEIGH_RATE           = 0.119;
    /**
     * These dp sizes become the decode size passed to the bitmap manager, separate from the
     * on-screen layout size.
     */
    private static final int   THUMB_DEFAULT_WIDTH = 64;
    private static final int   THUMB_DEFAULT_HEIGHT = 64;
    private int                      mThumbWidthPx;
    private int                      mThumbHeightPx;
    /**
     * Created on the first setImageIcon call and set back to null by clear.
     */
    private BitmapManager            mImageBitmapManager;
    /**
     * Starts at 0, so position 0 shows the arrow until setSelectItem picks another row.
     */
    private int selectItem;

    public CoverGalleryAdapter(List<DLNAListItemInfo> dlnaListItemInfos,Context context)
    {
        this.dlnaListItemInfos = dlnaListItemInfos;
        this.context = context;
        resources = context.getResources();
        // Read once here, so a later change of play mode is not seen by this adapter.
        isLoacal = Util.isLocalPlay();
        // Example: a 1080 x 1920 screen gives 1920 * 0.119 = 228.48, truncated to 228 px high, and
        // 1080 * 0.211 = 227.88, truncated to 227 px wide.
        mImgHeigh = (int)(GlobalVariables.SCREEN_HEIGHT * HEIGH_RATE);
        mImgWidth = (int)(GlobalVariables.SCREEN_WIDTH * WIDTH_RATE);
        mThumbWidthPx = DensityUtils.dip2px(context,THUMB_DEFAULT_WIDTH);
        mThumbHeightPx =DensityUtils.dip2px(context,THUMB_DEFAULT_HEIGHT);
        // This one bitmap is the placeholder for both the local bitmap manager and the remote
        // download path.
        defaultImageDrawable=Util.createDefaultThumbnailIcon(R.drawable.photo_scan_default_icon, resources);
    }

    @Override
    public int getCount()
    {
    	// Refreshing here keeps getView and getItem in step with whatever play list the player
    	// holds when the view asks for the count.
    	dlnaListItemInfos = MediaPlayerManager.getInstance().getPlayList();
         return dlnaListItemInfos == null ? 0:dlnaListItemInfos.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Indexes the list as it stood at the last getCount call.
        return dlnaListItemInfos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void setSelectItem(int selectItem)
    {
        // Redraws only on a real change; setting the same position twice triggers a single
        // refresh.
        if(this.selectItem != selectItem)
        {
            this.selectItem = selectItem;
            notifyDataSetChanged();
        }
    }

    public int getSelectItem()
    {
        return this.selectItem;
    }

    class Holder
    {
        ImageView arrowImage;
        ImageView contentImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (dlnaListItemInfos == null || dlnaListItemInfos.size() == 0)
        {
            return null;
        }
        DLNAListItemInfo item=dlnaListItemInfos.get(position);
        Holder	mHolder=null;
        if (convertView == null)
        {
            mHolder = new Holder();
            // Inflated without a parent, so the content image's size is set by code on each bind
            // rather than by the parent's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item,null);
            mHolder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);
            mHolder.contentImage = (ImageView) convertView.findViewById(R.id.content_image);
            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (Holder) convertView.getTag();
        }
        // Reapplied on every bind because a recycled view may come from any row.
        mHolder.contentImage.setLayoutParams(new LinearLayout.LayoutParams(mImgWidth, mImgHeigh));
        setImageIcon(mHolder.contentImage, item);
        // Both branches set visibility so a recycled row never keeps an arrow from its earlier
        // position.
        if(position == selectItem)
        {
            mHolder.arrowImage.setVisibility(View.VISIBLE);
        }
        else
        {
            mHolder.arrowImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    private Bitmap defaultImageDrawable=null;

    private void setImageIcon(ImageView imageView, DLNAListItemInfo item) {
        if (mImageBitmapManager == null) {
            // Built with the application context rather than the adapter's context.
            mImageBitmapManager = new ImageBitmapManager(DlnaApplication.getsContext());
            mImageBitmapManager.setDefaultBitmap(defaultImageDrawable);
        }
        if (isLoacal) {
            // When GlobalVariables.FROM_MODULE is 1, the image is loaded from the item's icon URI.
            // Otherwise it is loaded from the item node's data.
            if (GlobalVariables.FROM_MODULE == 1) {
                mImageBitmapManager.loadBitmap(item.getId(), item.getIconUri(),imageView, mThumbWidthPx, mThumbHeightPx);
            } else {
                mImageBitmapManager.loadBitmap(item.getId(), item.getItemNode().getData(),imageView, mThumbWidthPx, mThumbHeightPx);
            }
        } else {
            // The download key is the item id with a fixed prefix; id "42" gives "DMS_image42".
            String id = "DMS_image" + item.getId();
            ImageDownloadManager.getInstance().getThumbNails(id,item.getIconUri(),imageView,resources,defaultImageDrawable);
        }
    }
    /***
     * 释放内存
     ***/
    public void clear() {
        // The default bitmap is recycled only inside this branch, so it is released only if the
        // bitmap manager had been created.
        if (mImageBitmapManager != null)
        {
            mImageBitmapManager.clear();
            if (defaultImageDrawable != null && !defaultImageDrawable.isRecycled())
            {
                defaultImageDrawable.recycle();
                defaultImageDrawable = null;
            }
            mImageBitmapManager = null;
        }
    }
}
