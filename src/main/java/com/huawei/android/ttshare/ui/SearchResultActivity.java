/*
 * Searches media either in the local media store or in one remote device's database, then lists
 * the matches and plays the one the user taps. onCreate reads the intent extras, builds the views
 * and starts a search. doSearch shows a progress dialog and runs the adapter's loadData on a
 * background thread. The thread posts the sorted list to mHandler, tagged with a generation
 * number. On the UI thread the handler puts the list into the adapter, closes the dialog and sets
 * the title. mSearchType decides which provider is queried, which name is shown and sorted on, and
 * where thumbnails come from.
 */
package com.huawei.android.ttshare.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.db.LocalDBDataProvider;
import com.huawei.android.ttshare.db.RemoteDBDataProvider;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DataProviderUtil;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchResultActivity extends BaseActivity {
    
    /**
     * Keys of the intent extras read in getExtras, and the two values SEARCH_TYPE can carry. Any
     * value other than LOCAL_SEARCH takes the remote path.
     */
    public static final String SEARCH_DEVICE_ID = "search device id";
    public static final String LOCAL_SEARCH = "local search";
    public static final String DMS_SEARCH = "dms search";
    public static final String SEARCH_TYPE = "search type";
    /**
     * setItemIcon builds its thumbnail ids from the literals "dms_" and "local_", which equal
     * these two prefixes.
     */
    public static final String THUNBNAILS_DMS_PREFIX = "dms_";
    public static final String THUMBNAILS_LOCAL_PREFIX = "local_";
    private static final int MSG_LOAD_ITEM = 1;

    private static final int PROGRESS_DIALOG = 22;
    public static final int ALL_DEVICE = -1;
    
    /**
     * Device id passed to every remote query; Bundle.getInt yields 0 when the extra is absent.
     */
    private int mdeviceID;
    private String mSearchType = "";
    /**
     * Written on the UI thread by the search button and read by the search thread in loadData, so
     * it is volatile.
     */
    private volatile String mQuery = "";
    /**
     * Incremented in doSearch and compared in mHandler, both on the UI thread; it lets results
     * from an older search be thrown away.
     */
    private int mSearchGeneration = 0;
    private ListView mSearchListview = null;
    private SearchListAdapter mSearchAdapter = null;
    private LocalDBDataProvider   mLocalDBDataProvider = null;
    private RemoteDBDataProvider  mRemoteDBDataProvider = null;
    private ImageDownloadManager  mImageDownloadManager = null;

    private ProgressDialog mProgressDialog = null;
    private Dialog mDiaglog = null;

    private EditText mEditText = null;
    private ImageButton mButton = null;
    /**
     * Assigned only by the remote branch of loadData, on the search thread; the local branch uses
     * locals of the same names instead.
     */
    private List<DLNAVideoInfo> videoInfoList = null;
    private List<DLNAAudioInfo> audioInfoList = null;
    private List<DLNAImageInfo> imageInfoList = null;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, and handleMessage runs there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_LOAD_ITEM:
                    // If searches 1 and 2 are started in quick succession, the list from search 1
                    // arrives while mSearchGeneration is 2 and is dropped. The dialog then stays
                    // open until search 2 reports.
                    if (msg.arg1 != mSearchGeneration) {
                        break;
                    }
                    ArrayList<DLNAListItemInfo> latestData = (ArrayList<DLNAListItemInfo>) msg.obj;
                    mSearchAdapter.refreshFromLatestData(latestData);
                    if (mProgressDialog !=null && mProgressDialog.isShowing()) {
                        dismissDialog(PROGRESS_DIALOG);
                    }
                    // An empty list shows the search_result text followed by no_search_result;
                    // twelve hits show search_result followed by "12".
                    if (latestData.isEmpty()) {
                        SearchResultActivity.this.setTitle(SearchResultActivity.this.getResources()
                                .getString(R.string.search_result)+SearchResultActivity.this.getResources()
                                    .getString(R.string.no_search_result));
                    } else {
                        SearchResultActivity.this.setTitle(SearchResultActivity.this.getResources()
                                .getString(R.string.search_result)+latestData.size());
                    }
                    hideSoftKeyBoard();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Needs mEditText to be set by initview, since its window token identifies the window whose
     * keyboard is hidden.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult_layout);
        // Order matters: doSearch needs the query and providers from getExtras and the edit text
        // and adapter from initview.
        getExtras();
        initview();
        doSearch();
    }

    @SuppressWarnings("null")
    private void getExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mSearchType = bundle.getString(SEARCH_TYPE);
        mdeviceID = bundle.getInt(SEARCH_DEVICE_ID);
        mQuery = intent.getStringExtra("query").trim();
        
        // All three helpers are built from the same intent, so the caller's intent also decides
        // which data sources are used.
        DataProviderUtil provider = new DataProviderUtil(intent);
        mLocalDBDataProvider = provider.buildLocalDBDataProvider();
        mRemoteDBDataProvider = provider.buildRemoteDBDataProvider();
        mImageDownloadManager = provider.buildImageDownloadManager();
    }

    /**
     * Managed dialogs are created once per id and then reused, so this runs the first time
     * showDialog(PROGRESS_DIALOG) is called. mProgressDialog keeps the instance so the handler can
     * test whether it is showing.
     */
    protected Dialog onCreateDialog(int id) {
        mDiaglog = super.onCreateDialog(id);
        Dialog dialog = null ;
        switch (id) {
                case PROGRESS_DIALOG:
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setTitle(getString(R.string.common_dialog_title_text_tip));
                    mProgressDialog.setMessage(getString(R.string.DMSContentActivity_wait_dialog_message));
                    dialog = mProgressDialog;
                    break;
                default:
                    dialog = mDiaglog ;
                    break;
        }
        return dialog ;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Relies on PROGRESS_DIALOG having been created already, which the doSearch call in
        // onCreate ensures before the first pause.
        dismissDialog(PROGRESS_DIALOG);
        if (mProgressDialog !=null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        };
        if ( mDiaglog !=null && mDiaglog.isShowing()) {
            mDiaglog.dismiss();
        }
    }
    
    private void initview() {

        mSearchAdapter = new SearchListAdapter(this);
        mSearchListview = (ListView) findViewById(R.id.searchresult_listview);
        mEditText = (EditText) findViewById(R.id.searchresult_edittext_query);
        // Switches the search button icon between its off state for blank or whitespace-only text
        // and its on state otherwise. doSearch's setText also fires this watcher, by which time
        // mButton has been assigned.
        mEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ("".equals(mEditText.getText().toString().trim())) {
                    mButton.setImageResource(R.drawable.search_off);
                } else {
                    mButton.setImageResource(R.drawable.search_on);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        mButton = (ImageButton) findViewById(R.id.searchresult_button_search);
        mButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                // A blank query is ignored, so the previous results and title stay as they are.
                String tempQuery = mEditText.getText().toString().trim();
                if (!"".equals(tempQuery) ) {
                    mQuery = tempQuery;
                    doSearch();
                }

            }
        });
        mSearchListview.setAdapter(mSearchAdapter);
        // Plays only the tapped item: the player gets a one-element list that starts at index 0.
        mSearchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position,long id) {
                DLNAListItemInfo clickedItem = (DLNAListItemInfo) mSearchAdapter.getItem(position);
                List<DLNAListItemInfo> playList = new ArrayList<DLNAListItemInfo>();
                playList.add(clickedItem);
                playMediaItem(playList);
            }
        });
    }

    private void doSearch() {
        showDialog(PROGRESS_DIALOG);
        // Writes the query back into the box, so the query that came with the intent appears there
        // when the screen first opens.
        mEditText.setText(mQuery);
        // The queries run off the UI thread. Each search is numbered, and the handler applies
        // only the message of the newest search.
        final int generation = ++mSearchGeneration;
        Thread searchThread = new Thread(new Runnable() {
            public void run() {
                // Runs loadData off the UI thread. The result reaches the adapter only through the
                // handler, so mItemInfos is never changed from this thread.
                ArrayList<DLNAListItemInfo> initialData = mSearchAdapter.loadData();
                Message msg = Message.obtain(mHandler, MSG_LOAD_ITEM);
                msg.arg1 = generation;
                msg.obj = initialData;
                mHandler.sendMessage(msg);
            }
        }, "SearchThread");
        searchThread.start();
    }
    
    /**
     * Holds the current results. Its list is replaced as a whole by refreshFromLatestData and
     * never edited in place.
     */
    private class SearchListAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<DLNAListItemInfo> mItemInfos = new ArrayList<DLNAListItemInfo>();

        public SearchListAdapter(Context ctx) {
            mContext = ctx;
        }

        public int getCount() {
            return mItemInfos.size();
        }

        public Object getItem(int position) {
            return mItemInfos.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when there is one, taking its child views from the ViewHolder tag
         * instead of searching the layout again.
         */
        public View getView(int position, View convertView,ViewGroup parent) {
            DLNAListItemInfo item = mItemInfos.get(position);
            View view = convertView ;
            ViewHolder holder = null ;
            if (view == null) {
                LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.searchresult_adapter,parent, false);
                holder = new ViewHolder();
                holder.text = (TextView) view
                        .findViewById(R.id.searchresult_textview_filename);
                holder.icon = (ImageView) view
                        .findViewById(R.id.searchresult_imageview_fileimage);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (item != null) {
                
                // Local results show the file name taken from the path, and remote results show
                // the item name. ComparatorName sorts on the same text.
                if (LOCAL_SEARCH.equals(mSearchType)){
                    holder.text.setText(getFileName(item));
                } else {
                    holder.text.setText(item.getItemName());
                }
                setItemIcon(holder.icon,item);
            }
            return view;
        }

        // File name of the item's path without directory and extension.
        private String getFileName(DLNAListItemInfo item) {
            // For "/sdcard/Movies/clip.mp4", start is 15 and end is 19, giving "clip". For
            // "/a.b/c" the only dot lies before the last slash, so end falls back to the length
            // and the result is "c". A missing node gives "".
            String name = "";
            if (item != null && item.getItemNode() != null ) {
                name = item.getItemNode().getData();
            }
            int start = name.lastIndexOf('/') + 1;
            int end = name.lastIndexOf('.');
            if (end < start) {
                end = name.length();
            }
            return name.substring(start, end);
        }

        /**
         * The media type must be video, audio or image. For any other type the default drawable
         * stays null and the getBitmap calls below throw a NullPointerException.
         */
        private void setItemIcon(ImageView imageView, DLNAListItemInfo item) {
            String mediaType = item.getItemMediaType();
            Resources resources = getResources();
            BitmapDrawable defaultImageDrawable = null ;
            if ("video".equals(mediaType)) {
                defaultImageDrawable =
                        (BitmapDrawable) (resources.getDrawable(R.drawable.default_movie));
            } else if ("audio".equals(mediaType)) {
                defaultImageDrawable =
                        (BitmapDrawable) (resources.getDrawable(R.drawable.default_music));
            } else if ("image".equals(mediaType)) {
                defaultImageDrawable =
                        (BitmapDrawable) (resources.getDrawable(R.drawable.common_imageview_defaultimage_grid));
            }
            String id;
            // The cache id joins prefix, media type and item id: a local video with id 42 gets
            // "local_video42". Local thumbnails are looked up by id, remote ones by the item's
            // icon URI.
            if (LOCAL_SEARCH.equals(mSearchType)) {
                id =
                        "local_" + mediaType + item.getId();
                mImageDownloadManager.getLocalThumbNails(id, item.getId(),
                        mediaType, imageView, resources, defaultImageDrawable.getBitmap());
            } else {
                id = "dms_" + mediaType + item.getId();
                mImageDownloadManager.getThumbNails(id,
                        item.getIconUri(), imageView, resources, defaultImageDrawable
                                        .getBitmap());
            }
        }
        
        /**
         * Collects videos, then audio, then images, converting each to a list item.
         * Collections.sort is stable, so items that compare equal keep this type order.
         */
        public ArrayList<DLNAListItemInfo> loadData() {
            ArrayList<DLNAListItemInfo> resultList = new ArrayList<DLNAListItemInfo>();
            DLNAListItemInfo item = null;
            // The filtered form of mQuery is kept in a local on the search thread. The comparator
            // below uses it, so sorting matches against the filtered text, not the typed
            // text.
            String query = StringUtil.stringFilter(mQuery);
            // Local queries go to the media store through the adapter's context, and remote
            // queries use the device id from the intent.
            if (LOCAL_SEARCH.equals(mSearchType)) {

                List<DLNAVideoInfo> videoInfoList = mLocalDBDataProvider
                        .getSearchVideosFromMediaStore(mContext, query);
                for (DLNAVideoInfo videoInfo : videoInfoList) {
                    item = DLNAInfoUtil.convert(videoInfo);
                    resultList.add(item);
                }
                
                List<DLNAAudioInfo> audioInfoList = mLocalDBDataProvider
                        .getSearchAudiosFromMediaStore(mContext, query);
                for (DLNAAudioInfo audioInfo : audioInfoList) {
                    item = DLNAInfoUtil.convert(audioInfo);
                    resultList.add(item);
                }
                
                List<DLNAImageInfo> imageInfoList = mLocalDBDataProvider
                        .getSearchImagesFromMediaStore(mContext, query);
                for (DLNAImageInfo imageInfo : imageInfoList) {
                    item = DLNAInfoUtil.convert(imageInfo);
                    resultList.add(item);
                }

            } else {
                videoInfoList = mRemoteDBDataProvider
                        .getVedioBySearchQuery(mdeviceID, query);
                for (DLNAVideoInfo videoInfo : videoInfoList) {
                    item = DLNAInfoUtil.convert(videoInfo);
                    resultList.add(item);
                }
                audioInfoList = mRemoteDBDataProvider
                        .getAudioBySearchQuery(mdeviceID, query);
                for (DLNAAudioInfo audioInfo : audioInfoList) {
                    item = DLNAInfoUtil.convert(audioInfo);
                    resultList.add(item);
                }
                imageInfoList = mRemoteDBDataProvider
                        .getImageBySearchQuery(mdeviceID, query);
                for (DLNAImageInfo imageInfo : imageInfoList) {
                    item = DLNAInfoUtil.convert(imageInfo);
                    resultList.add(item);
                }
            }
            // The comparator's query must be set before sorting. With the default "", indexOf
            // returns 0 for every name, so the order becomes purely alphabetical.
            ComparatorName comparator = new ComparatorName();
            comparator.mSortQuery = query;
            Collections.sort(resultList, comparator);
            return resultList;
        }

        @SuppressWarnings("unchecked")
        public void refreshFromLatestData(ArrayList<DLNAListItemInfo> latestData) {
            // Called only from mHandler on the UI thread. mSearchAdapter is this same adapter, so
            // the list view redraws with the new rows.
            mItemInfos = latestData ;
            mSearchAdapter.notifyDataSetChanged();
        }
        
        // Orders by position of the query in the name, then alphabetically.
        private class ComparatorName implements Comparator<DLNAListItemInfo>{

            private String mSortQuery = "";

            public int compare(DLNAListItemInfo object1, DLNAListItemInfo object2) {
                String nameOne;
                String nameTwo;
                // Reads mSearchType and getFileName from the enclosing classes, so sorting uses
                // the same text that getView shows.
                if(LOCAL_SEARCH.equals(mSearchType)) {
                    nameOne = getFileName(object1);
                    nameTwo = getFileName(object2);
                } else {
                    nameOne = object1.getItemName();
                    nameTwo = object2.getItemName();
                }
                nameOne=nameOne.toLowerCase();
                nameTwo=nameTwo.toLowerCase();
                // indexOf gives -1 when a name lacks the query; such names sort after every
                // match. Otherwise an earlier match comes first: for query "ab", "abc" (0)
                // precedes "xab" (1).
                int indexOne = nameOne.indexOf(mSortQuery.toLowerCase());
                int indexTwo = nameTwo.indexOf(mSortQuery.toLowerCase());
                if (indexOne < 0) {
                    // Both names lacking the query tie at Integer.MAX_VALUE and are then ordered
                    // alphabetically among themselves.
                    indexOne = Integer.MAX_VALUE;
                }
                if (indexTwo < 0) {
                    indexTwo = Integer.MAX_VALUE;
                }
                // Equal match positions fall through to alphabetical order: for query "ab", "xab"
                // and "yab" both match at 1, so "xab" comes first.
                int result = indexOne < indexTwo ? -1 : (indexOne == indexTwo ? 0 : 1);
                if (result == 0) {
                    result = nameOne.compareTo(nameTwo);
                }

                return result;
            }
            
        }

        /**
         * Caches a row's text and icon views on the row itself through setTag.
         */
        private class ViewHolder {

            private ImageView icon;
            private TextView text;

        }

    }

    private void playMediaItem(List<DLNAListItemInfo> playList) {
        // The list is handed to the shared player instance with index 0 as the starting position
        // before the player is started.
        MediaPlayerManager.getInstance().setPlayList(playList, 0);
        MediaPlayerManager.getInstance().runPlayer(false);
    }

}
