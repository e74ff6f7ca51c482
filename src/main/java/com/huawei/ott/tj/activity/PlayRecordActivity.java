/*
 * Shows the stored play history as a list and lets the user replay or delete entries. On every
 * resume a background PageTask reads PlayHistoryManager and rebuilds a TvAdapter over the shared
 * tvs list. Tapping a row, when the network is up, starts RedirectTask, which fetches the video's
 * details through EpgFeedManagerImpl and passes them to the local media player as a one-item
 * playlist. The delete button toggles a selection mode in which row checkboxes record choices in
 * map_status, keyed by list position. Confirming removes those entries from storage and from tvs.
 * tvs, map_status and adapter are shared by the tasks' UI-thread callbacks and the click handlers.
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
import com.huawei.ott.tj.util.UnauthorizedException;
import com.huawei.ott.tj.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayRecordActivity extends BaseActivity {
    ListView listView;
    TextView total;
    PageTask task;

    /**
     * Backing list handed to each TvAdapter by reference. PageTask refills it and deleteSelected
     * removes from it, so the rows change only after notifyDataSetChanged.
     */
    List<PlayHistoryItem> tvs = new ArrayList<PlayHistoryItem>();
    /**
     * Read only in PageTask.onPostExecute: while false, each load clears tvs and the selections
     * before adding the new result, so the list is replaced rather than extended.
     */
    boolean pageFlag = false;// 1:分页

    PlayHistoryManager historyLogic;

    /**
     * Last list read by getHistorys on the background thread.
     */
    List<PlayHistoryItem> historys;
    /**
     * Checkbox state keyed by row position in tvs, where a missing key means unchecked. Because
     * the keys are positions, the map is cleared whenever tvs is rebuilt or shrunk.
     */
    Map<Integer, Boolean> map_status = new HashMap<Integer, Boolean>();
    /**
     * Kept so that authVideo opens no second error dialog while one is still showing.
     */
    AlertDialog alertDialog = null;
    // UI
    Button btn_remove;

    LinearLayout ll_navi;

    LinearLayout ll_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_record);

        setMiddleTitle(R.string.play_record);

        listView = (ListView) findViewById(R.id.historyList);

        ll_navi = (LinearLayout) findViewById(R.id.navi);
        ll_menu = (LinearLayout) findViewById(R.id.phoneMenuLayout);

        // Both menu buttons share onClickListener, which branches on the clicked view's id.
        findViewById(R.id.phoneRemoveMenu).setOnClickListener(onClickListener);
        findViewById(R.id.phoneCancelMenu).setOnClickListener(onClickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With no network the tap is ignored without any message.
                if (NetworkUtil.isNetworkAvailable(PlayRecordActivity.this)) {
                    PlayHistoryItem item = (PlayHistoryItem) parent.getItemAtPosition(position);
                    playVideo(item);
                }

            }

        });
        total = (TextView) findViewById(R.id.total);
        btn_remove = (Button) findViewById(R.id.delete);
        btn_remove.setText("删除");
        btn_remove.setOnClickListener(onClickListener);

        // onResume runs after onCreate and reaches historyLogic through executeTask, so it must be
        // set here.
        historyLogic = new PlayHistoryManager(this);
    }

    /**
     * True in normal mode, where the next click on the delete button enters selection mode; false
     * while the checkboxes are shown.
     */
    boolean isRemove = true;

    /**
     * Enters selection mode: hides the navigation bar, shows the remove/cancel menu, relabels the
     * button "取消" and redraws the rows with checkboxes. adapter is null until a load returns
     * items, so the redraw is skipped then.
     */
    private void showMenu() {
        isRemove = false;
        ll_navi.setVisibility(View.GONE);
        ll_menu.setVisibility(View.VISIBLE);
        btn_remove.setText("取消");
        if (adapter != null) {
            adapter.setShowCheck(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves selection mode and restores the "删除" label. map_status is not cleared here, so ticks
     * survive into the next selection mode until a reload or a delete clears them.
     */
    private void hideMenu() {
        isRemove = true;
        ll_navi.setVisibility(View.VISIBLE);
        ll_menu.setVisibility(View.GONE);
        btn_remove.setText("删除");
        if (adapter != null) {
            adapter.setShowCheck(false);
            adapter.notifyDataSetChanged();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (v.getId() == R.id.delete) {
                if (isRemove) {
                    showMenu();
                } else {
                    hideMenu();
                }
            }
            if (v.getId() == R.id.phoneRemoveMenu) {
                deleteSelectedNotify();
            }
            // The cancel menu button opens the clear-all confirmation through deleteAll.
            if (v.getId() == R.id.phoneCancelMenu) {
                deleteAll();
            }
        }
    };

    private void deleteSelectedNotify() {
        // The dialog cannot be dismissed with the back key, because setCancelable(false); only the
        // OK button reaches deleteSelected.
        new AlertDialog.Builder(PlayRecordActivity.this).setTitle(R.string.alert_title).setMessage(R.string.comfirm_delete).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload starts first and finishes later on the UI thread. hideMenu therefore acts on
        // the old adapter, if there is one, and each new TvAdapter starts with its checkboxes
        // hidden anyway.
        executeTask();
        hideMenu();
    }

    private void playVideo(PlayHistoryItem item) {

        // The detail lookup runs off the UI thread; playback starts in RedirectTask.onPostExecute.
        RedirectTask task = new RedirectTask();
        task.execute(new PlayHistoryItem[] { item });

    }

    private void playVideo(VideoBO videoBo) {
        // Plays only when the video has a full entry with a non-null URL; otherwise nothing
        // happens.
        if (videoBo != null && videoBo.getFull() != null) {
            String url = videoBo.getFull().getUrl();
            boolean isPuase = false;
            if (url != null)
            {
                isPuase = true;
                if (isPuase) {
                    DLNAMediaInfo mediaInfo = DLNAMediaInfo.getInstance("video");
                    mediaInfo.setName(videoBo.getTitle());
                    mediaInfo.setData(url);
                    mediaInfo.isOttVideo = true;

                    // A resume offset that is empty or not an integer, for example "12.5", leaves
                    // 0, so playback starts at the beginning.
                    int tmpTimespan = 0;
                    if (!TextUtils.isEmpty(videoBo.getPlayedTimespan())) {
                        try {
                            tmpTimespan = Integer.parseInt(videoBo.getPlayedTimespan());
                        } catch (Exception e) {

                        }
                    }
                    mediaInfo.setTimeSpan(tmpTimespan);
                    DLNAListItemInfo itemInfo = new DLNAListItemInfo();
                    itemInfo.setItemMediaType("video");
                    itemInfo.setItemNode(mediaInfo);
                    List<DLNAListItemInfo> playlist = new ArrayList<DLNAListItemInfo>();
                    playlist.add(itemInfo);
                    // Registers this activity in GlobalVariables before the player manager is
                    // given the list and starts its item 0.
                    GlobalVariables.setgNowActivity(this);
                    MediaPlayerManager.getInstance().setPlayList(playlist, 0);

                    MediaPlayerManager.getInstance().runPlayer(0);
                }

            }

        }

    }

    /**
     * Asks the EPG service to authorize playback and returns true only for return code 0. Any
     * other outcome shows a dialog with the text from getAuthMessage. A network failure becomes
     * -10, and an UnauthorizedException also clears the global login flag.
     */
    private boolean authVideo(VideoBO videoBo) {
        boolean flag = false;
        if (videoBo.getFull().getUrl().trim().equals("#")) {
        }
        int result = -10;
        try {
            EpgFeedManager dm = new EpgFeedManagerImpl();
            VideoAuthResult authResult = dm.playAuthorize(this, videoBo);
            if (authResult.getReturnCode() == 0) {
                result = 0;
            } else {
                result = authResult.getReturnCode();
            }
        } catch (EpgHttpException e) {
            // -10为网络连接错误
            result = -10;
        } catch (UnauthorizedException e) {
            DlnaApplication.IS_LOGINED = false;
            result = 101056529;
        }

        if (result != 0) {
            // Skips the dialog while an earlier one is still showing, so repeated failures do not
            // stack dialogs.
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = new AlertDialog.Builder(PlayRecordActivity.this).setTitle("提示").setMessage(getAuthMessage(result)).setNegativeButton("确定", null).show();
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Turns a result code into user text. -1, -10 and the session code set in authVideo use their
     * own string resources. Each of the other listed codes joins the not_auth prefix with a fixed
     * reason, and any unlisted code, for example 5, gets the "未知原因" reason.
     */
    private String getAuthMessage(int result) {
        String message = "";
        switch (result) {
        case -1:
            message = getString(R.string.not_login);
            break;
        case -10:
            message = getString(R.string.network_error);
            break;
        case 101056529:
            message = getString(R.string.user_timeout_tips);
            break;
        case 33619970:
            message = String.format("%s：%s", getString(R.string.not_auth), "用户暂停服务");
            break;
        case 33619984:
            message = String.format("%s：%s", getString(R.string.not_auth), "主动停机");
            break;
        case 33619985:
            message = String.format("%s：%s", getString(R.string.not_auth), "欠费停机");
            break;
        case 117440517:
            message = String.format("%s：%s", getString(R.string.not_auth), "参数错误");
            break;
        case 117571840:
            message = String.format("%s：%s", getString(R.string.not_auth), "数据库异常");
            break;
        default:
            message = String.format("%s：%s", getString(R.string.not_auth), "未知原因");
            break;
        }
        return message;
    }

    // 判断是否有被选中的
    private boolean hasSelected() {
        // Returns true at the first entry whose value is true. An empty map, or one that holds
        // only unticked boxes, gives false.
        boolean flag = false;
        Set<Map.Entry<Integer, Boolean>> set = map_status.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Boolean> entry = it.next();
            if (entry.getValue()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // 删除选中
    protected void deleteSelected() {
        // Gathers the content ids and items at the ticked positions, removes them from storage in
        // one call, then from tvs, and clears the selections. For example, with positions 0 and 2
        // ticked in a three-item list, only item 1 remains and the count shows 1.
        List<Long> cids = new ArrayList<Long>();
        List<PlayHistoryItem> videobos = new ArrayList<PlayHistoryItem>();
        if (hasSelected()) {
            Set<Map.Entry<Integer, Boolean>> set = map_status.entrySet();
            Iterator<Map.Entry<Integer, Boolean>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Boolean> entry = it.next();
                if (entry.getValue()) {
                    // 执行删除
                    Long cid = -1L;
                    try {
                        cid = Long.parseLong(tvs.get(entry.getKey()).getCid());
                    } catch (Exception e) {

                    }
                    cids.add(cid);
                    videobos.add(tvs.get(entry.getKey()));
                }
            }
            historyLogic.removePlayHistorys(cids);
            // Items are removed by object after the loop, so no index shifts while map_status is
            // still being walked.
            tvs.removeAll(videobos);
            adapter.notifyDataSetChanged();
            map_status.clear();
            // 刷新总数
            total.setText(getString(R.string.phone_my_favor_count, tvs.size()));
            // When nothing is left, the view leaves selection mode and hides the delete button.
            if (tvs.size() == 0) {
                hideMenu();
                btn_remove.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(PlayRecordActivity.this, R.string.delete_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from PageTask.doInBackground, off the UI thread.
     */
    private List<PlayHistoryItem> getHistorys() {

        historys = historyLogic.getHistorys();
        return historys;
    }

    /**
     * Returns null for null input and otherwise looks up each history item's details. If
     * getVideoInfo throws, the empty VideoBO created before the call is kept and still gets the
     * history fields. Only a null result from the lookup is skipped.
     */
    private List<VideoBO> formatHistorys(List<PlayHistoryItem> srcHistorys) {
        List<VideoBO> video = null;
        if (srcHistorys == null) {
            return null;
        } else {
            video = new ArrayList<VideoBO>();
            EpgFeedManager manager = new EpgFeedManagerImpl();
            for (PlayHistoryItem item : srcHistorys) {
                VideoBO videoBO = new VideoBO();
                try {
                    videoBO = manager.getVideoInfo(this, item.getCid());
                } catch (EpgHttpException e) {
                    e.printStackTrace();
                }
                if (videoBO != null) {
                    videoBO.setPlayedTimespan(item.getPlayedTimespan() + "");
                    videoBO.setCategoryId(item.getCategoryId());
                    videoBO.setSuperId(item.getSupperId());
                    video.add(videoBO);
                }
            }
        }
        return video;
    }

    // 取消正在执行的任务后重新加载播放记录
    private void executeTask() {
        // Before a new load starts, the previous task's spinner is dismissed and the task is
        // cancelled, so a quick second resume does not leave two loads running.
        if (task == null) {
            task = new PageTask(this);
        } else {
            task.pdialog.dismiss();
            Utils.cancelAsyncTask(task);
            task = new PageTask(this);
        }
        // The string argument is ignored by doInBackground.
        task.execute(new String[] { "" });
    }

    class PageTask extends AsyncTask<String, Integer, List<PlayHistoryItem>> {

        /**
         * Shown as soon as the task is constructed. Backing out of it cancels the task through the
         * cancel listener.
         */
        ProgressDialog pdialog;

        public PageTask(Context c) {
            pdialog = new ProgressDialog(c);
            pdialog.setMessage(PlayRecordActivity.this.getString(R.string.loading));
            pdialog.setCancelable(true);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(true);
            pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {
                    Utils.cancelAsyncTask(PageTask.this);
                }
            });
            pdialog.show();

        }

        @Override
        protected List<PlayHistoryItem> doInBackground(String... params) {

            return PlayRecordActivity.this.getHistorys();
        }

        @Override
        protected void onPostExecute(List<PlayHistoryItem> result) {

            pdialog.dismiss();
            // A null or empty result shows a count of 0, detaches the adapter and hides the delete
            // button.
            if (result != null && !result.isEmpty()) {
                if (!pageFlag) {
                    tvs.clear();
                    map_status.clear();
                }
                // While pageFlag is false, tvs was just cleared, so this is a full replacement.
                tvs.addAll(tvs.size(), result);
                // A fresh adapter over the same tvs list, so the checkboxes start hidden.
                adapter = new TvAdapter(PlayRecordActivity.this, tvs);
                // Shows result.size(), which equals tvs.size() whenever pageFlag is false.
                total.setText(PlayRecordActivity.this.getString(R.string.phone_my_favor_count, result.size()));
                listView.setAdapter(adapter);
                btn_remove.setVisibility(View.VISIBLE);
            } else {
                total.setText(PlayRecordActivity.this.getString(R.string.phone_my_favor_count, 0));
                listView.setAdapter(null);
                btn_remove.setVisibility(View.GONE);
            }
        }

    }

    class RedirectTask extends AsyncTask<PlayHistoryItem, Integer, VideoBO> {
        EpgFeedManager manager = null;

        public RedirectTask() {
            super();
            manager = new EpgFeedManagerImpl();
        }

        @Override
        protected VideoBO doInBackground(PlayHistoryItem... params) {
            // Only the first item passed to execute is used.
            PlayHistoryItem item = params[0];
            // If getVideoInfo throws, null is returned so that onPostExecute shows the no_video
            // toast.
            VideoBO videoBO = new VideoBO();
            try {
                videoBO = manager.getVideoInfo(PlayRecordActivity.this, item.getCid());
            } catch (EpgHttpException e) {
                e.printStackTrace();
                videoBO = null;
            }
            if (videoBO != null) {
                videoBO.setPlayedTimespan(item.getPlayedTimespan() + "");
                videoBO.setCategoryId(item.getCategoryId());
                videoBO.setSuperId(item.getSupperId());
            }
            return videoBO;
        }

        @Override
        protected void onPostExecute(VideoBO result) {

            // Null when getVideoInfo returns null or throws.
            if (result == null) {
                Toast.makeText(PlayRecordActivity.this, R.string.no_video, Toast.LENGTH_SHORT).show();
            } else {
                playVideo(result);
            }
        }
    }

    TvAdapter adapter;

    /**
     * Shares the activity's list object, so removals made through tvs appear once
     * notifyDataSetChanged is called. Item ids are simply row positions.
     */
    class TvAdapter extends BaseAdapter {
        List<PlayHistoryItem> tvs;
        LayoutInflater flater;
        boolean showCheck = false;

        public TvAdapter(Context c, List<PlayHistoryItem> tvs) {
            flater = LayoutInflater.from(c);
            this.tvs = tvs;
        }

        public void setShowCheck(boolean flag) {
            showCheck = flag;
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

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = flater.inflate(R.layout.play_record_item, null);
                vh = new ViewHolder();
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.playTimespan = (TextView) convertView.findViewById(R.id.playTimespan);
                vh.delCurHistoryBtn = (CheckBox) convertView.findViewById(R.id.delCurHistoryBtn);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Played milliseconds become whole minutes plus one. 30000 gives 0+1=1, which shows
            // the less_n_minutes text with "1"; 150000 gives 2+1=3, which shows the to_n_minutes
            // text with "2".
            PlayHistoryItem view = tvs.get(position);
            vh.name.setText(view.getName());
            int tmpTimespan = 1;
            if (!TextUtils.isEmpty(view.getPlayedTimespan() + "")) {
                try {
                    tmpTimespan = view.getPlayedTimespan() / 60000 + 1;// 毫秒换算成分钟，不足1分钟按1分钟算。
                } catch (Exception e) {

                }
            }
            if (tmpTimespan <= 1) {
                vh.playTimespan.setText(getString(R.string.less_n_minutes, tmpTimespan + ""));
            } else {
                vh.playTimespan.setText(getString(R.string.to_n_minutes, (tmpTimespan - 1) + ""));
            }
            // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not
            // shift when selection mode toggles.
            vh.delCurHistoryBtn.setVisibility(showCheck ? View.VISIBLE : View.INVISIBLE);
            // Recycled rows keep their old check state, so it is reset from map_status on every
            // bind; a missing key reads as unchecked.
            vh.delCurHistoryBtn.setChecked(map_status.get(position) == null ? false : map_status.get(position));
            // The listener is replaced on each bind so that its captured position matches the row
            // now shown.
            vh.delCurHistoryBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    CheckBox btn = (CheckBox) paramView;
                    if (btn.isChecked()) {
                        map_status.put(position, true);
                    } else {
                        map_status.put(position, false);
                    }
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        TextView name;
        TextView playTimespan;
        CheckBox delCurHistoryBtn;
    }

    protected void deleteAll() {
        new AlertDialog.Builder(PlayRecordActivity.this).setTitle(R.string.clear).setMessage(R.string.clear_play).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    // Wipes storage, then detaches the list view rather than emptying tvs. The
                    // next reload in onResume then reads the empty store.
                    public void onClick(DialogInterface dialog, int which) {
                        historyLogic.removeAll();
                        total.setText(getString(R.string.phone_my_favor_count, 0));
                        listView.setAdapter(null);
                        btn_remove.setVisibility(View.GONE);
                        hideMenu();
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

}
