/*
 * Shows a paged grid of series videos from the EPG feed, 27 per page, and builds a popup panel of
 * filter rows. onCreate starts the first load through executeTask and wires the scroll and click
 * listeners only when the network is available at creation time. Each PageTask shows a progress
 * dialog, fetches the page number held in the shared page field through getDataFromServer, and
 * appends the results to tvs before rebinding a new TvAdapter. test and test2 share the single
 * PopupWindow field pw, whose content comes from makePupView and makeScrollView; tapping a filter
 * entry only shows a toast of its text.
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
import com.huawei.ott.tj.view.adapter.TvAdapter;

import java.util.ArrayList;
import java.util.List;

public class TvListActivity extends BaseActivity {
    
    /**
     * The Constant PAGESIZE.
     */
    public static final int PAGESIZE = 27;
    
    /**
     * The tv_list.
     */
    GridView tv_list;
    
    
    /**
     * The types.
     */
    private static final String[] TYPES = new String [] {"全部","粤语电视剧" ,"言情剧" ,"历史剧" ,"战争剧" ,"武侠剧" ,"古装剧" };
    
    /**
     * The areas.
     */
    private static final String[] EARES = new String [] {"全部","内地","香港","台湾","韩国","泰国","其他"};
    
    /**
     * The years.
     */
    private static final String[] YEARS = new String [] {"全部","2012","2011","2010","2009","2008","其他"};
    
    /** The inflater. */
    LayoutInflater inflater;
    
    /** The pw. */
    PopupWindow pw;
    
    /**
     * @param savedInstanceState
     * @see com.huawei.ott.tj.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_list);
        setMiddleTitle(R.string.series);
        inflater = LayoutInflater.from(this);
        tv_list = (GridView) findViewById(R.id.tv_list);
        tvs = new ArrayList<VideoBO>();
        // Without a network at creation nothing is loaded and no listeners are attached, so the
        // grid stays empty until the activity is created again.
        if (NetworkUtil.isNetworkAvailable(this))
        {
            executeTask();
            // Once the last item is visible and the item count differs from the count that
            // triggered the previous load, page is raised and the next block is fetched. There is
            // no check on the running task here, so executeTask cancels any load still in progress
            // before starting the next one.
            tv_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    
                }
                
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    if (visibleItemCount > 0
                            && (firstVisibleItem + visibleItemCount == totalItemCount)
                            && NetworkUtil.isNetworkAvailable(TvListActivity.this)
                            && totalItemCount != total) {
                        total = totalItemCount;
                        page ++;
                        executeTask();
                    }
                }
            });
            // Tapping a grid item opens VodDetailInfoActivity with the tapped VideoBO passed as
            // the "videoBO" extra.
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Intent intent = new Intent(TvListActivity.this,VodDetailInfoActivity.class);
                    VideoBO tv = (VideoBO) parent.getItemAtPosition(position);
                    intent.putExtra("videoBO", tv);
                    startActivity(intent);
                }
            };
            tv_list.setOnItemClickListener(listener);
        }
    }
    
    /**
     * Test.
     *
     * @param view the view
     */
    public void test(View view)
    {
        // Toggles the shared popup: it is dismissed if showing, otherwise shown under the tapped
        // view; it is built only on the first call.
        if(pw != null)
        {
            if(pw.isShowing())
            {
                pw.dismiss();
            }
            else
            {
                pw.showAsDropDown(view);
            }
        }
        else
        {
            // setFocusable lets the popup take focus. This path also sets a background drawable,
            // which the popup keeps no matter which method later toggles it.
            pw = new PopupWindow(makePupView(),ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setFocusable(true);
            pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.drop_bg));
            pw.showAsDropDown(view);
        }
    }
    
    /**
     * Test2.
     *
     * @param v the v
     */
    public void test2(View v)
    {
        // Same toggle as test on the same pw field, so whichever of the two runs first decides how
        // the popup is built.
        if(pw != null)
        {
            if(pw.isShowing())
            {
                pw.dismiss();
            }
            else
            {
                pw.showAsDropDown(v);
            }
        }
        else
        {
            // This path keeps the built content in view2 and sets no background drawable on the
            // popup.
            view2 = makePupView();
            pw = new PopupWindow(view2,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            pw.setFocusable(true);
            pw.showAsDropDown(v);
        }
    }
    
    /**
     * Make scroll view.
     *
     * @param texts the texts
     * @return the horizontal scroll view
     */
    private HorizontalScrollView makeScrollView(String[] texts)
    {
        // Each call inflates a fresh row layout, so every filter row gets its own container.
        HorizontalScrollView scrollView = (HorizontalScrollView) inflater.inflate(R.layout.conditionl_item, null);
        LinearLayout container = (LinearLayout) scrollView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 70),Utils.dip2px(this, 30));
        params.leftMargin = Utils.dip2px(this, 5);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = 20;
        // One clickable TextView is added to the container for each label, in array order.
        for(int i = 0 ;i < texts.length;i ++)
        {
            Button btn = new Button(this);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            btn.setText(texts[i]);
            btn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Toast.makeText(TvListActivity.this, ((Button)v).getText(), Toast.LENGTH_SHORT).show();
                }
            });
            TextView tv = new TextView(this);
            // Only the first entry of each row gets the highlighted background and text color,
            // marking the starting choice.
            if(i == 0)
            {
                tv.setBackgroundResource(R.drawable.button_white_shape); 
                tv.setTextColor(-10832062);
            }
            tv.setPadding(10, 10, 10, 10);
            tv.setText(texts[i]);
            // The click handler only shows the tapped label in a toast; no filter is applied to
            // the list.
            tv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Toast.makeText(TvListActivity.this, ((TextView)v).getText(), Toast.LENGTH_SHORT).show();
                }
            });
            container.addView(tv);
        }
        return scrollView;
    }
    
    /**
     * Make pup view.
     *
     * @return the view
     */
    private View makePupView()
    {
        // The 1-pixel-high full-width views act as dividers between the filter rows.
        View v = new View(this);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
        v.setBackgroundColor(-5264217);
        LinearLayout l = new LinearLayout(this);
        l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        l.setOrientation(LinearLayout.VERTICAL);
        // The rows are stacked top to bottom as types, divider, areas, divider, years.
        l.addView(makeScrollView(TYPES));
        l.addView(v);
        l.addView(makeScrollView(EARES));
        View v2 = new View(this);
        v2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
        v2.setBackgroundColor(-5264217);
        l.addView(v2);
        l.addView(makeScrollView(YEARS));
        return l;
    }
    
    /** The view2. */
    View view2;
    
    /**
     * Gets the data from server.
     *
     * @param pageNumber the page number
     * @param pageSize the page size
     * @return the data from server
     */
    private List<VideoBO> getDataFromServer(int pageNumber,int pageSize)
    {
        List<VideoBO> list = null;
        EpgFeedManager manager = new EpgFeedManagerImpl();
        try {
            // The "1" argument is fixed for every page. The start index is
            // (pageNumber-1)*pageSize+1, so page 3 with 27 per page starts at 55.
            VideoSearchResult videoSearchResult = manager
                    .getVideoList(this, "1", (pageNumber - 1) * pageSize + 1, pageSize);
            if(videoSearchResult != null)
            {
                list = videoSearchResult.getVideoList();
            }
        } catch (Exception e) {
            // On any exception the stack trace is printed and null is returned, which
            // onPostExecute treats as an empty page.
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Execute task.
     */
    private void executeTask()
    {
        // A new PageTask is needed for each load because an AsyncTask can run only once; any
        // earlier task is passed to Utils.cancelAsyncTask first.
        if (task == null) {
            task = new PageTask(this);
        } else {
            Utils.cancelAsyncTask(task);
            task = new PageTask(this);
        }
        // The empty-string parameter is ignored; doInBackground uses only the page field.
        task.execute("");
    }
    
    /** The adapter. */
    TvAdapter adapter;
    
    /**
     * The tvs.
     */
    List<VideoBO> tvs;
    
    /**
     * The page.
     */
    int page = 1;
    
    /**
     * The total.
     */
    int total = -1;
    
    /**
     * The task.
     */
    PageTask task = null;
    /**
     * Loads one page in the background, and its progress dialog lets the user cancel the load.
     */
    class PageTask extends AsyncTask<String, Integer, List<VideoBO>>{
        
        /**
         * The pdialog.
         */
        ProgressDialog pdialog;
        public PageTask(Context context){
            pdialog = new ProgressDialog(context);
            pdialog.setMessage(TvListActivity.this.getString(R.string.loading));
            pdialog.setCancelable(true);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setIndeterminate(true);
            pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling the dialog cancels the task held in the field, which executeTask set to
            // this instance before running it.
            pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Utils.cancelAsyncTask(task);
                }
            });
            // Showing the dialog in the constructor makes it appear as soon as executeTask creates
            // the task.
            pdialog.show();
        }
        
        @Override
        protected List<VideoBO> doInBackground(String... params) {
            // The page field is read on the background thread, after the scroll listener has
            // already raised it.
            return getDataFromServer(page, PAGESIZE);
        }
        
        @Override
        protected void onPostExecute(List<VideoBO> result) {
            pdialog.dismiss();
            // Results are always appended after the existing items; a null or empty page leaves
            // the grid as it is.
            if (result != null && !result.isEmpty()){
                tvs.addAll(tvs.size(), result);
                adapter = new TvAdapter(TvListActivity.this,tvs);
                tv_list.setAdapter(adapter);
            }
        }
    }
    
}
