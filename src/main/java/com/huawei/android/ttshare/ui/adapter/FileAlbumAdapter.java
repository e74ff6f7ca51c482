/*
 * Binds a list of cloud album folders to grid cells that show a cover image, a display name and a
 * photo count. The list arrives through setMediaInfoList, and getCount stays 0 until then.
 * isSelected is a public map from position to a selection flag. The constructor calls init before
 * any list can be set, so init returns at once and the map starts empty. isSelectAll changes
 * checkbox visibility directly on the GridView's attached children and does not go through
 * getView.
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
import com.huawei.stb.cloud.aidl.FolderInfo;

import java.util.List;

public class FileAlbumAdapter extends BaseAdapter{
    private Context mContext;
    private static final String TAG = "FileAlbumAdapter";
    private List<FolderInfo> folderInfoList;
    /**
     * Keys are adapter positions and values are selection flags, read and written by code outside
     * this class.
     */
    public SparseBooleanArray isSelected = new SparseBooleanArray();

    public FileAlbumAdapter(Context context) {
        mContext = context;
        init();
    }
    private void init() {
        if(folderInfoList == null || folderInfoList.size()==0) {
            return;
        } else {
            for(int i = 0;i<folderInfoList.size();i++){
                isSelected.put(i, false);
            }
        }
    }
    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the grid.
     */
    public void setMediaInfoList(List<FolderInfo> mediaInfoList) {
        this.folderInfoList = mediaInfoList;
    }

    /**
     * Only children currently attached to the grid are touched. getView never sets the checkbox,
     * so cells bound later keep whatever visibility their recycled view already had.
     */
    public void isSelectAll(int visiable, GridView mGridView){
        DebugLog.d(TAG, "isSelectAll");
        for( int i= 0;i<mGridView.getChildCount();i++) {
            View view = mGridView.getChildAt(i);
            ImageView cb =(ImageView)view.findViewById(R.id.imageCheckbox);
            if(cb!=null){
                cb.setVisibility(visiable);
            }
        }
    }

    @Override
    public int getCount() {
        return folderInfoList==null||folderInfoList.size()==0?0:folderInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return folderInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the shared account of the folder at that position, and throws if the list is unset
     * or the position is out of range.
     */
    public String getFriendsName(int position){
        return folderInfoList.get(position).getSharedAccount();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder viewHolder = null;
        if(convertView==null){
            viewHolder = new ViewItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_cloud_album, null);
            viewHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.fileImage);
            viewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.imageCheckbox);
            viewHolder.mFolderName = (TextView) convertView.findViewById(R.id.fileName);
            viewHolder.mFolderCount = (TextView) convertView.findViewById(R.id.fileNum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewItemHolder) convertView.getTag();
        }
        FolderInfo fileCloudFolderInfo = folderInfoList.get(position);
        // A null entry leaves a recycled row showing its previous content. If the cover file fails
        // to decode, the image is cleared.
        if(fileCloudFolderInfo != null) {
            // The cover file is decoded on the calling thread each time the cell is bound, with no
            // caching here.
            Bitmap bitMap=Util.creatBitmapFromFile(fileCloudFolderInfo.getCoverPath());
            if (bitMap != null) {
                viewHolder.mImageIcon.setImageBitmap(bitMap);
            } else {
                viewHolder.mImageIcon.setImageDrawable(null);
            }
            viewHolder.mFolderName.setText(fileCloudFolderInfo.getDisplayName());
            // Shows the folder's photo count followed by a fixed unit suffix.
            viewHolder.mFolderCount.setText(fileCloudFolderInfo.getpCount()+"张");
        }
        return convertView;
    }
}
