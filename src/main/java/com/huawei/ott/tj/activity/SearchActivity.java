/*
 * Runs a paged video search for a keyword the user types and shows the results in a grid. Tapping
 * submit resets the paging state and calls executeTask, which starts a PageTask; the task shows a
 * progress dialog, calls getDataFromServer on a background thread, and in onPostExecute replaces
 * or extends the shared tvs list and rebinds a new TvAdapter. Scrolling to the bottom raises page
 * and requests the next block with isSearch false, so results are appended. The fields page,
 * total, isSearch, task and tvs are shared across these callbacks, and tapping a result opens
 * VodDetailInfoActivity with that VideoBO as the "videoBO" extra.
 */
package com.huawei.ott.tj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.logic.EpgFeedManager;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.ott.tj.util.Utils;
import com.huawei.ott.tj.view.adapter.TvAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    
    /**
     * The Constant TAG.
     */
    private static final String TAG = null;
    
    /**
     * The Constant PAGESIZE.
     */
    private static final int PAGESIZE = 300;
    
    /**
     * The page.
     */
    private int page = 1;
    
    /**
     * The et.
     */
    private EditText et;
    
    /**
     * The tv.
     */
    private TextView tv;
     
    /**
     * The tv_list.
     */
    private GridView tv_list;
    
    /**
     * @param savedInstanceState
     * @see com.huawei.ott.tj.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        setMiddleTitle(R.string.search);
        showRight(false);
        // tvs must exist before any PageTask finishes, because onPostExecute clears and appends to
        // it without a null check.
        tvs = new ArrayList<VideoBO>();
        tv_list = (GridView) findViewById(R.id.tv_list);
        et = (EditText) findViewById(R.id.phoneSearchKeyword);
        // While the field is empty, a tap moves the current hint into the view's tag so the text
        // watcher below can put it back later.
        et.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Hide the hint while the empty field is being edited, keeping it in the tag
                if(et.getText() == null || et.getText().toString() == null  || et.getText().toString().length() == 0)
                {
                    et.setTag(et.getHint());
                    et.setHint("");
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Restore the hint once the field is empty again
                if(s == null || s.toString() == null  || s.toString().length() == 0)
                {
                    // The tag is only filled by the click listener above, so the hint restored
                    // here is whatever that listener last stored.
                    et.setHint((CharSequence) et.getTag());
                }
            }
        });
        tv = (TextView) findViewById(R.id.phoneSearchSubmit);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et .getWindowToken(),0);
                // With an empty keyword only a toast is shown; with a keyword but no network
                // nothing happens at all.
                if(et.getText() == null || et.getText().toString().length() == 0)
                {
                    Toast.makeText(SearchActivity.this, R.string.alert_input, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (NetworkUtil.isNetworkAvailable(SearchActivity.this))
                    {
                        // A new search starts over at page 1 with isSearch true, so onPostExecute
                        // replaces the old results instead of appending, and total is reset to -1
                        // so the first bottom-of-grid scroll always passes the total check.
                        isSearch = true;
                        page = 1;
                        total = -1;
                        executeTask(et.getText().toString());
                    }
                }
            }
        });
        tv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // Loads the next page only when the last item is visible, the network is up, the
                // item count differs from the count that last triggered a load, and the previous
                // task has finished. Recording the count in total stops repeated onScroll calls at
                // the same count from requesting the same page twice.
                if (visibleItemCount > 0
                        && (firstVisibleItem + visibleItemCount == totalItemCount)
                        && NetworkUtil.isNetworkAvailable(SearchActivity.this)
                        && totalItemCount != total
                        && task.getStatus() == AsyncTask.Status.FINISHED)
                {
                    total = totalItemCount;
                    page ++;
                    isSearch = false;
                    executeTask(et.getText().toString());
                }
            }
        });

        tv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                imm.hideSoftInputFromWindow(et .getWindowToken(),0);
                // Takes the VideoBO from the adapter, so the position maps straight onto the tvs
                // entries.
                VideoBO tv = (VideoBO) parent.getItemAtPosition(position);
                Intent intent = new Intent(SearchActivity.this,VodDetailInfoActivity.class);
                intent.putExtra("videoBO", tv);
                startActivity(intent);
            }
        });
    }
    
    /** The adapter. */
    private TvAdapter adapter;
    
    /**
     * The tvs.
     */
    private List<VideoBO> tvs;
    
    /**
     * The task.
     */
    private PageTask task = null;
    
    
    /**
     * Gets the data from server.
     *
     * @param search the search
     * @param page the page
     * @param pageSize the page size
     * @return the data from server
     */
    private List<VideoBO> getDataFromServer(String search,int page,int pageSize)
    {
        // The "cid" extra from the launching intent is passed as the category filter for every
        // page of the search.
        String categorys = getIntent().getStringExtra("cid");
        List<VideoBO> list = null;
        et.getText();
        EpgFeedManager manager = new EpgFeedManagerImpl();
        try {
            // The 1-based start index is (page-1)*pageSize+1, so with the 300-item page size page
            // 1 starts at 1 and page 2 at 301. The keyword is passed in two argument positions.
            VideoSearchResult videoSearchResult = manager
                    .searchVideo(this, search, null,search,categorys,(page-1)*pageSize+1,pageSize);
            if(videoSearchResult != null)
            {
                list = videoSearchResult.getVideoList();
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the method returns null, just as it does
            // when the manager returns no result.
            DebugLog.w(TAG, "", e);
        }
        return list;
    }
    
    /**
     * Execute task.
     *
     * @param search the search
     */
    private void executeTask(String search)
    {
        // An AsyncTask can run only once, so every request builds a new PageTask; any earlier task
        // is first handed to Utils.cancelAsyncTask.
        if (task == null) {
            task = new PageTask(this);
        } else {
            Utils.cancelAsyncTask(task);
            task = new PageTask(this);
        }
        
        // The keyword travels as the task parameter, while page is read from the field when
        // doInBackground runs.
        task.execute(search);
    }
    
    /**
     * Loads search results in the background while showing a progress dialog.
     */
    private final class PageTask extends AsyncTask<String, Integer, List<VideoBO>>{
        
        /**
         * The pdialog.
         */
        private ProgressDialog pdialog;
        
        /**
         * Instantiates a new page task.
         *
         * @param context the context
         */
        private PageTask(Context context)
        {
            // The dialog is built and shown in the constructor, so it appears as soon as
            // executeTask creates the task, before execute is called.
            this.pdialog = new ProgressDialog(context);
            this.pdialog.setMessage(getString(R.string.loading));
            this.pdialog.setCancelable(true);
            this.pdialog.setCanceledOnTouchOutside(false);
            this.pdialog.setIndeterminate(true);
            this.pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling the dialog cancels whatever task the field holds, which is this one
            // because executeTask stores it before starting it.
            this.pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Utils.cancelAsyncTask(task);
                }
            });
            this.pdialog.show();
        }
        
        /**
         * @param params
         * @return
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected List<VideoBO> doInBackground(String... params)
        {
            // Runs off the UI thread and reads the page field at that moment, so the page fetched
            // is the one set before executeTask was called.
            return getDataFromServer(params[0], page, PAGESIZE);
        }
        
        /**
         * @param result
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(List<VideoBO> result)
        {
            if(pdialog != null)
            {
                pdialog.dismiss();
            }
            if (result != null && !result.isEmpty())
            {
                // A fresh search clears the earlier results first; a scroll load keeps them and
                // appends the new page after them.
                if(isSearch)
                {
                    tvs.clear();
                }
                tvs.addAll(tvs.size(), result);
                // A new adapter is created and set on every load, which redraws the grid with the
                // whole tvs list.
                adapter = new TvAdapter(SearchActivity.this,tvs);
                tv_list.setAdapter(adapter);
            }
            else
            {
                // An empty or failed new search clears the grid and shows a toast, while an empty
                // scroll load changes nothing; because total already equals the item count,
                // further scrolling at that count does not request again.
                if(isSearch)
                {
                    tv_list.setAdapter(null);
                    Toast.makeText(SearchActivity.this, R.string.no_search_result, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    /**
     * The isSearch.
     */
    private boolean isSearch = false;
    
    /**
     * The imm.
     */
    private InputMethodManager imm ;
    
    /**
     * The total.
     */
    private int total = -1;
}
