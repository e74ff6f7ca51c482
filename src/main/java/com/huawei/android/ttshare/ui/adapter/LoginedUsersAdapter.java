/*
 * Lists logged-in accounts and shows a marker image on the row whose account name equals the
 * currentUser passed to the constructor. The list and currentUser are fixed at construction, since
 * nothing shown here replaces them. getItem returns the position itself rather than the
 * AccountInfo. itemInfo and accountName are fields overwritten on each getView call.
 */
package com.huawei.android.ttshare.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.stb.cloud.Account.AccountInfo;

import java.util.List;

public class LoginedUsersAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountInfo> list;
    private String currentUser;
    /**
     * Scratch fields holding the row currently being bound; they are valid only during a getView
     * call.
     */
    private AccountInfo itemInfo;
    private String accountName;

    public LoginedUsersAdapter(Context mContext, List<AccountInfo> list,
            String currentUser) {
        this.mContext = mContext;
        this.list = list;
        this.currentUser = currentUser;
    }

    private class ViewHolder {
        private TextView currentUserName;
        private ImageView currentLoginUser;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position index, so callers get an Integer, not an AccountInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_logined_users, null);
            viewHolder.currentLoginUser = (ImageView) convertView
                    .findViewById(R.id.current_login_user);
            viewHolder.currentUserName = (TextView) convertView
                    .findViewById(R.id.current_login_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        itemInfo = list.get(position);
        // A null entry is skipped, so a recycled row keeps the name and marker of its earlier row.
        if (itemInfo != null) {
            accountName = itemInfo.getAccountName();
            // Sets the same name that accountName holds, read again from the list.
            viewHolder.currentUserName.setText(list.get(position)
                    .getAccountName());
            // The match is exact equality, so currentUser "ann" marks only "ann". A null
            // currentUser marks no row.
            if (accountName != null && accountName.equals(currentUser)) {
                viewHolder.currentLoginUser.setVisibility(View.VISIBLE);
            } else {
                // Set explicitly so a recycled row does not keep the marker from a previous row.
                viewHolder.currentLoginUser.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

}
