/*
 * Turns two parallel lists, image resource ids and label strings, into item views for a list or
 * grid widget. Only the image list sets the item count, so the label list needs at least as many
 * entries, or getView fails when it indexes the labels. Recycled views keep a ViewHolder in their
 * tag so the child lookups run once per inflated view.
 */
package com.huawei.ott.tj.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> texts;
    private List<Integer> images;
    private LayoutInflater mInflater;

    public ChannelAdapter(Context context, List<Integer> images, List<String> texts) {

        mContext = context;
        this.texts = texts;
        this.images = images;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty image list yields zero items.
        if (null != images && !images.isEmpty()) {
            return images.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns the boxed resource id, or null when the list is absent or the position is out of
        // range.
        if (null != images && !images.isEmpty()) {
            if (position >= 0 && position < images.size()) {
                return images.get(position);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates only when the widget has no view to recycle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.channel_grid_item, null);
            holder = new ViewHolder();
            holder.imgChannel = (ImageView) convertView.findViewById(R.id.imgChannel);
            holder.txtChannelName = (TextView) convertView.findViewById(R.id.txtChannelName);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtChannelName.setTextColor(0xFF68B153);
        holder.txtChannelName.setText(texts.get(position));
        holder.imgChannel.setImageResource(images.get(position));

        return convertView;
    }

    private static class ViewHolder {
        private ImageView imgChannel;
        private TextView txtChannelName;
    }
}
