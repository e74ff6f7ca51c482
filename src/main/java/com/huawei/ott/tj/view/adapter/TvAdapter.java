package com.huawei.ott.tj.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.entity.ImageContent;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.view.RemoteImageView;

import java.util.List;

/**
 * Grid cells of a video list (tv_item): the first poster and the title of each video.
 */
/**
 * The Class TvAdapter.
 */
public class TvAdapter extends BaseAdapter{
    
    /**
     * The flater.
     */
    LayoutInflater flater;
    
    /**
     * The tvs.
     */
    List<VideoBO> tvs;
    
    /**
     * Instantiates a new tv adapter.
     *
     * @param context the context
     * @param tvs the tvs
     */
    public TvAdapter(Context context,List<VideoBO> tvs){
        // The adapter keeps the caller's list, not a copy, so count and items follow changes
        // to that list.
        flater = LayoutInflater.from(context);
        this.tvs = tvs;
    }
    
    @Override
    public int getCount() {
        return tvs.size();
    }
    
    @Override
    public Object getItem(int position) {
        return tvs.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it is not stable when the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh ;
        // A view holder is used so that findViewById runs once per inflated row; the holder is
        // kept in the row's tag.
        if (convertView == null){
            convertView = flater.inflate(R.layout.tv_item, null);
            vh = new ViewHolder();
            vh.image = (RemoteImageView) convertView
                    .findViewById(R.id.image);
            vh.text = (TextView) convertView.findViewById(R.id.text);
            vh.text_num = (TextView) convertView.findViewById(R.id.update_num);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The default image is set on every bind, not only on inflation, because rows are
        // recycled. An item without images gets no setImageUrl call.
        vh.image.setDefaultImage(R.drawable.default_image);
        List<ImageContent> contents = tvs.get(position).getImageContentList();
        if(contents != null && !contents.isEmpty())
        {
            // Only the first image in the item's list is shown.
            vh.image.setImageUrl(contents.get(0).getUrl());
        }
        vh.text.setText(tvs.get(position).getTitle());
        return convertView;
    }

    /**
     * The Class ViewHolder.
     */
    static class ViewHolder{
    
        /** The image. */
        RemoteImageView image;
    
        /** The text. */
        TextView text;
    
        /** The text_num. */
        TextView text_num;
    }
}
