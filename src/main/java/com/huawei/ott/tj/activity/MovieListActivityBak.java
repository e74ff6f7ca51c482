/*
 * Shows a paged grid of videos for one sub-category, picked from a popup strip of categories. When
 * the network is available, CategoryTask loads the sub-categories of the intent's cid behind a
 * spinner dialog. On success it selects the first one, and PageTask then fetches a page of videos,
 * appends them to tvs and closes the dialog. Stopping a scroll at the last row advances page and
 * starts another PageTask. Picking another category resets page to 1, clears the grid and reloads.
 * The fields page, cid, isPagingLoading, tvs and pdialog are shared by the listeners and both
 * tasks, and only PageTask.doInBackground reads one of them (page) off the UI thread.
 */
package com.huawei.ott.tj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.entity.CategoryBO;
import com.huawei.ott.tj.entity.CategorySearchResult;
import com.huawei.ott.tj.entity.ImageContent;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.logic.EpgFeedManager;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.ott.tj.util.Utils;
import com.huawei.ott.tj.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class MovieListActivityBak extends BaseActivity{
	private static final String TAG = "IShare.UI";
	/**
	 * Wraps the same list object as tvs, so the tasks change tvs directly and then call
	 * notifyDataSetChanged.
	 */
	private TvAdapter adapter;
	//分页之后的电视剧列表
	private List<VideoBO> tvs ;
	private GridView tv_list;
	private LayoutInflater inflater;
	//当前页
	private int page = 1;
	//每页显示的最大记录数
	private static final int PAGESIZE = 27;

	/**
	 * True when the pending page comes from scrolling rather than a first load. It decides whether
	 * an empty result keeps or clears the grid.
	 */
	private boolean isPagingLoading = false;

	//是否滑动到最后一行
	private boolean isLastRow = false;
	//总记录数
	private int total = -1;
	/**
	 * Only one page task is kept: executeTask replaces it, and the scroll listener waits until it
	 * has finished.
	 */
	private PageTask task = null; 
	private CategoryTask categoryTask;
	private RelativeLayout phoneCategoryList;
	/**
	 * The category label currently highlighted. Clicks compare against its text to detect a real
	 * change.
	 */
	private TextView preTextView;
	private TextView curTextView;
	private List<CategoryBO> categoryList;
	private PopupWindow pw;
	/**
	 * Category whose videos are listed. It is set by CategoryTask and by category clicks, and
	 * reused by scroll paging.
	 */
	private String cid;
	/**
	 * Created by the CategoryTask constructor and dismissed by whichever task ends the load, or by
	 * onDestroy.
	 */
	private ProgressDialog pdialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_list);
		setMiddleTitle(getIntent().getStringExtra("titleName"));
		inflater = LayoutInflater.from(this);
		tv_list = (GridView) findViewById(R.id.tv_list);
		phoneCategoryList =(RelativeLayout)findViewById(R.id.phoneCategoryList);
		tvs = new ArrayList<VideoBO>();
		adapter = new TvAdapter(this, tvs);
		tv_list.setAdapter(adapter);
		// Without a network, no task runs and no listeners are attached, so the grid stays empty.
		if(NetworkUtil.isNetworkAvailable(this)){
			executeCategoryTask();
			//GridView滚动到底时的监听
			AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView listView, int scrollState) {
					// The next page is requested only once scrolling stops at the end and no page
					// task is still running. This way a single fling cannot start overlapping
					// requests. page is incremented before the task starts because doInBackground
					// reads it.
					if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {                         
						page ++;
						isPagingLoading = true;
						executeTask(cid);
						isLastRow = false;
					}
				}
				@Override
				public void onScroll(AbsListView listView, int firstItem, int visibleItemCount, int totalCount) {
					// For example, firstItem 18 plus 9 visible items equals a totalCount of 27, so
					// the last row is on screen. The totalCount > 0 check keeps an empty grid from
					// counting as the end.
					if((firstItem + visibleItemCount == totalCount) && totalCount >0){
						isLastRow = true;
					}
				}
			};
			tv_list.setOnScrollListener(onScrollListener);
			tv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							Intent intent = new Intent(MovieListActivityBak.this,VodDetailInfoActivity.class);
							// getItemAtPosition goes through TvAdapter.getItem, so this is the
							// VideoBO at that cell, handed to the detail screen as an extra.
							VideoBO videoBO = (VideoBO)parent.getItemAtPosition(position);
							intent.putExtra("videoBO", videoBO);
							startActivity(intent);
					}
			});
		}
	}

	@Override
	protected void onDestroy() {
		Utils.cancelAsyncTask(categoryTask);
		Utils.cancelAsyncTask(task);
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before super.onDestroy.
		if (pdialog != null && pdialog.isShowing()) {
			pdialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void search() {
		// Search opens only for one fixed title value, and passes on the parent cid from the
		// intent.
		if("电影".equals(getIntent().getStringExtra("titleName"))){
			startActivity(new Intent(MovieListActivityBak.this,SearchActivity.class).putExtra("cid", getIntent().getStringExtra("cid")));
		}
	}
	
	public void test(View view) {
		final TextView tv = (TextView) view;
		if(pw!=null){
			if(pw.isShowing()){
				pw.dismiss();
			}else{
				pw.showAsDropDown(phoneCategoryList, 0, 0);
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.todown,
						0);
			}
		}else{
			pw = new PopupWindow(makePupView(), ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable plus a background drawable lets the back key or an outside touch dismiss
			// the popup, which fires the listener that resets the arrow.
			pw.setFocusable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_bg));
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
	
				@Override
				public void onDismiss() {
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.toup, 0);
	
				}
			});
			pw.showAsDropDown(phoneCategoryList, 0, 0);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.todown, 0);
		}

	}

	/**
	 * Builds one label per category, with the category's cid as its tag. The first label starts
	 * highlighted and becomes preTextView. A null or empty list yields an empty scroll view.
	 */
	private HorizontalScrollView makeScrollView(List<CategoryBO> categoryList) {
		HorizontalScrollView hs = (HorizontalScrollView) inflater.inflate(
				R.layout.conditionl_item, null);
		LinearLayout container = (LinearLayout) hs.findViewById(R.id.container);	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;	
		if(categoryList == null || categoryList.isEmpty()){
			return hs;
		}
		for (int i = 0; i < categoryList.size(); i++) {
			TextView item = new TextView(this);		
			if (i == 0) {
				preTextView = item;
				item.setBackgroundResource(R.drawable.button_white_shape);
				item.setTextColor(0xff5ab742);
			}
			item.setPadding(10, 10, 10, 10);
			item.setText(categoryList.get(i).getTitle());
			item.setTag(categoryList.get(i).getCid());
			item.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) v;
					// Labels are compared by text, so clicking the selected one does nothing. Two
					// categories sharing a title would count as the same one.
					if (!tv.getText().equals(preTextView.getText())) {
						tv.setBackgroundResource(R.drawable.button_white_shape);
						tv.setTextColor(0xff5ab742);
						preTextView.setTextColor(Color.WHITE);
						preTextView.setBackgroundResource(0);
						preTextView = tv;
						
						// Paging state is reset before loading so the new category starts at index
						// 1, and an empty first page then clears the grid.
						page = 1;
						isPagingLoading =false;
						if(tvs != null){
							tvs.clear();	
							adapter.notifyDataSetChanged();
						}
						cid = (String)tv.getTag();
						executeTask(cid);
					}
				}
			});
			container.addView(item);
		}
		return hs;
	}
	
	private View makePupView() {
		LinearLayout liner = new LinearLayout(this);
		liner.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		liner.setOrientation(LinearLayout.VERTICAL);
		liner.addView(makeScrollView(categoryList));
		return liner;
	}
	
	/**
	 * startIndex is 1-based: page 1 gives 1, page 2 with a size of 27 gives 28. It returns null
	 * when the call throws or gives no result, and PageTask treats null and empty the same way.
	 */
	private List<VideoBO> getDataFromServer(String cid, int page, int pageSize) {
		List<VideoBO> videoBOs = null;
		EpgFeedManager feedManager = new EpgFeedManagerImpl();
		int startIndex = (page -1) * pageSize + 1;
		try {
		
			VideoSearchResult videoSearchResult = feedManager.getVideoList(this,
					cid, startIndex, pageSize);
			if (null != videoSearchResult) {
				videoBOs = videoSearchResult.getVideoList();
	
			}
		} catch (Exception e) {
			DebugLog.w("IShare.UI", "", e);
		}

		return videoBOs;
	}

	/**
	 * Queries the sub-categories of the cid passed in the launching intent. It returns null when
	 * the call throws or gives no result.
	 */
	public List<CategoryBO> getCategoryFromServer(int page,int pagesize){
		List<CategoryBO> categoryLists = null;
		final EpgFeedManager feedManager = new EpgFeedManagerImpl();
		 try {
			CategorySearchResult categorySearchResult = feedManager .getSubCategoryInfo(this,getIntent().getStringExtra("cid"), 0, 0);
			if(categorySearchResult !=null){
				categoryLists = categorySearchResult.getCategoryList();
			}
		} catch (Exception e) {
			DebugLog.w("IShare.UI", "", e);
		}
		return categoryLists;
	}
	/**
	 * 开启一个后台任务 
	 */
	private void executeTask(String cid) {
		// An AsyncTask instance can run only once, so any previous task is passed to
		// Utils.cancelAsyncTask and a new one is built for each request.
		if (task == null) {
			task = new PageTask(this);
		} else {
			Utils.cancelAsyncTask(task);
			task = new PageTask(this);
		}
		task.execute(cid);
	}
	

	private void executeCategoryTask() {
		// Follows the same replace-and-execute pattern as executeTask, for the category list.
		if (categoryTask == null) {
			categoryTask = new CategoryTask(this);
		} else {
			Utils.cancelAsyncTask(categoryTask);
			categoryTask = new CategoryTask(this);
		}
		categoryTask.execute("");
	}
	
	private final class CategoryTask extends AsyncTask<String, Integer, List<CategoryBO>> {

		private CategoryTask(Context context) {
			// The dialog is shown as soon as the task is constructed, on the UI thread. Cancelling
			// it by hand passes both tasks to Utils.cancelAsyncTask.
			pdialog = new ProgressDialog(context);
			// 设置风火轮样式的进度条的对话框
			pdialog.setMessage(getString(R.string.loading));
			pdialog.setCancelable(true);
			pdialog.setIndeterminate(true);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Utils.cancelAsyncTask(categoryTask);
					Utils.cancelAsyncTask(task);
				}
			});
			pdialog.show();
		}

		@Override
		protected List<CategoryBO> doInBackground(String... params) {
			return getCategoryFromServer(1, 100);
		}

		@Override
		protected void onPostExecute(List<CategoryBO> result) {
			// On success, the categories are kept for the popup and the first one is loaded. The
			// dialog stays open until that PageTask completes.
			if (result != null && !result.isEmpty()) {
				categoryList = result;
				cid = result.get(0).getCid();
				executeTask(cid);
			} else {
				// 不管加载成功与否,关闭滚动条
				if (pdialog != null) {
					pdialog.dismiss();
				}
				Toast.makeText(MovieListActivityBak.this, R.string.no_sub_categroy,0).show();
			}
	 }
	}
	
	private final class PageTask extends AsyncTask<String, Integer, List<VideoBO>> {

		private PageTask(Context context) {
		}

		@Override
		protected List<VideoBO> doInBackground(String... params) {
			// Reads the page field at run time, which the scroll listener or a category click has
			// already set.
			return getDataFromServer(params[0], page, PAGESIZE);
		}

		@Override
		protected void onPostExecute(List<VideoBO> result) {
			// 不管加载成功与否,关闭滚动条
			if (pdialog != null) {
				pdialog.dismiss();
			}
			// Both branches append a non-empty result at the end. They differ only on an empty
			// result: paging keeps the items already shown, while a first load clears the grid.
			if (isPagingLoading) {
				if (result != null && !result.isEmpty()) {
					tvs.addAll(tvs.size(), result);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(MovieListActivityBak.this, R.string.no_login, 0).show();
				}
			} else {
				if (result != null && !result.isEmpty()) {
					tvs.addAll(tvs.size(), result);
					adapter.notifyDataSetChanged();
				} else {
					tvs.clear();
					adapter.notifyDataSetChanged();
					Toast.makeText(MovieListActivityBak.this, R.string.no_login,0).show();
				}
			}
	 }
	}
	
	/**
	 * Reads the same list instance as the activity's tvs field, which its own field of that name
	 * points to.
	 */
	private final class TvAdapter extends BaseAdapter{

		private List<VideoBO> tvs;
		private LayoutInflater flater;
		
		private TvAdapter(Context context,List<VideoBO> tvs){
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new cell is inflated and its views cached in a ViewHolder tag
			// only when no convertView is offered.
			if (null == convertView) {
				convertView = flater.inflate(R.layout.tv_item, null);
				holder = new ViewHolder();
				holder.image = (RemoteImageView) convertView.findViewById(R.id.image);
				holder.text  = (TextView) convertView.findViewById(R.id.text);
				holder.text_num  = (TextView) convertView.findViewById(R.id.update_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	
			// The default image is set on every bind. Only the first image of an item is loaded,
			// and items without images keep the default.
			holder.image.setDefaultImage(R.drawable.default_image);
			List<ImageContent> imgs = tvs.get(position).getImageContentList(); 
			if(imgs != null && ! imgs.isEmpty()){
				holder.image.setImageUrl(imgs.get(0).getUrl());
			}
			holder.text.setText(tvs.get(position).getTitle());
			return convertView;
		}
	}
	
	private static class ViewHolder{
		private RemoteImageView image;
		private TextView text;
		private TextView text_num;
	}


}
