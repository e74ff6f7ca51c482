/*
 * Shows a paged grid of episodes for the VideoBO passed in the launching Intent, and opens the
 * detail screen for a tapped episode. onCreate fetches page 1 through a PageTask. The task's
 * background step calls getDataFromServer, and its onPostExecute appends the results to the shared
 * tvs list and rebinds a TvAdapter over it. A scroll listener fetches the next page once the last
 * grid item is visible and the item count has grown since the previous request. test and test2
 * toggle a popup, built on first use, that holds three horizontal rows of filter labels.
 */
package com.huawei.ott.tj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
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

public class EpisodeListActivity extends BaseActivity{

	/**
	 * Number of episodes requested per page, and also the stride that turns a page number into a
	 * start index.
	 */
	public static final int PAGESIZE = 27;
	/**
	 * page is the 1-based page to fetch next. total is the item count recorded at the last
	 * scroll-triggered load; it starts at -1 so the first time the bottom is reached always loads.
	 */
	int page = 1,total = -1;
	GridView tv_list;
	/**
	 * Episodes from every loaded page, in order; each adapter is built over this same list.
	 */
	List<VideoBO> tvs;
	TvAdapter adapter;
	LayoutInflater inflater;
	String cid  = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.episode_list);
		videoBO = (VideoBO) getIntent().getSerializableExtra("videoBO");
		setMiddleTitle(R.string.episode_list);
		inflater = LayoutInflater.from(this);
		tv_list = (GridView) findViewById(R.id.tv_list);
		tvs = new ArrayList<VideoBO>();
		// Without a network, onCreate returns before any load starts and before the scroll and
		// click listeners are attached, so the grid stays empty and ignores taps.
		if(!NetworkUtil.isNetworkAvailable(this)){
			return ;
		}
		
		executeTask();
		
		// 分页加载监听
		tv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires only when the grid has items and its last item is on screen. The total
				// check allows one load per list size. For example, after page 1 shows 27 items,
				// reaching the bottom sets total to 27 and fetches page 2. Later scroll events at
				// 27 items do nothing, and if page 2 comes back empty the count stays 27, so no
				// further requests are made.
				if(visibleItemCount >0 && firstVisibleItem + visibleItemCount == totalItemCount){
					if(!NetworkUtil.isNetworkAvailable(EpisodeListActivity.this)){
						return ;
					}
					if(totalItemCount != total){
						total = totalItemCount;
						page ++;
						executeTask();
					}
				}
			}
		});
		
		tv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 点击Item进入详情
			 * @param parent
			 * @param view
			 * @param position
			 * @param id
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EpisodeListActivity.this, VodDetailInfoActivity.class);
				// Items come from the TvAdapter, so each one is a VideoBO from tvs, passed on
				// under the same "videoBO" key this activity reads.
				VideoBO videoBO = (VideoBO) parent.getItemAtPosition(position);
				intent.putExtra("videoBO", videoBO);
				EpisodeListActivity.this.startActivity(intent);
				
			}
		});
	}
	
	/**
	 * Caches the child views of one tv_item cell so that recycled cells skip findViewById.
	 */
	static class ViewHolder{
		RemoteImageView image;
		TextView text,text_num;
	}
	
	class TvAdapter extends BaseAdapter{
		
		LayoutInflater flater;
		List<VideoBO> tvs;
		
		public TvAdapter(Context context,List<VideoBO> tvs){
			flater = LayoutInflater.from(context);
			this.tvs = tvs;
		}
		
		public int getCount() {
			return tvs.size();
		}

		public Object getItem(int position) {
			return tvs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = flater.inflate(R.layout.tv_item, null);
				holder = new ViewHolder();
				holder.image = (RemoteImageView) convertView.findViewById(R.id.image);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text_num = (TextView) convertView.findViewById(R.id.update_num);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The default image is reset on every bind so that a recycled cell whose episode has
			// no images does not keep the previous episode's picture. Only the first ImageContent
			// URL is used.
			holder.image.setDefaultImage(R.drawable.default_image);
			
			List<ImageContent> list = tvs.get(position).getImageContentList();
			if(list != null && !list.isEmpty()){
				holder.image.setImageUrl(list.get(0).getUrl());
			}
			holder.text.setText(tvs.get(position).getTitle());
			return convertView;
		}
		
	}
	
	PopupWindow pw;
	
	/**
	 * Shows the popup below the given view, or dismisses it if it is already showing, and builds
	 * it on first use. test2 shares pw, so whichever of the two runs first decides whether the
	 * popup gets the drop_bg background.
	 */
	public void test(View view){
		if(pw != null){
			if(pw.isShowing()){
				pw.dismiss();
			}else{
				pw.showAsDropDown(view);
			}
		}else{
			pw = new PopupWindow(makePupView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setFocusable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_bg));
			pw.showAsDropDown(view);
		}
		
		
	}
	
	private static final String[] TYPES = new String[]{"全部","粤语电视剧","言情剧","历史剧","战争剧","武侠剧","古装剧"};
	private static final String[] EARES = new String[]{"全部","内地","香港","台湾","韩国","泰国","其他"};
	private static final String[] YEARS = new String[]{"全部","2012","2011","2010","2009","2008","其他"};
	
	View view2;
	public void test2(View view){
		if(pw != null){
			if(pw.isShowing()){
				pw.dismiss();
			}else{
				pw.showAsDropDown(view);
			}
		}else{
			view2 = makePupView();
			pw = new PopupWindow(view2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setFocusable(true);
			pw.showAsDropDown(view);
		}
	}
	
	/**
	 * Inflates one horizontal scroll row and adds a padded TextView for each label to its
	 * container. The label at index 0 is highlighted with the white shape and green text, and
	 * tapping any label shows its text in a toast.
	 */
	private HorizontalScrollView makeScrollView(String[] texts){
		HorizontalScrollView scrollView = (HorizontalScrollView) inflater.inflate(R.layout.conditionl_item, null);
		
		LinearLayout container = (LinearLayout) scrollView.findViewById(R.id.container);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(Utils.dip2px(this, 70), Utils.dip2px(this, 30));
		param.leftMargin = Utils.dip2px(this, 5);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param2.leftMargin = 20;
		for(int i = 0; i< texts.length ;i++){
			Button button = new Button(this);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			button.setText(texts[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(EpisodeListActivity.this, ((Button)v).getText(), Toast.LENGTH_SHORT).show();
				}
			});
			TextView tv = new TextView(this);
			if(i == 0){
				tv.setBackgroundResource(R.drawable.button_white_shape);
				tv.setTextColor(0xff5ab742);
			}
			tv.setPadding(10, 10, 10, 10);
			
			tv.setText(texts[i]);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Toast.makeText(EpisodeListActivity.this, ((TextView)v).getText(), Toast.LENGTH_SHORT).show();
				}
			});
			container.addView(tv);
		}
		
		return scrollView;
	}
	
	/**
	 * Stacks the TYPES, EARES and YEARS rows vertically, separated by two full-width gray divider
	 * views that are 1 pixel tall.
	 */
	private View makePupView(){
		View view = new View(this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view.setBackgroundColor(0xffafaca7);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ll.addView(makeScrollView(TYPES));
		ll.addView(view);
		ll.addView(makeScrollView(EARES));
		
		View view1 = new View(this);
		view1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		view1.setBackgroundColor(0xffafaca7);
		ll.addView(view1);
		ll.addView(makeScrollView(YEARS));
		return ll;
	}
	
	PageTask task = null;
	/**
	 * Cancels the previous page task before starting a new one. Each PageTask shows its own
	 * progress dialog as soon as it is constructed. The string argument is never read by
	 * doInBackground.
	 */
	private void executeTask(){
		if(task == null){
			task = new PageTask(this);
		}else{
			Utils.cancelAsyncTask(task);
			task = new PageTask(this);
		}
		task.execute("");
	}
	
	@Override
	protected void onDestroy() {
		// Only the most recent task is held, so its request is cancelled and its dialog dismissed
		// before the activity is destroyed.
		if(task != null){
			Utils.cancelAsyncTask(task);
			task.pdialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Loads one page off the UI thread. The page field is read when doInBackground runs, so it
	 * reflects the increment made just before executeTask.
	 */
	class PageTask extends AsyncTask<String, Integer, List<VideoBO>>{
		ProgressDialog pdialog;
		
		public PageTask(Context context) {
			pdialog = new ProgressDialog(context);
			pdialog.setMessage(getString(R.string.loading));
			pdialog.setCancelable(true);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setIndeterminate(true);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog with Back cancels whatever task the activity's task
					// field holds at that moment.
					Utils.cancelAsyncTask(task);
				}
			});
			pdialog.show();
		}

		@Override
		protected List<VideoBO> doInBackground(String... params) {
			
			return getDataFromServer(page,PAGESIZE);
		}
		
		@Override
		protected void onPostExecute(List<VideoBO> result) {
			pdialog.dismiss();
			
			// A null result, meaning a failed request, or an empty page leaves tvs and the grid
			// unchanged.
			if(result == null || result.isEmpty()){
				return;
			}
			tvs.addAll(tvs.size(), result);
			
			adapter = new TvAdapter(EpisodeListActivity.this, tvs);
			tv_list.setAdapter(adapter);
		}
	}
	
	VideoBO videoBO;
	/**
	 * Converts the 1-based page into a 1-based start index: page 1 with size 27 starts at 1, and
	 * page 3 starts at (3-1)*27+1 = 55. Any exception is printed and yields null, as does a null
	 * search result.
	 */
	private List<VideoBO> getDataFromServer(int mpage,int size){
		List<VideoBO> list = null;
		EpgFeedManager epgFeedManager = new EpgFeedManagerImpl();
		try {
			VideoSearchResult videoSearchResult = epgFeedManager.getEpisodeList(this,videoBO,(mpage-1)*size+1,size);
			
			if(videoSearchResult != null){
				list = videoSearchResult.getVideoList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
