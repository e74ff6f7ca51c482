/*
 * Supplies grid cells for a cloud album's pictures: each cell shows a thumbnail decoded from a
 * local file path and, unless the adapter was built with mode 1, a marker for items flagged as
 * new. The caller passes the media list through setList, and the grid pulls cells through getCount
 * and getView, which reuse inflated cells through a holder kept in the view tag. isSelectAll shows
 * or hides the checkbox image on the cells the grid currently has attached.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

/**
 * 我的云相册相片
 * 
 */
public class MyHiCloudAlbumImageAdapter extends BaseAdapter
{
    private static final String TAG = "IShare.Cloud.MyHiCloudAlbumImageAdapter";

    private ArrayList<MediaInfo> list;

    /**
     * Per-position selection flags, public so callers can read and change them; init sets false
     * for each list position only when a list is already present.
     */
    public SparseBooleanArray isSelected = new SparseBooleanArray();

    private Context mContext;

    /**
     * Mode passed in by the caller; the value 1 stops getView from touching the new-item marker.
     */
    private int fromModel;

    public MyHiCloudAlbumImageAdapter(Context context, int fromModel)
    {
        this.mContext = context;
        this.fromModel = fromModel;
        init();
    }

    /**
     * 设置数据
     * 
     * @param list
     */
    public void setList(ArrayList<MediaInfo> list)
    {
        // Stores the caller's list reference without refreshing the selection flags or calling
        // notifyDataSetChanged, so the caller must refresh the grid after setting it.
        this.list = list;
    }

    private void init()
    {
        // An absent or empty list leaves the selection flags empty.
        if (null == list || list.size() == 0)
        {
            return;
        }

        for (int i = 0; i < list.size(); i++)
        {
            isSelected.put(i, false);
        }

    }

    @Override
    public int getCount()
    {
        // Null and empty both give 0, so the grid shows no cells before setList.
        return (null == list || list.size() == 0) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Only views currently attached to the GridView are changed; visiable is a View visibility
     * constant such as View.VISIBLE, and cells that getView binds later keep whatever checkbox
     * visibility their recycled view last had.
     */
    public void isSelectAll(int visiable, GridView gridView)
    {

        DebugLog.d(TAG, "isSelectAll");
        for (int i = 0; i < gridView.getChildCount(); i++)
        {
            View view = gridView.getChildAt(i);
            ImageView cb = (ImageView) view.findViewById(R.id.imageCheckbox);
            cb.setVisibility(visiable);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewItemHolder viewHolder;
        // A new cell is inflated and its child views are cached in a ViewItemHolder stored as the
        // tag; a recycled cell gets that holder back instead of looking the views up again.
        if (null == convertView)
        {
            viewHolder = new ViewItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_icon_item, null);
            viewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.imageCheckbox);
            viewHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.imgdetail);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.unReadAlert);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewItemHolder) convertView.getTag();
        }
        MediaInfo item = list.get(position);
        if (item != null)
        {

            // The thumbnail comes only from a local file path; a null path leaves the image view
            // as it was, so a recycled cell keeps its earlier picture.
            String path = item.getMediaThumburlLocal();
            DebugLog.d(TAG, "local thumburl path is :" + path);
            if (null != path)
            {
                DebugLog.d(TAG, "net url path is :" + path);
                Bitmap bitMap = Util.creatBitmapFromFile(path);
                // A file that cannot be decoded falls back to the default picture, set as the
                // image.
                if (null == bitMap)
                    viewHolder.mImageIcon.setImageResource(R.drawable.default_pic);
                else
                {
                    viewHolder.mImageIcon.setImageBitmap(bitMap);
                }
            }

            // In mode 1 the marker is left alone; otherwise getIsNew equal to 1 shows it and any
            // other value hides it, which also clears a marker left on a recycled cell.
            if (this.fromModel != 1)
            {

                if (item.getIsNew() == 1)
                {
                    viewHolder.mText.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.mText.setVisibility(View.GONE);
                }
            }

        }

        return convertView;
    }

}
