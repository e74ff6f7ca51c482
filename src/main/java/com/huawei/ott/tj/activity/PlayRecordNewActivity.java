/*
 * Shows the stored play history as a list, plays a tapped entry, and deletes chosen entries or the
 * whole history. Each onResume with network runs PageTask, which reads the history items off the
 * UI thread, looks each one up through EpgFeedManagerImpl to build VideoBO rows, then fills tvs
 * and binds a fresh TvAdapter. The delete button toggles a selection mode that shows a checkbox
 * per row. Checkbox states live in map_status, keyed by list position, and deleteSelected reads
 * that map against tvs, so the two must be reset together whenever the list is rebuilt or shrunk.
 * Playing an entry builds a one-item playlist for MediaPlayerManager.
 */
package com.huawei.ott.tj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.ott.tj.entity.PlayHistoryItem;
import com.huawei.ott.tj.entity.VideoAuthResult;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.logic.EpgFeedManager;
import com.huawei.ott.tj.logic.PlayHistoryManager;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.ott.tj.util.URLRedirector;
import com.huawei.ott.tj.util.UnauthorizedException;
import com.huawei.ott.tj.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayRecordNewActivity extends BaseActivity {
	ListView listView;

	TvAdapter adapter;

	List<PlayHistoryItem> historys;

	TextView total;

	PlayHistoryManager historyLogic;

	/**
	 * Rows currently shown; the TvAdapter is given this same list, so removing from it followed by
	 * notifyDataSetChanged updates the screen.
	 */
	List<VideoBO> tvs = new ArrayList<VideoBO>();

	/**
	 * The load in progress, if any; executeTask cancels it before starting another.
	 */
	PageTask task;

	/**
	 * While false, each finished load replaces tvs instead of appending to it.
	 */
	boolean pageFlag = false;

	Button btn_remove;

	/**
	 * Row position to checkbox state; a missing key means unchecked, and positions are only valid
	 * until tvs changes.
	 */
	Map<Integer, Boolean> map_status = new HashMap<Integer, Boolean>();
	/**
	 * True when selection mode is off, so the next press of the delete button turns it on.
	 */
	boolean isRemove = true;

	LinearLayout ll_menu;
	LinearLayout ll_navi;

	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_record);
		setMiddleTitle(R.string.play_record);
		listView = (ListView) findViewById(R.id.historyList);
		ll_navi  = (LinearLayout) findViewById(R.id.navi);
		ll_menu  = (LinearLayout) findViewById(R.id.phoneMenuLayout);
		findViewById(R.id.phoneRemoveMenu).setOnClickListener(onClickListener);
		findViewById(R.id.phoneCancelMenu).setOnClickListener(onClickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored without network; the adapter's getItem returns the VideoBO for
				// the row.
				if (NetworkUtil.isNetworkAvailable(PlayRecordNewActivity.this)) {
					VideoBO videoBO = (VideoBO) parent.getItemAtPosition(position);
					playVideo(videoBO);
				}
			}
		});
		total = (TextView) findViewById(R.id.total);
		btn_remove = (Button) findViewById(R.id.delete);
		btn_remove.setText("");
		btn_remove.setBackgroundResource(R.drawable.phone_remove_bg);
		btn_remove.setOnClickListener(onClickListener);
		historyLogic = new PlayHistoryManager(this);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The same listener serves the delete toggle and both menu buttons, told apart by view
			// id.
			if(v.getId() == R.id.delete) {
				if(isRemove) {
					// 开启菜单按钮
					showMenu();
				} else {
					// 关闭菜单按钮
					hideMenu();
				}
			}
			if(v.getId() == R.id.phoneRemoveMenu) {
				deleteSelectedNotify();
			}
			if(v.getId() == R.id.phoneCancelMenu) {
				// This menu button asks to clear the whole history rather than only the checked
				// rows.
				deleteAll();
			}
		}
	};
	
	private void showMenu() { 
		// Entering selection mode swaps the navigation bar for the menu bar and shows checkboxes
		// on visible rows.
		isRemove = false;
		ll_navi.setVisibility(View.GONE);
		ll_menu.setVisibility(View.VISIBLE);
		btn_remove.setBackgroundResource(R.drawable.phone_cancel);
		// 开启复选框
		if (adapter != null) {
			adapter.setShowCheck(true);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void hideMenu() {
		isRemove = true;
		ll_navi.setVisibility(View.VISIBLE);
		ll_menu.setVisibility(View.GONE);
		btn_remove.setBackgroundResource(R.drawable.phone_remove_bg);
		// 关闭复选框
		if (adapter != null) {
			adapter.setShowCheck(false);
			adapter.notifyDataSetChanged();
		}
	}

	private void deleteSelectedNotify() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		builder = new AlertDialog.Builder(this);
		alertDialog = builder
				.setTitle("提示")
				.setMessage("确定要删除吗?")
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Runs only after the user confirms; the dialog cannot be
								// dismissed by back or outside touch.
								deleteSelected();
							}
						}).setNegativeButton(R.string.cancel, null).create();
		alertDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen with network reloads the list and leaves selection mode;
		// offline, the list and mode stay as they were.
		if (NetworkUtil.isNetworkAvailable(this)) {
			executeTask();
			hideMenu();
		}
	}

	// get the redirected url and play the video.
	private void playVideo(String name, String url) {
		// The url goes first and the name second, the order RedirectTask.doInBackground reads them
		// in.
		RedirectTask task = new RedirectTask();
		task.execute(url, name);
	}

	private void playVideo(VideoBO video) {
		// An entry with no full url is silently not played.
		String url = video.getFull().getUrl();
		if (url == null)
			return;
		
		boolean success = true;
		if (success) {
			DLNAMediaInfo mediaInfo = DLNAMediaInfo.getInstance("video");
			mediaInfo.setName(video.getTitle());
			mediaInfo.setData(url);
			mediaInfo.isOttVideo = true;
			int timeSpan = 0;
			// An empty or non-numeric played timespan leaves 0, which is what is passed to
			// setTimeSpan.
			if (!TextUtils.isEmpty(video.getPlayedTimespan())) {
				try {
					timeSpan = Integer.parseInt(video.getPlayedTimespan());
				} catch (Exception e) {
				}
			}
			mediaInfo.setTimeSpan(timeSpan);
			DLNAListItemInfo ret = new DLNAListItemInfo();
			ret.setItemMediaType("video");
			ret.setItemNode(mediaInfo);

			List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
			playList.add(ret);
			// The player is given this activity as the current one, then plays the single-item
			// list from index 0.
			GlobalVariables.setgNowActivity(this);
			MediaPlayerManager.getInstance().setPlayList(playList, 0);
			MediaPlayerManager.getInstance().runPlayer(0);
		}
	}

	private boolean authVideo(VideoBO video) {
		final int NETWORK_ERROR = -10;

		if (video.getFull().getUrl().trim().equals("#")) {
		}

		int ret = NETWORK_ERROR;
		try {
			EpgFeedManager feedManager = new EpgFeedManagerImpl();
			// Any non-zero return code from the service is kept as the error code for the message.
			VideoAuthResult result = feedManager.playAuthorize(this, video);

			if (result.getReturnCode() == 0) // 认证成功
			{
				ret = 0;
			} else {
				ret = result.getReturnCode();
			}

		} catch (EpgHttpException e) {
			ret = NETWORK_ERROR;
		} catch (UnauthorizedException unauthor) {
			// 用户超时
			DlnaApplication.IS_LOGINED = false;
			// This is the code getAuthMessage maps to the user-timeout text.
			ret = 101056529;
		}

		// A failure shows one dialog at a time: if an earlier one is still showing, no new one is
		// opened, but false is still returned.
		if (ret != 0) {
			if(alertDialog == null ||!alertDialog.isShowing()) {
				alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(getAuthMessage(ret))
						.setNegativeButton("确定", null).show();
			}
			return false;
		} else {
			return true;
		}
	}

	private String getAuthMessage(int errCode) {
		// Codes -10 and -1 and the timeout code get plain messages, other listed codes get the
		// not_auth text with a fixed reason, and any other code gets the unknown-reason text.
		String reason = "";
		switch (errCode) {
		case -10:
			reason = getString(R.string.network_error);
			break;
		case -1:
			reason = getString(R.string.not_login);
			break;
		case 101056529:
			reason = getString(R.string.user_timeout_tips);
			break;
		case 33619970:
			reason = String.format("%s：%s", getString(R.string.not_auth), "用户暂停服务");
			break;
		case 33619984:
			reason = String.format("%s：%s", getString(R.string.not_auth), "主动停机");
			break;
		case 33619985:
			reason = String.format("%s：%s", getString(R.string.not_auth), "欠费停机");
			break;
		case 117440517:
			reason = String.format("%s：%s", getString(R.string.not_auth), "参数错误");
			break;
		case 117571840:
			reason = String.format("%s：%s", getString(R.string.not_auth), "数据库异常");
			break;
		default:
			reason = String.format("%s：%s", getString(R.string.not_auth), "未知原因");
		}

		return reason;
	}

	/**
	 * True if any entry is true; rows that were checked and then unchecked stay in the map as
	 * false and do not count.
	 */
	private boolean hasSelected() {
		Set<Map.Entry<Integer, Boolean>> set = map_status.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			boolean status = entry.getValue();
			if (status) {
				return true;
			}
		}
		return false;
	}

	protected void deleteSelected() {
		List<Long> cids = new ArrayList<Long>();
		List<VideoBO> videobos = new ArrayList<VideoBO>();
		// Example: with three rows and positions 0 and 2 checked, both cids are sent to
		// removePlayHistorys, both rows are removed from tvs, the map is cleared, and the total
		// shows 1.
		if (hasSelected()) {
			Set<Map.Entry<Integer, Boolean>> set = map_status.entrySet();
			Iterator<Map.Entry<Integer, Boolean>> iterator = set.iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iterator.next();
				boolean status = entry.getValue();
				if (status) {
					Long cid = -1L;
					try {
						// If the cid is not a number, -1 is still added so that the removal call
						// gets one id per checked row.
						cid = Long.parseLong(tvs.get(entry.getKey()).getCid());
					} catch (Exception e) {
					}
					cids.add(cid);
					videobos.add(tvs.get(entry.getKey()));
				}
			}
			historyLogic.removePlayHistorys(cids);
			tvs.removeAll(videobos);
			adapter.notifyDataSetChanged();
			// Clearing is required because the remaining rows have shifted to new positions.
			map_status.clear();
			total.setText(this.getString(R.string.phone_my_favor_count,
					tvs.size()));
			
			// Once nothing is left, selection mode is ended and the delete button is hidden.
			if (tvs.size() == 0) {
				// 恢复默认操作
				hideMenu();
				btn_remove.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(this, R.string.delete_selected, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private List<PlayHistoryItem> getHistorys() {
		// Also kept in the historys field.
		historys = historyLogic.getHistorys();
		return historys;
	}

	/**
	 * format the historyitems to videlist
	 * 
	 * @param historys
	 */
	private List<VideoBO> formatHistorys(List<PlayHistoryItem> historys) {
		// Null comes back only when the history list itself is null; otherwise the result may be
		// shorter than the input.
		if (historys == null) {
			return null;
		}

		List<VideoBO> formatedList = new ArrayList<VideoBO>();
		EpgFeedManager manager = new EpgFeedManagerImpl();
		for (PlayHistoryItem history : historys) {
			VideoBO videoBO = new VideoBO();
			try {
				videoBO =  manager.getVideoInfo(this, history.getCid());
			} catch (EpgHttpException e) {
				e.printStackTrace();
				continue;
			}
			// If getVideoInfo throws or returns null, the item is skipped.
			if (videoBO == null) {
				continue;
			}
			// The lookup result does not carry the user's progress or category, so these are
			// copied from the stored history item.
			videoBO.setPlayedTimespan(history.getPlayedTimespan() + "");
			videoBO.setCategoryId(history.getCategoryId());
			videoBO.setSuperId(history.getSupperId());
			formatedList.add(videoBO);
		}
		return formatedList;
	}

	private void executeTask() {
		if (task == null) {
			task = new PageTask(this);
		} else {
			// The earlier task's spinner is dismissed and the task cancelled so that only one load
			// and one spinner run at a time.
			task.pdialog.dismiss();
			Utils.cancelAsyncTask(task);
			task = new PageTask(this);
		}
		task.execute("");
	}

	protected void deleteAll() {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		builder = new AlertDialog.Builder(this);
		alertDialog = builder.setTitle(R.string.clear)
				.setMessage(R.string.clear_play)
				.setCancelable(false)
				.setPositiveButton(R.string.ok,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Clears the stored history and empties the list view, then leaves
								// selection mode and hides the delete button.
								historyLogic.removeAll();

								total.setText(PlayRecordNewActivity.this
										.getString(R.string.phone_my_favor_count,
												0));
								listView.setAdapter(null);
								
								// 恢复默认操作
								btn_remove.setVisibility(View.GONE);
								hideMenu();

							}
						}).setNegativeButton(R.string.cancel, null).create();
		alertDialog.show();
	}

	/**
	 * Loads the history off the UI thread while a spinner is shown; the spinner appears as soon as
	 * the task is constructed.
	 */
	class PageTask extends AsyncTask<String, Integer, List<VideoBO>> {

		ProgressDialog pdialog;

		public PageTask(Context context) {
			pdialog = new ProgressDialog(context);
			pdialog.setMessage(PlayRecordNewActivity.this
					.getString(R.string.loading));
			// Back cancels the dialog and with it the task, but touching outside does not.
			pdialog.setCancelable(true);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setIndeterminate(true);
			pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancels the task that owns this dialog.
					Utils.cancelAsyncTask(PageTask.this);
				}
			});
			pdialog.show();
		}

		@Override
		protected List<VideoBO> doInBackground(String... params) {
			return formatHistorys(getHistorys());
		}

		@Override
		protected void onPostExecute(List<VideoBO> result) {
			pdialog.dismiss();
			// With nothing to show, the list and delete button are cleared, and tvs and map_status
			// are left unchanged.
			if (result == null || result.isEmpty()) {
				total.setText(PlayRecordNewActivity.this
						.getString(R.string.phone_my_favor_count, 0));
				listView.setAdapter(null);
				// 恢复默认操作
				btn_remove.setVisibility(View.GONE);
				return;
			}

			if (!pageFlag) {
				tvs.clear();
				map_status.clear();
			}
			// A new adapter is bound each time, which also resets each row's checkbox visibility
			// to hidden.
			tvs.addAll(tvs.size(), result);

			adapter = new TvAdapter(PlayRecordNewActivity.this, tvs);
			total.setText(PlayRecordNewActivity.this
					.getString(R.string.phone_my_favor_count, result.size()));
			listView.setAdapter(adapter);
			btn_remove.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resolves a redirect for the url in params[0] and plays the resolved location under the name
	 * in params[1]; a null result plays nothing.
	 */
	class RedirectTask extends AsyncTask<String, Integer, String> {

		private String videoName;

		@Override
		protected String doInBackground(String... params) {
			videoName = params[1];
			return URLRedirector.getRedirectedLocation(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				DLNAMediaInfo mediaInfo = DLNAMediaInfo.getInstance("video");

				mediaInfo.setName(videoName);
				mediaInfo.isOttVideo = true;
				mediaInfo.setData(result);
				DLNAListItemInfo ret = new DLNAListItemInfo();
				ret.setItemMediaType("video");
				ret.setItemNode(mediaInfo);

				List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
				playList.add(ret);
				GlobalVariables.setgNowActivity(PlayRecordNewActivity.this);
				MediaPlayerManager.getInstance().setPlayList(playList, 0);
				MediaPlayerManager.getInstance().runPlayer(0);
			}
		}

	}

	/**
	 * Caches a row's child views on the row so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		TextView name;
		TextView playTimespan;
		CheckBox delCurHistoryBtn;
	}

	/**
	 * 自定义的适配器类，可以根据需求定制
	 */
	class TvAdapter extends BaseAdapter {

		List<VideoBO> tvs;
		LayoutInflater flater;
		/**
		 * Whether rows show their delete checkbox; the activity sets it and then calls
		 * notifyDataSetChanged.
		 */
		boolean showCheck = false;

		public TvAdapter(Context context, List<VideoBO> tvs) {
			flater = LayoutInflater.from(context);
			this.tvs = tvs;
		}

		public void setShowCheck(boolean showCheck) {
			this.showCheck = showCheck;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = flater.inflate(R.layout.play_record_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.playTimespan = (TextView) convertView
						.findViewById(R.id.playTimespan);
				viewHolder.delCurHistoryBtn = (CheckBox) convertView
						.findViewById(R.id.delCurHistoryBtn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			VideoBO videoBO = tvs.get(position);
			viewHolder.name.setText(videoBO.getTitle());

			// Minutes are shown as the timespan divided by 60000, plus 1, using integer division.
			// For "150000" this gives 3, shown with to_n_minutes and 2; for "30000" it gives 1,
			// shown with less_n_minutes; an empty or bad value also stays 1.
			int timeSpan = 1;

			if (!TextUtils.isEmpty(videoBO.getPlayedTimespan())) {
				try {
					timeSpan = Integer.parseInt(videoBO.getPlayedTimespan())
							/ 60000 + 1;
				} catch (Exception e) {
				}
			}

			if (timeSpan <= 1) {
				viewHolder.playTimespan
						.setText(getString(R.string.less_n_minutes, ""
								+ timeSpan));
			} else {
				viewHolder.playTimespan.setText(getString(
						R.string.to_n_minutes, (timeSpan - 1) + ""));
			}

			viewHolder.delCurHistoryBtn
					.setVisibility(showCheck ? View.VISIBLE : View.INVISIBLE);
			// The checked state is restored from map_status because the CheckBox may belong to a
			// recycled row.
			viewHolder.delCurHistoryBtn.setChecked(map_status.get(position) == null? false : map_status.get(position));
			viewHolder.delCurHistoryBtn
					.setOnClickListener(new View.OnClickListener() { 
								@Override
								public void onClick(View v) {
									CheckBox cb = (CheckBox)v;
									    if(cb.isChecked()) {
											map_status.put(position, true);
									    } else {
									    	// 正因为默认是false,所以额外执行
									    	map_status.put(position, false);
									    }
								}
							});

			return convertView;
		}

	}
}
