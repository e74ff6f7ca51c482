/*
 * Shows the user's favorites in a grid, loaded page by page from the server in an AsyncTask, and
 * lets the user open an item's details or delete the selected items or all of them. A tap on the
 * remove label toggles edit mode, which swaps the navigation bar for a bottom menu and shows a
 * check box on each item; in edit mode, taps on items record checked grid positions in map_status.
 * Both delete paths first ask for confirmation and then call the manager, which was built with
 * this activity's handler; the handler shows the outcome, prunes the list, clears the selection
 * and switches to the empty view once nothing is left. The activity and its adapter share the tvs
 * list, so changes to it appear after notifyDataSetChanged.
 */
package com.huawei.ott.tj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.entity.ImageContent;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.logic.MyFavoriteManager;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.ott.tj.util.Utils;
import com.huawei.ott.tj.view.RemoteImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 我的收藏页面
 * 
 * 
 */
public class MyFavoriteActivity extends BaseActivity {



    /**
     * One-based page number; getDataFromServer turns it into a start index, and the scroll
     * listener raises it before each further load.
     */
    private int page = 1;
    /**
     * Items requested per page, so each load asks for at most 100 favorites.
     */
    private static final int PAGESIZE = 100;
    private TextView tv = null;
    private GridView tv_list;
    private TextView iv_remove;
    private TvAdapter adapter;
    /**
     * True while not in edit mode; showMenu sets it false and hideMenu sets it true, and the
     * remove label's click reads it to choose which of the two to call.
     */
    private boolean isRemove = true;
    private List<VideoBO> tvs;
    /**
     * Selection state keyed by grid position, not by content id; true means checked and a missing
     * or false entry means unchecked. It is cleared after a selective delete succeeds, because the
     * remaining items shift to new positions.
     */
    private Map<Integer,Boolean> map_status = new HashMap<Integer, Boolean>();
    /**
     * Decides whether a tap on a grid item toggles its check box or opens the detail page.
     */
    private boolean isEditMode = false;
    private LinearLayout ll_menu;
    private LinearLayout ll_navi;
    private View noData;
    private View hasData;
    private MyFavoriteManager manager;

    /**
     * Created while the activity is being constructed, so it handles messages on that thread's
     * looper and can touch views directly.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 删除选中收藏的结果
                case MyFavoriteManager.CODE_DELETEBYCIDS:
                    // msg.obj is read as the list of content ids that were deleted; null or empty
                    // is reported as a failed delete.
                    @SuppressWarnings("unchecked")
                    List<String> cids = (List<String>) msg.obj;
                    if(null == cids || cids.isEmpty()){
                        Toast.makeText(MyFavoriteActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                    } else{
                        Toast.makeText(MyFavoriteActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                        // Maps the returned ids back to the VideoBO objects so they can be removed
                        // from the list the adapter shares.
                        List<VideoBO> removeItems = getVoByIds(tvs,cids);
                        tvs.removeAll(removeItems);
                        adapter.notifyDataSetChanged();
                        map_status.clear();
                        tv.setText(getString(R.string.phone_my_favor_count, tvs.size()));
                        // When the last favorite is gone, the empty view is shown and edit mode is
                        // left.
                        if(null == tvs || tvs.isEmpty()){
                            hasData.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            hideMenu();
                        }
                    }
                    break;
                // 删除全部收藏的结果
                case MyFavoriteManager.CODE_DELETEALL:
                    // For delete-all, arg1 carries the result code instead of a list of ids.
                    switch (msg.arg1)
                    {
                        case MyFavoriteManager.DEL_FAVORITE_SUCCESS:
                            Toast.makeText(MyFavoriteActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                            tv.setText(getString(R.string.phone_my_favor_count, 0));
                            // Detaching the adapter empties the grid without clearing tvs.
                            tv_list.setAdapter(null);
                            hasData.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                            hideMenu();
                            break;
                        case MyFavoriteManager.FAVORITE_OPERATION_NETWORK_FAILED:
                            Toast.makeText(MyFavoriteActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                            break;
                        case MyFavoriteManager.FAVORITE_OPERATION_UNAUTHORIZED:
                            Toast.makeText(MyFavoriteActivity.this, R.string.user_timeout_tips, Toast.LENGTH_SHORT).show();
                            break;
                        case MyFavoriteManager.DEL_FAVORITE_FAILED:
                            Toast.makeText(MyFavoriteActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private final View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Three separate id checks; a clicked view matches at most one of them.
            if (v.getId() == R.id.phoneMyFavorRemove)
            {
                if(isRemove){
                    isEditMode = true;
                    showMenu();
                }
                else{
                    isEditMode = false;
                    hideMenu();
                }
            }
            if (v.getId() == R.id.phoneRemoveMenu)
            {
                // Without a network connection the tap is ignored with no message.
                if(!NetworkUtil.isNetworkAvailable(MyFavoriteActivity.this))
                {
                    return;
                }
                deleteSelectedNotify();
            }
            if(v.getId() == R.id.phoneCancelMenu)
            {
                if(!NetworkUtil.isNetworkAvailable(MyFavoriteActivity.this))
                {
                    return;
                }
                deleteAll();
            }

        }

    };

    /**
     * Item count at the last load the scroll listener started; -1 lets the first time the bottom
     * is reached start a load.
     */
    private int total =-1;
    /**
     * Paging task currently running or last run; executeTask cancels it before it is replaced.
     */
    private PageTask task = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_inc_my_favor);
        this.setMiddleTitle(R.string.favorite);
        manager = new MyFavoriteManager(MyFavoriteActivity.this,handler);
        tv = (TextView)this.findViewById(R.id.phoneMyFavorCount);
        tv_list = (GridView)this.findViewById(R.id.phoneFavorGridView);
        iv_remove = (TextView)this.findViewById(R.id.phoneMyFavorRemove);
        ll_navi = (LinearLayout)this.findViewById(R.id.navi);
        ll_menu = (LinearLayout)this.findViewById(R.id.phoneMenuLayout);
        iv_remove.setOnClickListener(onClickListener);
        this.findViewById(R.id.phoneRemoveMenu).setOnClickListener(onClickListener);
        this.findViewById(R.id.phoneCancelMenu).setOnClickListener(onClickListener);
        this.hasData = this.findViewById(R.id.hasData);
        this.noData = this.findViewById(R.id.noData);
        // 初始化listLod
        tvs = new ArrayList<VideoBO>();
        // The adapter is built here but only attached to the grid in onPostExecute.
        adapter = new TvAdapter(MyFavoriteActivity.this, tvs);
        // When offline, onCreate returns before the first load and before the scroll and item
        // click listeners are attached.
        if(!NetworkUtil.isNetworkAvailable(this)){
            return;
        }
        executeTask();
        // 初始化listener
        @SuppressWarnings("unused")
        AbsListView.OnScrollListener listeners = new AbsListView.OnScrollListener()
        {
            public void onScroll(AbsListView view, int start,
                                 int visibleCount, int totalcount)
            {
                // Bottom reached when the first visible position plus the visible count equals the
                // total, e.g. start 88, visible 12, total 100.
                if (visibleCount > 0 && start + visibleCount == totalcount)
                {
                    if(!NetworkUtil.isNetworkAvailable(MyFavoriteActivity.this)){
                        return;
                    }
                    // Stops repeated onScroll calls at the same bottom from loading again: after
                    // the first page of 100, total becomes 100 and page 2 is requested, and
                    // further calls while the count is still 100 do nothing.
                    if(totalcount != total)
                    {
                        total = totalcount;
                        page++;
                        executeTask();
                    }
                }
            }
            public void onScrollStateChanged(AbsListView view, int scrollState)
            { }

        };
        tv_list.setOnScrollListener(listeners);

        tv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In edit mode a tap toggles the item's check box and keeps map_status in step
                // with it, so getView shows the same state when the item is redrawn.
                if(isEditMode)
                {
                    CheckBox cb = (CheckBox)view.findViewById(R.id.checkBox);
                    if(cb.isChecked())
                    {
                        map_status.put(position, false);
                        cb.setChecked(false);
                        cb.setSelected(true);
                    }
                    else
                    {
                        map_status.put(position, true);
                        cb.setChecked(true);
                        cb.setSelected(true);
                    }
                }
                else
                {
                    // Outside edit mode the tapped VideoBO is passed to VodDetailInfoActivity
                    // under the extra key "videoBO".
                    VideoBO videoBO = (VideoBO)parent.getItemAtPosition(position);
                    Intent intent = new Intent(MyFavoriteActivity.this, VodDetailInfoActivity.class);
                    intent.putExtra("videoBO", videoBO);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Collects every video whose cid equals one of the ids, in the order of ids; an id that
     * appears twice adds the same video twice, and an id that matches nothing adds nothing.
     */
    protected List<VideoBO> getVoByIds(List<VideoBO> videos,List<String> ids){
        List<VideoBO> temp = new ArrayList<VideoBO>();
        for (String id : ids) {
            for (VideoBO vo: videos) {
                if(vo.getCid().equals(id)){
                    temp.add(vo);
                }
            }
        }
        return temp;
    }

    // 点编辑之后显示菜单
    private void showMenu(){
        // Makes the next tap on the remove label leave edit mode.
        isRemove=false;
        ll_navi.setVisibility(View.GONE);
        ll_menu.setVisibility(View.VISIBLE);
        iv_remove.setText("取消");
        adapter.setShowCheck(true);
        adapter.notifyDataSetChanged();
    }
    // 点取消时隐藏菜单
    private void hideMenu(){
        isRemove=true;
        ll_navi.setVisibility(View.VISIBLE);
        ll_menu.setVisibility(View.GONE);
        iv_remove.setText("删除");
        adapter.setShowCheck(false);
        adapter.notifyDataSetChanged();
    }
    // 判断是否有选中的选项
    private boolean hasSelected(){
        // Returns true on the first checked entry; positions that were checked and then unchecked
        // stay in the map as false and do not count.
        Set<Map.Entry<Integer,Boolean>> set = map_status.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if(entry.getValue()){
                return true;
            }
        }
        return false;
    }


    /**
     * 从服务器分页获取收藏数据
     */
    private List<VideoBO> getDataFromServer(int page,int pageSize){
        // Converts the page into a one-based start index: page 2 with a size of 100 starts at item
        // 101.
        return manager.getAllFavorite((page-1)*pageSize+1, pageSize);
    }

    // 删除所有数据
    protected void deleteAll(){
        // Asks for confirmation; only the positive button calls the manager, and its result comes
        // back to the handler as CODE_DELETEALL.
        new AlertDialog.Builder(this).setTitle(R.string.clear).
                setMessage(R.string.clear_favorite).setCancelable(false).
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        manager.deleteAll();
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    // 显示是否需要删除选中提示
    private void deleteSelectedNotify() {
        // Asks for confirmation before deleting the checked items; Cancel just closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.alert_title)
                .setMessage(R.string.comfirm_delete).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    // 删除选中数据
    protected void deleteSelected()
    {
        List<String> cids = new ArrayList<String>();
        List<VideoBO> videobos = new ArrayList<VideoBO>();
        // When nothing is checked, a toast asks the user to select items and no request is sent.
        if(hasSelected())
        {
            Set<Map.Entry<Integer,Boolean>> set = map_status.entrySet();
            Iterator<Map.Entry<Integer, Boolean>> iterator = set.iterator();
            while(iterator.hasNext())
            {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                if(entry.getValue())
                {
                    // If any checked position lies outside the current list, the method returns
                    // without sending any delete request.
                    if(null == tvs || tvs.isEmpty() || entry.getKey() >= tvs.size()){
                        return;
                    }else{
                        cids.add(tvs.get(entry.getKey()).getCid());
                        videobos.add(tvs.get(entry.getKey()));
                    }
                }
            }

            // Ids are sent in the map's iteration order; the result is handled under
            // CODE_DELETEBYCIDS.
            manager.deleteByCids(cids);

        }
        else
        {
            Toast.makeText(this, R.string.delete_selected, Toast.LENGTH_SHORT).show();
        }
    }
    // 异步加载分页数据
    private void executeTask(){

        // An AsyncTask can run only once, so each load needs a new PageTask, and a running one is
        // cancelled before it is replaced.
        if(null == task){
            task = new PageTask(MyFavoriteActivity.this);
        }else{
            Utils.cancelAsyncTask(task);
            task = new PageTask(MyFavoriteActivity.this);
        }
        // The string argument is not read by doInBackground.
        task.execute("");
    }

    /**
     * Loads one page off the UI thread and adds it to the shared list; the constructor shows a
     * spinner dialog that stays up until onPostExecute.
     */
    private final class PageTask extends AsyncTask<String, Integer, List<VideoBO>>
    {
        private  ProgressDialog pdialog ;
        private PageTask(Context context){
            pdialog = new ProgressDialog(context);
            pdialog.setMessage(getString(R.string.loading));
            pdialog.setCancelable(true);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(true);
            pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancels whatever task the field holds when the dialog is cancelled, which is
                    // the newest one executeTask started.
                    Utils.cancelAsyncTask(task);
                }
            });
            pdialog.show();
        }
        @Override
        protected List<VideoBO> doInBackground(String... params)
        {
            // Reads the page field when the background work starts, so it uses the value the
            // scroll listener just raised.
            return getDataFromServer(page,PAGESIZE);
        }

        @Override
        protected void onPostExecute(List<VideoBO> result)
        {
            pdialog.dismiss();
            // A later page that comes back empty keeps the items already shown.
            if((null == result || result.isEmpty()) && !tvs.isEmpty()){
                return;
            }
            // An empty or null first page detaches the adapter and switches to the empty view.
            if(null == result || result.isEmpty()){
                tv.setText(getString(R.string.phone_my_favor_count, 0));
                tv_list.setAdapter(null);
                hasData.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }else{
                // The count label shows the size of the page just loaded.
                tv.setText(getString(R.string.phone_my_favor_count, result.size()));
                // Appends to the shared list and attaches a new adapter over that same list.
                tvs.addAll(tvs.size(), result);
                adapter = new TvAdapter(MyFavoriteActivity.this, tvs);
                tv_list.setAdapter(adapter);
            }

        }


    }

    // TV的视图适配器
    private final class TvAdapter extends BaseAdapter
    {
        private LayoutInflater flater;
        private List<VideoBO> tvs;
        /**
         * Set by showMenu and hideMenu to show or hide the check box on every item.
         */
        private boolean showCheck = false;
        private TvAdapter(Context context, List<VideoBO> tvs)
        {
            this.flater = LayoutInflater.from(context);
            this.tvs = tvs;
        }

        public void setShowCheck(boolean showCheck) {
            this.showCheck = showCheck;
        }

        public int getCount()
        {
            return this.tvs.size();
        }

        public Object getItem(int position)
        {
            return this.tvs.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Reuses recycled item views through a ViewHolder stored in the view's tag, so child
         * lookups happen only when a view is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            if(convertView==null){
                convertView = flater.inflate(R.layout.film_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (RemoteImageView) convertView.findViewById(R.id.image);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                viewHolder.text_num = (TextView) convertView.findViewById(R.id.update_num);
                viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
                convertView.setTag(viewHolder);
            }else{

                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The default image is set on every bind; a remote URL, the first image's, is set only
            // when the item has at least one image.
            viewHolder.image.setDefaultImage(R.drawable.default_image);
            VideoBO videoBO = tvs.get(position);
            if(null != videoBO)
            {
                List<ImageContent> list = tvs.get(position).getImageContentList();
                if(null != list && !list.isEmpty())
                {
                    viewHolder.image.setImageUrl(list.get(0).getUrl());
                }
                viewHolder.text.setText(tvs.get(position).getTitle());
            }
            viewHolder.checkBox.setVisibility(showCheck ?View.VISIBLE : View.GONE);
            // The checked state comes from map_status by position; a position with no entry shows
            // unchecked.
            viewHolder.checkBox.setChecked(map_status.get(position)!=null && map_status.get(position));
            // Keeping the check box unfocusable lets taps reach the grid's item click listener.
            viewHolder.checkBox.setFocusable(false);
            return convertView;
        }
    }


    /**
     * Holds an item view's child views so getView can skip findViewById on recycled views.
     */
    private static class ViewHolder
    {
        private RemoteImageView image;
        private TextView text;
        private TextView text_num;
        private CheckBox checkBox;
    }
}
