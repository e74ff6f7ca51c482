/*
 * Shows a category's sub-category picker and a paged grid of its videos. onCreate starts a
 * CategoryTask for the launch cid. That task flattens the category tree into rows for the popup,
 * selects the first entry and starts a PageTask. Each PageTask fetches one PAGESIZE page and
 * either builds the adapter or appends to tvs. The scroll listener and category clicks drive
 * further loads through page, isPagingLoading, isLastPage and firstVisibleItems, which the
 * listeners and both tasks read and write.
 */
package com.huawei.ott.tj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.logic.CategoryManager;
import com.huawei.ott.tj.logic.EpgFeedManager;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.UnauthorizedException;
import com.huawei.ott.tj.util.Utils;
import com.huawei.ott.tj.view.adapter.TvAdapter;

import java.util.ArrayList;
import java.util.List;

public class EntListActivity extends BaseActivity {

	private ProgressDialog pdialog;

	private GridView tv_list;

	private TvAdapter adapter;

	private List<VideoBO> tvs = new ArrayList<VideoBO>();
	
	private CategoryTask categoryTask;
	
	public static final String TAG = "IShare.UI";
	
	/**
	 * Number of videos requested per page; PageTask asks for start index (page-1)*PAGESIZE+1, so
	 * page 3 starts at item 55.
	 */
	public static final int PAGESIZE = 27;
	
	private int page = 1;
	
	/**
	 * True when the running PageTask fetches a following page, so results are appended; false for
	 * a first page, which gets a new adapter.
	 */
	private boolean isPagingLoading = false;
	
	private boolean isLastRow = false;
	
	/**
	 * First-visible positions at which a next-page load was already triggered, used with
	 * containNum to suppress repeated loads from the same scroll.
	 */
	private List<Integer> firstVisibleItems = new ArrayList<Integer>();
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener(){

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Set once a paging request returns no rows without a network error, which stops all
			// further paging for the current category.
			if( isLastPage ){
				return;
			}
			
			// Fires only when the last item is visible and the grid holds at least one page, e.g.
			// first visible 18 plus 9 visible equals 27 total.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount >= PAGESIZE ) {
				/**
				 * 由于滚动界面会多次触发该事件，造成多次请求；
				 * 如果当前的开始显示行号附近已经触发过加载，则不再请求
				 */
				if( firstVisibleItem > 0 ){
					if( firstVisibleItems != null && containNum(firstVisibleItems,firstVisibleItem) ){
						return ;
					}
					
					firstVisibleItems.add(firstVisibleItem);
					
					// Incremented before the task runs; PageTask.doInBackground decrements it
					// again if the request is cancelled mid-flight.
					page ++;
					isPagingLoading = true;
					executeTask(cid);
				}
			}
		}

	};
	
	/**
	 * 判断k在集合list是否存在，允许误差在正负四行
	 */
	boolean containNum(List<Integer> list, int k){
		// Checks a window of nine positions, e.g. k=20 tests 16 through 24, so nearby scroll
		// positions count as the same trigger.
		for(int i = k - 4; i <= k + 4; i ++){
			if(list != null && list.contains(i)){
				return true;
			}
		}
		return false;
	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(EntListActivity.this,
					VodDetailInfoActivity.class);
			VideoBO videoBO = (VideoBO) parent.getItemAtPosition(position);
			intent.putExtra("videoBO", videoBO);
			// Forwards the cid the activity was launched with, not the sub-category currently
			// selected in the popup.
			intent.putExtra("cid", getIntent().getStringExtra("cid"));
			startActivity(intent);
		}

	};

	private TextView new_online;

	private String cid;

	private int total = -1;
	
	

	private LayoutInflater inflater;


	private List<List<CategoryBO>> list;

	private List<CategoryBO> categoryList;

	private RelativeLayout phoneCategoryList;

	private PopupWindow pw;

	/**
	 * True until the first category TextView is built; that view is highlighted and becomes
	 * preTextView, matching the first entry that CategoryTask loads.
	 */
	private boolean flag = true;

	private TextView preTextView;

	private TextView curTextView;

	private PageTask task = null;
	
	private boolean firstLoad = true;
	
	/**
	 * Message 1 is sent from PageTask.doInBackground after a cancelled paging request and
	 * repositions the grid on the UI thread. It selects 16 items (PAGESIZE-11) before the end,
	 * e.g. 40 items selects 24, and fewer than 16 selects 0.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 1){
				int count = tvs.size();
				if(count < PAGESIZE - 11){
					tv_list.setSelection(0);
				}else{
					tv_list.setSelection(count - (PAGESIZE - 11));
				}
			}
		};
	};

	@Override
	public void search() {
		Intent intent = new Intent();
		intent.setClass(EntListActivity.this, SearchActivity.class);

		intent.putExtra("cid", getIntent().getStringExtra("cid"));
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_list);
		this.setMiddleTitle(getIntent().getStringExtra("titleName"));
		inflater = LayoutInflater.from(this);
		tv_list = (GridView) findViewById(R.id.tv_list);
		phoneCategoryList = (RelativeLayout) findViewById(R.id.phoneCategoryList);
		new_online = (TextView) findViewById(R.id.new_online);

		executeCategoryTask(getIntent().getStringExtra("cid"));

		tv_list.setOnScrollListener(mOnScrollListener);
		tv_list.setOnItemClickListener(mOnItemClickListener);
	}
	
	private boolean isNetworkUse = true;

	private boolean isLastPage = false;

	public void test(View view) {
		final TextView tv = (TextView) view;
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();

			} else {
				
				pw.showAsDropDown(phoneCategoryList, 0, 0);
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.todown, 0);
			}

		} else {
			pw = new PopupWindow(makePupView(), LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pw.setFocusable(true);

			pw.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.drop_bg));
			pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.toup, 0);
				}
			});
			pw.showAsDropDown(phoneCategoryList, 0, 0);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.todown,
					0);
		}

	}

	private HorizontalScrollView makeScrollView(List<CategoryBO> categoryList) {
		HorizontalScrollView scrollView = (HorizontalScrollView) inflater
				.inflate(R.layout.conditionl_item, null);
		LinearLayout container = (LinearLayout) scrollView
				.findViewById(R.id.container);
		LinearLayout.LayoutParams linearParams =new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.leftMargin = 20;

		if (categoryList != null && !categoryList.isEmpty()) {
			for (int i = 0; i < categoryList.size(); i++) {
				final TextView tv = new TextView(this);
				tv.setTextSize(17);
				tv.setTextColor(Color.WHITE);
				if(flag)
				{
					preTextView =tv;
					tv.setTextColor(0xffd97219);
					flag = false;
				}
				tv.setPadding(10, 10, 10, 10);
				tv.setText(categoryList.get(i).getTitle());
				tv.setTag(categoryList.get(i).getCid());
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView tv =(TextView)v;
						String tv_cid = (String) tv.getTag();
						// Clicking the already selected category does nothing; otherwise paging
						// state is reset to page 1 and the grid is emptied before the new cid is
						// loaded.
						String preTextView_cid  = (String) preTextView.getTag();
						if(!tv_cid.equals(preTextView_cid))
						{
							isLastPage = false;
							if( firstVisibleItems != null ){
								firstVisibleItems.clear();
							}
							new_online.setText(tv.getText());
							
							preTextView.setTextColor(Color.WHITE);
							tv.setTextColor(0xffd97219);
							preTextView = tv;
							page = 1;
							// With isPagingLoading false, the next PageTask takes the first-page
							// branch and installs a fresh adapter over tvs.
							isPagingLoading = false;
							if( tvs != null ){
								tvs.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							cid = (String) tv.getTag();
							executeTask(cid);
						}
				}

				});
				container.addView(tv);
			}
		}
		return scrollView;
	}

	private View makePupView() {
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		// Each non-empty row of list becomes one horizontal strip; empty or null rows are skipped.
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				List<CategoryBO> templist = list.get(i);
				if(templist !=null&& !templist.isEmpty())
				{
					ll.addView(makeScrollView(templist));
				}
				else 
				{
					continue ;
				}
				
				// A separator follows a strip unless its index is the last in list.
				if (i < list.size() - 1) {
					ll.addView(makeLine());
				}
			}
		}
		return ll;
	}

	private View makeLine() {
		View v = new View(this);
		LinearLayout.LayoutParams linearParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		v.setLayoutParams(linearParams);
		v.setBackgroundColor(0xff797574);
		return v;
	}

	/**
	 * Collects the sub-category lists two levels below cid: for a root whose children are A (with
	 * a1, a2) and B (with none), the result is [[a1, a2]]. Null or empty levels yield an empty
	 * list. On EpgHttpException the rows gathered so far are returned. It runs inside
	 * CategoryTask.doInBackground.
	 */
	public List<List<CategoryBO>> getCategoryFromServer(String cid) {
		List<List<CategoryBO>> listList = new ArrayList<List<CategoryBO>>();
		CategoryBO categoryBO = null;
		try {
			categoryBO = CategoryManager.getCategory(this, cid);
			if(categoryBO !=null)
			{
				List<CategoryBO> list =categoryBO.getSubCategoryList();
				if(list !=null&& !list.isEmpty())
				{
					for(CategoryBO bo:list)
					{
						if(bo != null){
							List<CategoryBO> list2 =bo.getSubCategoryList();
							if(list2 != null && !list2.isEmpty()){
								listList.add(list2);
							}
						}else{
							continue;
						}
					}
				}
				else 
				{
					return listList ;
				}
			}
			else 
			{
				return listList;
			}
		} catch (EpgHttpException e) {
			DebugLog.w(TAG, "", e);
		}
		
		return listList;
	}


	private void executeTask(String cid){
		// Cancels any running page request first, so at most one PageTask started here is active.
		Utils.cancelAsyncTask(this.task);
		task = new PageTask(this);
		task.execute(cid);
	}
	
	private void executeCategoryTask(String cid){
		Utils.cancelAsyncTask(categoryTask);
		categoryTask = new CategoryTask(this);
		categoryTask.execute(cid);
	}

	@Override
	protected void onDestroy() {
		Utils.cancelAsyncTask(categoryTask);
		Utils.cancelAsyncTask(task);
		if (pdialog != null) {
			pdialog.dismiss();
		}
		// The page task's own dialog is separate from pdialog and must be dismissed too.
		if (task != null && task.pdialog2 != null) {
			task.pdialog2.dismiss();
		}
		super.onDestroy();
	}

	class CategoryTask extends AsyncTask<String, Integer, List<List<CategoryBO>>> {


		/**
		 * The shared pdialog is created and shown only once. Cancelling it removes the launch
		 * category through CategoryManager, closes the activity and cancels both tasks.
		 */
		public CategoryTask(Context context) {
			if(pdialog==null)
			{
			pdialog = new ProgressDialog(context);
			pdialog.setMessage(getString(R.string.loading));
			pdialog.setCancelable(true);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setIndeterminate(true);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						CategoryManager.removeCategory(EntListActivity.this, getIntent().getStringExtra("cid"));
						if (pdialog != null) 
						{
							pdialog.dismiss();
						}
						
						finish();
						Utils.cancelAsyncTask(categoryTask);
						Utils.cancelAsyncTask(task);
					}
				});
				pdialog.show();
			}
		}

		@Override
		protected List<List<CategoryBO>> doInBackground(String... params) {
			return getCategoryFromServer(params[0]);
		}

		@Override
		protected void onPostExecute(List<List<CategoryBO>> result) {

			// On success pdialog stays visible until the first PageTask finishes; every failure
			// path dismisses it here because no page load follows.
			if (result != null && !result.isEmpty()) {
				list = result;
				List<CategoryBO> list = result.get(0);
				if (list != null && !list.isEmpty()) {

					CategoryBO categoryBO = list.get(0);
					if (categoryBO != null) {
						new_online.setText(categoryBO.getTitle());
						cid = categoryBO.getCid();
						executeTask(cid);
					} else {
						if (pdialog != null) {
							pdialog.dismiss();
						}
					}
				} else {
					if (pdialog != null) {
						pdialog.dismiss();
					}
				}
			} else {
				if (pdialog != null) {
					pdialog.dismiss();
				}
			}
		}
	}

	/**
	 * 页面加载后相关数据
	 */
	private class PageTask extends
			AsyncTask<String, Integer, List<VideoBO>> {

		private ProgressDialog pdialog2;
		
		/**
		 * The first PageTask reuses the still-visible pdialog from CategoryTask; later ones show
		 * their own dialog, whose cancellation cancels the current task.
		 */
		public PageTask(Context context){
			if( !firstLoad ){
				pdialog2 = new ProgressDialog(context);
				pdialog2.setMessage(getString(R.string.loading));
				pdialog2.setCancelable(true);
				pdialog2.setCanceledOnTouchOutside(false);
				pdialog2.setIndeterminate(true);
				pdialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pdialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Utils.cancelAsyncTask(task);
					}
				});
				pdialog2.show();
			}
		}
		
		@Override
		protected List<VideoBO> doInBackground(String... params) {
			EpgFeedManager manager = new EpgFeedManagerImpl();
			List<VideoBO> videoList = null;
			if (isCancelled()) {
				isNetworkUse = true;
				return videoList;
			}else{
				try{
					// The start index is 1-based: page 1 requests items 1 to 27, page 2 requests
					// items 28 to 54.
					VideoSearchResult videoSearchResult = manager.getVideoList(EntListActivity.this,  params[0], (page-1) * PAGESIZE + 1, PAGESIZE);
					// A cancelled paging request undoes the page increment and the recorded scroll
					// position so the same scroll can trigger again. It also asks the handler to
					// reposition the grid.
					if (isCancelled()) {
						if(isPagingLoading){
							page --;
							if( firstVisibleItems != null && !firstVisibleItems.isEmpty() ){
								firstVisibleItems.remove(firstVisibleItems.size()-1);
							}
							handler.sendEmptyMessage(1);
						}
						isNetworkUse = true;
							return videoList;
					}
					// A null search result leaves videoList null while isNetworkUse stays true,
					// which onPostExecute treats as the end of the data.
					if (videoSearchResult != null) {
						isNetworkUse = true;
						videoList = videoSearchResult.getVideoList();
					}
				}catch (EpgHttpException e) {
					// An HTTP failure or an authorization failure marks the request as failed.
					isNetworkUse = false;
					DebugLog.w(TAG, "", e);
				}catch (UnauthorizedException e) {
					isNetworkUse = false;
					DebugLog.w(TAG, "", e);
				}
			}
			return videoList;
		}

		@Override
		protected void onPostExecute(List<VideoBO> result) {
			if( pdialog != null ){
				pdialog.dismiss();
			}
			if( pdialog2 != null ){
				pdialog2.dismiss();
			}
			
			// From now on every new PageTask shows its own progress dialog.
			firstLoad = false;
			
			if(isPagingLoading){
				if (result != null && !result.isEmpty()) {
					// The next page is appended to the same tvs list the adapter already holds, so
					// notifying is enough.
					tvs.addAll(tvs.size(), result);
					adapter.notifyDataSetChanged();

				} else {
					// isNetworkUse separates a failed request, which only shows a toast so
					// scrolling can retry, from a real end of data, which sets isLastPage.
					if (!isNetworkUse) {
						Toast.makeText(EntListActivity.this, "网络访问数据有误", Toast.LENGTH_SHORT)
								.show();
					}else{
						isLastPage = true;
						Toast.makeText(EntListActivity.this, R.string.no_more_record, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				if (result != null && !result.isEmpty()) {
					tvs.addAll(tvs.size(), result);
					// A new adapter is created for a first page, over the same tvs list that
					// paging later appends to.
					adapter = new TvAdapter(EntListActivity.this, tvs);
					tv_list.setAdapter(adapter);

				} else {
					// An empty or failed first page empties the grid and shows the no_login
					// message.
					tvs.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					Toast.makeText(EntListActivity.this, R.string.no_login, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}
