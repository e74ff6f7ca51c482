/*
 * Lists incoming share invitations, and each row shows a message built from the sharer's name
 * together with accept and reject buttons. A button press calls doShareNotice, which sends the
 * answer (0 to accept, 1 to reject) through the cloud SDK. When the call does not return 1, it
 * deletes the stored friend record with that name, removes the item from the list and refreshes
 * the rows. The list is held by reference from setShareInfoList, so these removals also change the
 * caller's list.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.cloud.impl.MyFriendsDAOImpl;
import com.huawei.android.ttshare.info.ShareNoticeInfo;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter
{
	private static final String TAG = "IShare.Cloud.BaseAdapter";
	
	private ArrayList<ShareNoticeInfo> shareInfoList;
	private Context mContext;
	public NoticeAdapter(Context context)
	{
		mContext = context;
	}
	
	public void setShareInfoList(ArrayList<ShareNoticeInfo> list)
	{
		// Plain reference assignment with no notifyDataSetChanged, so the caller refreshes the
		// list view after setting it.
		this.shareInfoList = list;
	}
	
	@Override
	public int getCount()
	{
		// Null and empty lists both give zero rows.
		return (null == shareInfoList || shareInfoList.size() == 0) ? 0
				: shareInfoList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return shareInfoList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewItemHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_share_notice, null);
			viewHolder.mText = (TextView) convertView.findViewById(R.id.shareContentTv);
			viewHolder.mAcceptBtn = (Button) convertView.findViewById(R.id.acceptBtn);
			viewHolder.mRejectBtn = (Button) convertView.findViewById(R.id.rejectBtn);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewItemHolder) convertView.getTag();
		}		
		// The item is final so the anonymous listeners can capture it; the listeners are replaced
		// on every bind, so a recycled row answers for its current item rather than the one it was
		// first built for.
		final ShareNoticeInfo item = shareInfoList.get(position);
		if (null != item )
		{
			// The share_notice_content string resource is formatted with the share name as its
			// argument.
			viewHolder.mText.setText(mContext.getResources().getString(R.string.share_notice_content, item.getShareName()));	
			viewHolder.mAcceptBtn.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					DebugLog.i(TAG, "accept share message ........");
					// 0: 接受
					doShareNotice(item, 0);
				}
			});
			
			viewHolder.mRejectBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DebugLog.i(TAG, "reject share message .......");
					// 1: 拒绝
					doShareNotice(item, 1);
				}
			});
		}
		return convertView;
	}
	
	private void doShareNotice(ShareNoticeInfo noticeItem, int doType)
	{
		DebugLog.i(TAG, "doShareNotice.........." + noticeItem.getShareName());
		// Runs synchronously inside the click handler, and doType is passed to the SDK unchanged.
		int noticeResult = CloudServiceSdkInterface.confirmFirendsInvite(mContext, noticeItem.getSharePath(), 
				noticeItem.getShareName(), doType, noticeItem.getDisplayName());
		// Only a result of 1 counts as failure; any other value, including 0, takes the success
		// branch.
		if(1 == noticeResult)
		{
			DebugLog.i(TAG, "confirmFirendsInvite failure........");
		}
		else
		{
			DebugLog.i(TAG, "confirmFirendsInvite success........");
			MyFriendsDAOImpl dao = new MyFriendsDAOImpl(mContext);
			dao.deleteFriendInfoByFriendName(noticeItem.getShareName());
			// Removes the first element equal to noticeItem, and notifyDataSetChanged then redraws
			// the rows so the answered invitation disappears.
			shareInfoList.remove(noticeItem);
			notifyDataSetChanged();
		}
	}
	
}
