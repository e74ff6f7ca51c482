/*
 * Searches the local media store and one remote device's database for images, music and videos
 * that match a query, and shows the hits in three sections of a scrolling result view. onCreate
 * reads the query and device id from the intent, builds the data providers, wires the listeners
 * and starts the first search; the search button or the Enter key starts later ones. doSearch
 * numbers each search and runs loadData on a background thread, which posts a three-list result to
 * mHandler; the handler drops any result that is not from the latest search and rebuilds the
 * adapters. Tapping or dragging an item hands that section's list to MediaPlayerManager as a
 * playlist.
 */
package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.LocalDBDataProvider;
import com.huawei.android.ttshare.db.RemoteDBDataProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.player.DragToDMRListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.adapter.SearchResultAdapter;
import com.huawei.android.ttshare.ui.view.UnScrollGridView;
import com.huawei.android.ttshare.ui.view.UnScrollListView;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DataProviderUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.string.StringUtil;

import java.util.ArrayList;

public class IShareSearchResultActivity extends BaseActivity implements OnClickListener, OnItemClickListener
{
    public final static String LOCAL_SEARCH = "local search";

    public final static String DMS_SEARCH = "dms search";

    /**
     * Intent extra key for the id of the device whose remote database is searched; read in
     * getExtras.
     */
    public final static String SEARCH_DEVICE_ID = "search device id";

    private static final String TAG = "IShare.Search";

    /**
     * Sent by the search thread with a fresh result, so the views are rebuilt on the thread that
     * owns them.
     */
    private static final int MSG_LOAD_ITEM = 1555;

    /**
     * Built from the intent in getExtras and passed only to the video adapter.
     */
    protected ImageDownloadManager mImageDownloadManager;

    private LocalDBDataProvider mLocalDBDataProvider = null;

    private RemoteDBDataProvider mRemoteDBDataProvider = null;

    private ImageView mBack;

    private Button mSearch;

    private EditText mEditText;

    private SearchResultAdapter imageAdapter;

    private SearchResultAdapter musicAdapter;

    private SearchResultAdapter videoAdapter;

    private UnScrollGridView mPosterGallery;

    private UnScrollListView mMusicLv;

    private UnScrollListView mVideoLv;

    private ScrollView mResultSv;

    private TextView mNoResultTv;

    private TextView mImageTv;

    private TextView mAudioTv;

    private TextView mVideoTv;

    private ImageView mLine1;

    private ImageView mLine2;

    private ImageView mLine3;

    /**
     * Index 0 holds images, 1 audio and 2 video. It is replaced as a whole by the handler on the
     * UI thread, stays null until the first result is handled, and is set to null again in
     * onDestroy.
     */
    private ArrayList<ArrayList<DLNAListItemInfo>> mResultList;

    private DragToDMRListener gridviewDragToDMRListener;

    private DragToDMRListener audioListViewDragToDMRListener;

    private DragToDMRListener videoListViewDragToDMRListener;

    /**
     * Stays 0 when the intent carries no extras.
     */
    private int mdeviceID;

    /**
     * Starts empty and is overwritten from the edit text before each search the user starts.
     */
    private String mQuery = "";

    /**
     * Id of the latest search, read and written on the UI thread only.
     */
    private int mSearchId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Order matters: getExtras must set mQuery and the providers before doSearch uses them,
        // and iniViews must find the views before bindEvents attaches listeners to them.
        getExtras();
        iniViews();
        bindEvents();
        doSearch();
    }

    private void getExtras()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Without extras, mdeviceID keeps 0 and mQuery keeps "", so doSearch only shows the hint
        // toast.
        if (bundle != null)
        {
            // from device search or local file search,query string
            this.mdeviceID = bundle.getInt(SEARCH_DEVICE_ID);
            this.mQuery = intent.getStringExtra("query").trim().toString();
        }

        // The providers are built even when there are no extras, so loadData always has them.
        DataProviderUtil provider = new DataProviderUtil(intent);
        this.mLocalDBDataProvider = provider.buildLocalDBDataProvider();
        this.mRemoteDBDataProvider = provider.buildRemoteDBDataProvider();
        this.mImageDownloadManager = provider.buildImageDownloadManager();
    }

    private void iniViews()
    {
        mPosterGallery = (UnScrollGridView) findViewById(R.id.poster_gallery);
        mMusicLv = (UnScrollListView) findViewById(R.id.music_lv);
        mVideoLv = (UnScrollListView) findViewById(R.id.video_lv);
        mEditText = (EditText) findViewById(R.id.search_editText);
        mSearch = (Button) findViewById(R.id.search_btn);
        mBack = (ImageView) findViewById(R.id.iv_back);

        mResultSv = (ScrollView) findViewById(R.id.resultScrollView);
        mNoResultTv = (TextView) findViewById(R.id.noResultTv);

        mImageTv = (TextView) findViewById(R.id.tv_image);
        mAudioTv = (TextView) findViewById(R.id.tv_music);
        mVideoTv = (TextView) findViewById(R.id.tv_video);

        mLine1 = (ImageView) findViewById(R.id.line1);
        mLine2 = (ImageView) findViewById(R.id.line2);
        mLine3 = (ImageView) findViewById(R.id.line3);
    }

    private void bindEvents()
    {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mPosterGallery.setOnItemClickListener(this);
        mVideoLv.setOnItemClickListener(this);
        mMusicLv.setOnItemClickListener(this);
        mEditText.setOnKeyListener(new OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Reacting only to the key release means one Enter press starts one search.
                // Returning false still lets the EditText handle the key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

                    mQuery = mEditText.getText().toString();
                    doSearch();
                }
                return false;
            }
        });

        // Each drag listener builds its playlist from the section list that matches its view,
        // starting at the dragged position. Every item is allowed to be pushed.
        this.gridviewDragToDMRListener = new DragToDMRListener(this, mPosterGallery)
        {
            @Override
            public void loadPlaylist()
            {
                MediaPlayerManager.getInstance().setPlayList(mResultList.get(0), this.getSelectedPosition());
            }

            @Override
            public boolean isCanPushToDMR(View view, int position)
            {
                return true;
            }
        };

        this.audioListViewDragToDMRListener = new DragToDMRListener(this, mMusicLv)
        {
            @Override
            public void loadPlaylist()
            {
                MediaPlayerManager.getInstance().setPlayList(mResultList.get(1), this.getSelectedPosition());
            }

            @Override
            public boolean isCanPushToDMR(View view, int position)
            {
                return true;
            }
        };
        // The audio and video listeners set the isFromSearchResult flag.
        this.audioListViewDragToDMRListener.isFromSearchResult = true;

        this.videoListViewDragToDMRListener = new DragToDMRListener(this, mVideoLv)
        {
            @Override
            public void loadPlaylist()
            {
                MediaPlayerManager.getInstance().setPlayList(mResultList.get(2), this.getSelectedPosition());
            }

            @Override
            public boolean isCanPushToDMR(View view, int position)
            {
                return true;
            }
        };
        this.videoListViewDragToDMRListener.isFromSearchResult = true;
    }

    /**
     * The handler is created during the activity's construction, so it uses that thread's looper
     * and handleMessage runs on the UI thread, where the views may be touched.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_LOAD_ITEM:
                    // Only the result of the latest search is shown.
                    if (msg.arg1 != mSearchId)
                    {
                        break;
                    }
                    mResultList = (ArrayList<ArrayList<DLNAListItemInfo>>) msg.obj;
                    DebugLog.d(TAG, "refresh list");
                    // The view scrolls back to the top so a new result is shown from its first
                    // section.
                    mResultSv.scrollTo(0, 0);
                    // If all three lists are empty, only the no-result text is shown and the whole
                    // scroll view is hidden.
                    if (mResultList.get(0).size() == 0
                            && mResultList.get(1).size() == 0
                            && mResultList.get(2).size() == 0)
                    {
                        mNoResultTv.setVisibility(View.VISIBLE);
                        mResultSv.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Each section header and its divider line are shown only when that
                        // section has hits. For example, 2 images, 0 songs and 3 videos show the
                        // image and video headers and hide the music header and line2.
                        if (mResultList.get(0).size() == 0)
                        {
                            mImageTv.setVisibility(View.GONE);
                            mLine1.setVisibility(View.GONE);
                        }
                        else
                        {
                            mImageTv.setVisibility(View.VISIBLE);
                            mLine1.setVisibility(View.VISIBLE);
                        }

                        if (mResultList.get(1).size() == 0)
                        {
                            mAudioTv.setVisibility(View.GONE);
                            mLine2.setVisibility(View.GONE);
                        }
                        else
                        {
                            mAudioTv.setVisibility(View.VISIBLE);
                            mLine2.setVisibility(View.VISIBLE);
                        }

                        if (mResultList.get(2).size() == 0)
                        {
                            mVideoTv.setVisibility(View.GONE);
                            mLine3.setVisibility(View.GONE);
                        }
                        else
                        {
                            mVideoTv.setVisibility(View.VISIBLE);
                            mLine3.setVisibility(View.VISIBLE);
                        }
                        mNoResultTv.setVisibility(View.GONE);
                        mResultSv.setVisibility(View.VISIBLE);

                        // Fresh adapters are built for every result. The type codes 0, 1 and 2
                        // match the list indices, and only the video adapter gets the image
                        // download manager.
                        imageAdapter = new SearchResultAdapter(IShareSearchResultActivity.this, mResultList.get(0), 0);
                        mPosterGallery.setAdapter(imageAdapter);
                        musicAdapter = new SearchResultAdapter(IShareSearchResultActivity.this, mResultList.get(1), 1);
                        mMusicLv.setAdapter(musicAdapter);
                        videoAdapter = new SearchResultAdapter(IShareSearchResultActivity.this, mResultList.get(2), 2, mImageDownloadManager);
                        mVideoLv.setAdapter(videoAdapter);
                    }
                    break;
            }
        }
    };

    private void doSearch()
    {
        // The query is written back into the box with the cursor at the end, so the first search
        // fills the box with the query from the intent.
        mEditText.setText(mQuery);
        mEditText.setSelection(mQuery.length());

        // A blank or whitespace-only query starts no search and leaves the previous results on
        // screen.
        if ("".equals(mEditText.getText().toString().trim()))
        {
            showToast(this.getResources().getString(R.string.searchHint), Toast.LENGTH_LONG);
        }
        else
        {
            // The pre-increment gives each search a new id, and the id is captured in a final
            // local so the thread reports which search it ran. If searches 1 and 2 overlap and
            // search 1 finishes last, its message carries 1 while mSearchId is 2, so the handler
            // drops it.
            final int searchId = ++mSearchId;
            Thread searchThread = new Thread(new Runnable()
            {
                public void run()
                {
                    // The list travels in the message and the handler stores it, so the handler
                    // never sees the previous result.
                    ArrayList<ArrayList<DLNAListItemInfo>> result = loadData();
                    Message msg = new Message();
                    msg.what = MSG_LOAD_ITEM;
                    msg.arg1 = searchId;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }, "SearchThread");

            searchThread.start();
        }

    }

    private ArrayList<ArrayList<DLNAListItemInfo>> loadData()
    {
        // The three lists are added in a fixed order, so each index matches the section that the
        // handler and the listeners read.
        ArrayList<ArrayList<DLNAListItemInfo>> tempList = new ArrayList<ArrayList<DLNAListItemInfo>>();
        tempList.add(0, new ArrayList<DLNAListItemInfo>());
        tempList.add(1, new ArrayList<DLNAListItemInfo>());
        tempList.add(2, new ArrayList<DLNAListItemInfo>());

        // The filtered text is kept in a local mQuery, so the local and remote searches all use
        // the same string.
        String mQuery = StringUtil.stringFilter(this.mQuery);

        // Local media-store hits are added first and remote hits are appended after them. With 2
        // local and 3 remote images, section 0 holds 5 items, with the local ones first.
        for (DLNAImageInfo imageInfo : mLocalDBDataProvider.getSearchImagesFromMediaStore(this, mQuery))
        {
            tempList.get(0).add(DLNAInfoUtil.convert(imageInfo));
        }

        for (DLNAAudioInfo audioInfo : mLocalDBDataProvider.getSearchAudiosFromMediaStore(this, mQuery))
        {
            tempList.get(1).add(DLNAInfoUtil.convert(audioInfo));
        }

        for (DLNAVideoInfo videoInfo : mLocalDBDataProvider.getSearchVideosFromMediaStore(this, mQuery))
        {
            tempList.get(2).add(DLNAInfoUtil.convert(videoInfo));
        }

        // The remote queries are scoped by mdeviceID, which is 0 when no extra was given.
        for (DLNAImageInfo imageInfo : mRemoteDBDataProvider.getImageBySearchQuery(mdeviceID, mQuery))
        {
            tempList.get(0).add(DLNAInfoUtil.convert(imageInfo));
        }
        for (DLNAAudioInfo audioInfo : mRemoteDBDataProvider.getAudioBySearchQuery(mdeviceID, mQuery))
        {
            tempList.get(1).add(DLNAInfoUtil.convert(audioInfo));
        }
        for (DLNAVideoInfo videoInfo : mRemoteDBDataProvider.getVedioBySearchQuery(mdeviceID, mQuery))
        {
            tempList.get(2).add(DLNAInfoUtil.convert(videoInfo));
        }

        return tempList;
    }

    @Override
    public void onClick(View v)
    {
        // Back closes the activity without touching any search that is still running; onDestroy
        // makes sure the handler ignores its result.
        if (v == mBack)
        {
            finish();
        }

        if (v == mSearch)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

            // The raw text is stored untrimmed. doSearch trims it only to test whether it is
            // blank, and loadData filters it before querying.
            mQuery = mEditText.getText().toString();
            doSearch();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The global current activity is set before the player is started.
        GlobalVariables.setgNowActivity(IShareSearchResultActivity.this);

        if (parent == mPosterGallery)
        {
            MediaPlayerManager.getInstance().setPlayList(mResultList.get(0), position);
        }

        // The first check is not chained to this one, but parent is only one of the three views,
        // so at most one branch sets the playlist.
        if (parent == mMusicLv)
        {
            MediaPlayerManager.getInstance().setPlayList(mResultList.get(1), position);
        }
        else
        {
            if (parent == mVideoLv)
            {
                MediaPlayerManager.getInstance().setPlayList(mResultList.get(2), position);
            }
        }

        // Starts the player on the playlist and position just set.
        MediaPlayerManager.getInstance().runPlayer(0);
    }

    /**
     * While any drag listener is in push mode, move events are consumed without being dispatched,
     * and the scroll view is disabled so the drag does not scroll the results. Any other event
     * re-enables the scroll view and is dispatched normally. The listeners are created in
     * onCreate, so they are set before touches arrive.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
    	boolean result = true;
        if ((this.gridviewDragToDMRListener.getInPushModel()
                || this.audioListViewDragToDMRListener.getInPushModel() || this.videoListViewDragToDMRListener
                .getInPushModel()) && ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            this.mResultSv.setEnabled(false);
        }
        else
        {
            this.mResultSv.setEnabled(true);
            result = super.dispatchTouchEvent(ev);
        }
        
        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Each drag listener's window is closed when the activity leaves the foreground.
        if (this.gridviewDragToDMRListener != null)
        {
            this.gridviewDragToDMRListener.closeWindow();
        }

        if (this.audioListViewDragToDMRListener != null)
        {
            this.audioListViewDragToDMRListener.closeWindow();
        }

        if (this.videoListViewDragToDMRListener != null)
        {
            this.videoListViewDragToDMRListener.closeWindow();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Advancing the id makes any search still running post a stale id, so the handler drops
        // its result instead of rebuilding views after destroy.
        mSearchId++;
        mResultList = null;
    }
}
