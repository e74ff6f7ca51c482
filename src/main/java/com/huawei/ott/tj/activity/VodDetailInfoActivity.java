/*
 * Shows the details of one video passed in the launching Intent as the serialized "videoBO" extra:
 * its poster, title, credits, duration and description, with buttons to play it and to add it to
 * favorites. For a series, a PageTask fetches the episode list on a background thread and fills a
 * grid of episode numbers. Tapping play, the poster or an episode hands a one-item playlist to the
 * shared MediaPlayerManager. The videoBO field is the shared "current video": it starts as the
 * Intent extra, is replaced by the first episode once the list loads, and by whichever episode is
 * tapped. Favorite results come back asynchronously from MyFavoriteManager as messages to the
 * handler.
 */
package com.huawei.ott.tj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.ott.tj.entity.CreditBO;
import com.huawei.ott.tj.entity.ImageContent;
import com.huawei.ott.tj.entity.PlayHistoryItem;
import com.huawei.ott.tj.entity.VideoAuthResult;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoContent;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.logic.EpgFeedManager;
import com.huawei.ott.tj.logic.MyFavoriteManager;
import com.huawei.ott.tj.logic.PlayHistoryManager;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.ListFormatter;
import com.huawei.ott.tj.util.UnauthorizedException;
import com.huawei.ott.tj.util.Utils;
import com.huawei.ott.tj.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class VodDetailInfoActivity extends BaseActivity {
    RemoteImageView imageView;
    TextView movieTitle;

    TextView movieActor;
    TextView movieDirector;
    TextView movieProducer;
    TextView vodTime;
    Button playBtn;
    /**
     * The current video. Play and poster clicks read this field at click time, so after the
     * episodes load they play the selected episode, not the series passed in the Intent.
     */
    VideoBO videoBO;
    PlayHistoryManager playHistoryManager;
    Button addFavorBtn;
    MyFavoriteManager myFavoriteManager;
    AlertDialog alertDialog;
    Button btn_profile;
    Button btn_list;
    TextView tv_description;
    GridView gv_list;
    /**
     * The episode cell currently drawn in green. onPostExecute, TvAdapter.getView and episode
     * clicks set it, and the next episode click turns it back to brown.
     */
    TextView pre;

    /**
     * Runs on the main thread. MyFavoriteManager is given this handler in onCreate and posts its
     * outcome here. enableFavorRunnable is also posted through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only add-favorite messages are handled, and arg1 carries the outcome code. Any other
            // code falls through the switch without a toast.
            if (msg.what == MyFavoriteManager.CODE_ADDFAVORITE) {
                int result = msg.arg1;
                switch (result) {
                    case MyFavoriteManager.ADD_FAVORITE_SUCCESS:
                        Toast.makeText(VodDetailInfoActivity.this, R.string.collect_suc, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case MyFavoriteManager.ADD_FAVORITE_FAILED:
                        Toast.makeText(VodDetailInfoActivity.this, R.string.collect_failer, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case MyFavoriteManager.FAVORITE_LIST_LIMIT:
                        Toast.makeText(VodDetailInfoActivity.this, R.string.favorite_list_limit, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case MyFavoriteManager.FAVORITE_OPERATION_UNAUTHORIZED:
                        // Clears the application-wide login flag, so other screens see the session
                        // as ended.
                        DlnaApplication.IS_LOGINED = false;
                        Toast.makeText(VodDetailInfoActivity.this, R.string.user_timeout_tips, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case MyFavoriteManager.FAVORITE_OPERATION_NETWORK_FAILED:
                        Toast.makeText(VodDetailInfoActivity.this, "网络访问失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    };

    /**
     * Re-enables the favorite button. onClick posts it 2000 ms after each tap, so repeated taps
     * cannot send several add requests at once.
     */
    Runnable enableFavorRunnable = new Runnable() {

        @Override
        public void run() {
            addFavorBtn.setEnabled(true);
        }

    };
    /**
     * Keeps the "cid" extra from the launching Intent, so the search screen gets the same value
     * this screen was opened with.
     */
    @Override
    public void search() {
         startActivity(new Intent(this,
         SearchActivity.class).putExtra("cid",getIntent().getStringExtra("cid")));
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_detail_info);
        setMiddleTitle(R.string.video_detail);
        playHistoryManager = new PlayHistoryManager(this);
        myFavoriteManager = new MyFavoriteManager(this, handler);
        // The lines below read this object and its credit info without null checks, so the
        // launching Intent must carry a non-null "videoBO".
        videoBO = (VideoBO) getIntent().getSerializableExtra("videoBO");
        imageView = (RemoteImageView) this.findViewById(R.id.movieImage);
        movieTitle = (TextView) this.findViewById(R.id.movieTitle);
        movieActor = (TextView) this.findViewById(R.id.movieActor);
        movieDirector = (TextView) this.findViewById(R.id.movieDirector);
        movieProducer = (TextView) this.findViewById(R.id.movieProducer);
        vodTime = (TextView) this.findViewById(R.id.vodTime);
        playBtn = (Button) this.findViewById(R.id.playBtn);
        addFavorBtn = (Button) findViewById(R.id.addFavorBtn);
        btn_profile = (Button) findViewById(R.id.profile);
        btn_list = (Button) findViewById(R.id.list);
        tv_description = (TextView) findViewById(R.id.description);
        gv_list = (GridView) findViewById(R.id.tv_list);
        // The screen opens on the description tab. The active tab's button is disabled so it
        // cannot be selected again, and the list tab stays clickable.
        btn_list.setEnabled(true);
        btn_profile.setEnabled(false);
        // One listener class serves all three views; onClick tells them apart by view id.
        playBtn.setOnClickListener(new PlayButtonListener(videoBO));
        addFavorBtn.setOnClickListener(new PlayButtonListener(videoBO));
        imageView.setOnClickListener(new PlayButtonListener(videoBO));
        movieTitle.setText(videoBO.getTitle());
        imageView.setImageUrl(getPosterURL(videoBO));
        CreditBO credit = videoBO.getCreditInfo();
        String directors = ListFormatter.format(credit.getDirectorList());
        String producers = ListFormatter.format(credit.getProducerList());
        String actors = ListFormatter.format(credit.getActorList());

        movieActor.setText(getString(R.string.actor) + actors);
        movieDirector.setText(getString(R.string.director) + directors);
        movieProducer.setText(getString(R.string.producer) + producers);
        VideoContent videoContent = videoBO.getSample();
        // Duration is shown only for a non-series video that has a sample. Above 60 it is shown as
        // whole minutes with the remainder dropped: 150 becomes 2 minutes. At 60 or below it is
        // shown in seconds: 60 stays 60 seconds.
        if (videoContent != null && !videoBO.isSeries()) {
            int duration = videoContent.getDuration();
            if (duration > 60) {
                vodTime.setText(getString(R.string.movie_time) + (duration / 60) + getText(R.string.minute));
            } else {
                vodTime.setText(getString(R.string.movie_time) + duration + getText(R.string.second));
            }
        } else {
            vodTime.setVisibility(View.INVISIBLE);
        }
        // Lets a long description scroll inside its own TextView rather than being cut off.
        tv_description.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_description.setText("\t" + videoBO.getDescription());

        // Only a series shows the list button and starts the episode fetch, so only then does the
        // grid get an adapter.
        if (videoBO.isSeries()) {
            btn_list.setVisibility(View.VISIBLE);
            executeTask(videoBO);
        }
        // Clicks are possible only after onPostExecute has set an adapter, and that also sets pre,
        // so pre is non-null here. The tapped episode becomes videoBO before playback.
        gv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                pre.setTextColor(Color.rgb(115, 89, 49));
                TextView tv = (TextView) view;
                tv.setTextColor(Color.rgb(57, 182, 24));
                pre = tv;
                videoBO = (VideoBO) parent.getItemAtPosition(position);
                VideoContent video = videoBO.getFull();
                if (video != null) {
                    PlayHistoryItem history = new PlayHistoryItem();
                    history.setName(videoBO.getTitle());
                    history.setUrl(video.getUrl());
                    history.setPlayedTimespan(video.getFileSize());
                }
                playVideo(videoBO);
            }

        });
    }

    /**
     * Switches to the description tab. It styles this button as active and disables it, restores
     * the grey look of the list button and re-enables it, then hides the grid.
     */
    public void profile(View view) {
        btn_profile.setBackgroundResource(R.drawable.button_white_shape_new);
        btn_profile.setTextColor(Color.rgb(57, 182, 24));
        btn_profile.setEnabled(false);
        btn_list.setEnabled(true);
        btn_list.setBackgroundColor(Color.rgb(173, 174, 165));
        btn_list.setTextColor(Color.rgb(247, 243, 247));
        gv_list.setVisibility(View.GONE);
        tv_description.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the episode tab, mirroring profile: it swaps which button is active and shows
     * the grid instead of the description.
     */
    public void list(View view) {
        btn_list.setBackgroundResource(R.drawable.button_white_shape_new);
        btn_list.setTextColor(Color.rgb(57, 182, 24));
        btn_list.setEnabled(false);
        btn_profile.setEnabled(true);
        btn_profile.setBackgroundColor(Color.rgb(173, 174, 165));
        btn_profile.setTextColor(Color.rgb(247, 243, 247));
        gv_list.setVisibility(View.VISIBLE);
        tv_description.setVisibility(View.GONE);
    }

    /**
     * Uses the first image in the video's list as the poster. It returns null when the list is
     * null or empty.
     */
    private String getPosterURL(VideoBO videoBO) {
        List<ImageContent> imageList = videoBO.getImageContentList();
        String posterURL = null;
        if (imageList != null && !imageList.isEmpty()) {
            posterURL = imageList.get(0).getUrl();
        }
        return posterURL;
    }

    class PlayButtonListener implements View.OnClickListener {
        VideoBO videoBO;

        public PlayButtonListener(VideoBO videoBO) {
            this.videoBO = videoBO;
        }

        @Override
        public void onClick(View v) {
            // Disables the button, schedules its re-enabling after 2 seconds, and adds the video
            // from the original Intent extra. That is the video this screen was opened with, even
            // if an episode has been selected since.
            if (v.getId() == R.id.addFavorBtn) {
                addFavorBtn.setEnabled(false);
                handler.postDelayed(enableFavorRunnable, 2000);
                myFavoriteManager.addFavorite((VideoBO) getIntent()
                        .getSerializableExtra("videoBO"));
            }
            if (v.getId() == R.id.playBtn) {
                // Reads the activity's current videoBO rather than the copy this listener was
                // built with, which stays the Intent's video.
                playVideo(VodDetailInfoActivity.this.videoBO);
            }
            if (v.getId() == R.id.movieImage) {
                playVideo(VodDetailInfoActivity.this.videoBO);
            }
        }

    }

    /**
     * Returns silently when the video, its full content or its URL is null. Otherwise it builds a
     * media item marked as OTT video, carrying the cid, category and super ids. It then makes a
     * playlist of just that item and starts it at index 0.
     */
    private void playVideo(VideoBO video) {
        if (video == null) {
            return;
        } else {
            VideoContent videoContent = video.getFull();
            if (videoContent == null) {
                return;
            }
        }
        final String url = video.getFull().getUrl();

        if (url == null) {
            return;
        }
        DLNAMediaInfo mediaInfo = DLNAMediaInfo.getInstance("video");
        mediaInfo.setName(video.getTitle());
        mediaInfo.setData(url);
        mediaInfo.isOttVideo = true;
        mediaInfo.setCid(video.getCid());
        mediaInfo.setCategoryId(video.getCategoryId());
        mediaInfo.setSupperId(video.getSuperId());
        DLNAListItemInfo ret = new DLNAListItemInfo();
        ret.setItemMediaType("video");
        ret.setItemNode(mediaInfo);

        List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
        playList.add(ret);

        // Records this activity as the current one before the player manager is started.
        GlobalVariables.setgNowActivity(this);
        MediaPlayerManager.getInstance().setPlayList(playList, 0);
        MediaPlayerManager.getInstance().runPlayer(0);
    }

    /**
     * Called from doInBackground, so it runs off the main thread. It passes the arguments 0 and
     * 1000 to getEpisodeList. Any exception is printed and null is returned, which onPostExecute
     * treats the same as an empty list.
     */
    private List<VideoBO> getDataFromServer(VideoBO videoBO) {
        List<VideoBO> list = null;
        EpgFeedManager manager = new EpgFeedManagerImpl();
        try {
            VideoSearchResult searchResult = manager.getEpisodeList(VodDetailInfoActivity.this, videoBO, 0, 1000);
            if (searchResult != null) {
                list = searchResult.getVideoList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * The fetch task in flight, if any. executeTask replaces it and onDestroy cancels it.
     */
    PageTask task = null;

    @Override
    protected void onDestroy() {
        // Cancels the fetch and dismisses its dialog, so no progress window stays attached to a
        // destroyed activity.
        if (task != null) {
            Utils.cancelAsyncTask(task);
            task.pdialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Cancels any earlier task before starting a new one, so at most one episode fetch is tracked
     * by the field.
     */
    private void executeTask(VideoBO videoBO) {
        if (task == null) {
            task = new PageTask(this);
        } else {
            Utils.cancelAsyncTask(task);
            task = new PageTask(this);
        }
        task.execute(videoBO);
    }

    class PageTask extends AsyncTask<VideoBO, Integer, List<VideoBO>> {

        ProgressDialog pdialog;

        /**
         * Built on the calling thread, which here is the main thread, and shows the spinner at
         * once. Back can dismiss the dialog, but a touch outside it cannot.
         */
        @SuppressWarnings("deprecation")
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
                    // Cancels whatever task the activity's field holds at that moment.
                    Utils.cancelAsyncTask(task);
                }
            });
            pdialog.show();
        }

        @Override
        protected List<VideoBO> doInBackground(VideoBO... params) {
            return getDataFromServer(params[0]);
        }

        @Override
        protected void onPostExecute(List<VideoBO> result) {
            pdialog.dismiss();
            // With no episodes, the grid is cleared and a toast is shown.
            if (result == null || result.isEmpty()) {
                gv_list.setAdapter(null);
                Toast.makeText(VodDetailInfoActivity.this, R.string.no_login, Toast.LENGTH_SHORT).show();
            } else {
                gv_list.setAdapter(new TvAdapter(VodDetailInfoActivity.this, result));
                // getView with no recycled view creates a new cell for the first episode and
                // records it in pre. videoBO then points at the first episode, so getView
                // highlights that episode when the grid draws it.
                TextView tv = (TextView) gv_list.getAdapter().getView(0, null, null);
                tv.setTextColor(Color.rgb(57, 182, 24));
                pre = tv;
                videoBO = result.get(0);
            }
        }

    }

    /**
     * Shows each episode as a centered text cell holding its episode number. getItem returns the
     * VideoBO itself, which the item click listener uses.
     */
    class TvAdapter extends BaseAdapter {
        LayoutInflater flater;
        List<VideoBO> tvs;
        Context context;

        public TvAdapter(Context context, List<VideoBO> tvs) {
            flater = LayoutInflater.from(context);
            this.tvs = tvs;
            this.context = context;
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
            ViewHolder viewHolder;
            // The first bind creates the TextView and stores a holder as its tag. Recycled views
            // get their holder back from the tag.
            if (convertView == null) {
                convertView = new TextView(context);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setBackgroundResource(R.drawable.episede_bg);
            viewHolder.text.setGravity(Gravity.CENTER);
            // Every bind resets the color to brown, because a recycled cell may still be green.
            // Only the episode that is the same object as videoBO (compared with ==) is turned
            // green and becomes pre.
            viewHolder.text.setTextColor(Color.rgb(115, 89, 49));
            if (tvs.get(position) == videoBO) {
                viewHolder.text.setTextColor(Color.rgb(57, 182, 24));
                pre = viewHolder.text;
            }
            viewHolder.text.setText(tvs.get(position).getEpisodeNum() + "");
            return convertView;
        }

    }

    static class ViewHolder {
        TextView text;
    }

    /**
     * Asks the server to authorize playing the video and returns true only when the return code is
     * 0.
     */
    private boolean authVideo(VideoBO video) {
        boolean isAuth = false;
        if (video.getFull().getUrl().trim().equals("#")) {

        }
        // Stays -10 when an EpgHttpException is thrown, and getAuthMessage shows -10 as a network
        // error.
        int result = -10;
        try {
            EpgFeedManager authManager = new EpgFeedManagerImpl();
            VideoAuthResult videoAuthResult = authManager.playAuthorize(VodDetailInfoActivity.this, video);
            if (videoAuthResult.getReturnCode() == 0) {
                result = 0;
            } else {
                result = videoAuthResult.getReturnCode();
            }
        } catch (EpgHttpException e) {
        } catch (UnauthorizedException e) {
            // An unauthorized response also clears the global login flag, and its code maps to the
            // session timeout message.
            result = 101056529;
            DlnaApplication.IS_LOGINED = false;
        }
        if (result != 0) {
            // If an authorization alert is already on screen, no second one is stacked on it. The
            // method still returns false.
            if (alertDialog != null && alertDialog.isShowing()) {
                return isAuth;
            }
            alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage(getAuthMessage(result)).setNegativeButton("确定", null).show();
        } else {
            isAuth = true;
        }
        return isAuth;
    }

    /**
     * Turns an authorization code into the dialog text. The listed codes either have a message of
     * their own or put a fixed reason after the not_auth string, and any other code gets the
     * generic reason from the default case.
     */
    private String getAuthMessage(int errno) {

        String authMessage;
        switch (errno) {
            case 101056529:
                authMessage = getString(R.string.user_timeout_tips);
                break;
            case -1:
                authMessage = getString(R.string.not_login);
                break;
            case 117440517:
                authMessage = String.format("%s：%s", getString(R.string.not_auth), "参数错误");
                break;
            case 33619970:
                authMessage = String.format("%s：%s", getString(R.string.not_auth), "用户暂停服务");
                break;
            case 117571840:
                authMessage = String.format("%s：%s", getString(R.string.not_auth), "数据库异常");
                break;
            case 33619984:
                authMessage = String.format("%s：%s", getString(R.string.not_auth), "主动停机");
                break;
            case 33619985:
                authMessage = String.format("%s：%s", getString(R.string.not_auth), "欠费停机");
                break;
            case -10:
                authMessage = getString(R.string.network_error);
                break;

            default:
                authMessage = String.format("%s：%s", getString(R.string.not_auth), "未知原因");
                break;
        }
        return authMessage;
    }

}
