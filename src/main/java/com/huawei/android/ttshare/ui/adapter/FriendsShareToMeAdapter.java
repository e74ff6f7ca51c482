/*
 * Lists FriendInfo entries, one row each. Row 0 is labelled with the fixed i_share_to_others
 * string. Every later row is labelled with the others_share_to_me format, filled with the friend's
 * shared name, or with the shared account when the name is null. Each row shows its entry's cover
 * file, decoded on every bind, or a default icon when decoding yields null. The list is set
 * through setFriendsList, and getCount is 0 until then.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.Util;
import com.huawei.stb.cloud.aidl.FriendInfo;

import java.util.ArrayList;

public class FriendsShareToMeAdapter extends BaseAdapter
{

	private Context mContext;

	private ArrayList<FriendInfo> friendsList;

	private static class ViewHolder
	{
		TextView mUnReadBtn;
		TextView mFriendsName;
		ImageView mPhoto;
	}

	public FriendsShareToMeAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Only swaps the reference and does not notify, so the caller must refresh the list view.
	 */
	public void setFriendsList(ArrayList<FriendInfo> friendsList)
	{
		this.friendsList = friendsList;
	}

	@Override
	public int getCount()
	{
		return friendsList == null ? 0:friendsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return friendsList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_others_share_to_me, null);
			viewHolder.mUnReadBtn = (TextView) convertView.findViewById(R.id.unReadAlert);
			viewHolder.mPhoto = (ImageView) convertView.findViewById(R.id.my_photo);
			viewHolder.mFriendsName = (TextView) convertView.findViewById(R.id.i_share_to_others_tv);
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row 0 uses only the cover path of the first entry and never shows that entry's names.
		if(position==0) {
			viewHolder.mFriendsName.setText(R.string.i_share_to_others);

			// Row 0 falls back to the default icon when its cover cannot be decoded. Friend rows
			// fall back to the same icon in that case.
			Bitmap photoBitMap=Util.creatBitmapFromFile(friendsList.get(0).getCoverPath());
			if (photoBitMap != null) {
				viewHolder.mPhoto.setImageBitmap(photoBitMap);
			}else{
				viewHolder.mPhoto.setImageResource(R.drawable.photo_scan_default_icon);
			}
		} else{
			// Example: with a null shared name and the account "a@b", the row shows the
			// others_share_to_me text filled with "a@b".
			if(friendsList.get(position).getSharedName() == null){
				viewHolder.mFriendsName.setText(mContext.getResources().getString(R.string.others_share_to_me,friendsList.get(position).getSharedAccount()));
			} else{
				viewHolder.mFriendsName.setText(mContext.getResources().getString(R.string.others_share_to_me,friendsList.get(position).getSharedName()));
			}
			// The cover is decoded synchronously on every bind, with no caching.
			Bitmap photoBitMap=Util.creatBitmapFromFile(friendsList.get(position).getCoverPath());
			if (photoBitMap != null) {

				viewHolder.mPhoto.setImageBitmap(photoBitMap);
			}else{
				viewHolder.mPhoto.setImageResource(R.drawable.photo_scan_default_icon);
			}
		}
		return convertView;
	}
}
