/*
 * Shows a paged grid of videos for the category passed in the launching Intent, along with a
 * drop-down of filter categories. When the network is available, CategoryTask fetches two levels
 * of subcategories in the background and stores them as rows in list. It then loads the first page
 * of videos for the first subcategory through PageTask. Scrolling to the end of the grid while
 * idle appends the next 27-item page; tapping a category in the drop-down clears the grid and
 * restarts at page 1. The page, cid and isPagingLoading fields are shared by the UI listeners and
 * PageTask, and executeTask replaces any earlier PageTask before starting a new one.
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
import com.huawei.ott.tj.view.adapter.TvAdapter;
import com.huawei.ott.tj.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 电影列表 <br>
 */
public class MovieListActivity extends BaseActivity {

    private static final String TAG = "IShare.UI";

    private LayoutInflater inflater;

    /**
     * Category rows for the drop-down, one inner list per row; set by CategoryTask and read once,
     * when the popup is first built.
     */
    private List<List<CategoryBO>> list;

    private List<CategoryBO> categoryList;

    /**
     * Created on the first call to test and reused afterwards, so its rows reflect list as it was
     * at that moment.
     */
    private PopupWindow pw;

    /**
     * Category whose videos are shown; the scroll listener reuses it to request further pages.
     */
    private String cid;

    private TextView curTextView;

    /**
     * The highlighted category TextView; clicks compare against its text to ignore a tap on the
     * current selection.
     */
    private TextView preTextView;

    private GridView tv_list;

    private RelativeLayout phoneCategoryList;

    private TextView new_online;

    private TvAdapter adapter;

    private List<VideoBO> tvs;

    /**
     * 1-based number of the last page requested; PageTask reads it when it runs.
     */
    private int page = 1;

    /**
     * True when the running PageTask appends a further page, false when it loads the first page of
     * a newly chosen category; it selects which branch of PageTask.onPostExecute handles an empty
     * result.
     */
    private boolean isPagingLoading = false;

    /**
     * Set by onScroll once the last item is visible; consumed and reset when the next page is
     * requested.
     */
    private boolean isLastRow = false;

    /**
     * One spinner dialog per activity, created by the first CategoryTask and dismissed by
     * whichever task finishes the initial load.
     */
    private ProgressDialog pdialog;

    private int total = -1;

    /**
     * True until the first category TextView is built; that TextView becomes the initial
     * highlighted selection.
     */
    private boolean flag = true;

    private CategoryTask categoryTask;

    /**
     * Items per page; also the step between start indexes in getDataFromServer.
     */
    public static final int PAGESIZE = 27;

    private PageTask task = null;

    // 重写搜索
    @Override
    public void search() {
        // The search screen opens only when the screen title matches this literal, and it receives
        // the same cid extra.
        if ("电影".equals(getIntent().getStringExtra("titleName"))) {
            startActivity(new Intent(MovieListActivity.this, SearchActivity.class).putExtra("cid",
                    getIntent().getStringExtra("cid")));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_list);
        setMiddleTitle(getIntent().getStringExtra("titleName"));
        inflater = LayoutInflater.from(this);
        tv_list = (GridView) findViewById(R.id.tv_list);
        phoneCategoryList = (RelativeLayout) findViewById(R.id.phoneCategoryList);
        new_online = (TextView) findViewById(R.id.new_online);

        // The adapter holds this same list instance, so later addAll and clear calls on tvs plus
        // notifyDataSetChanged refresh the grid.
        tvs = new ArrayList<VideoBO>();
        adapter = new TvAdapter(this, tvs);
        tv_list.setAdapter(adapter);

        // Without a network, nothing is loaded and neither the scroll nor the click listener is
        // attached.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // 加载分类数据
            executeCategoryTask(getIntent().getStringExtra("cid"));

            AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Requires the grid to have come to rest at its last row and no PageTask to be
                    // running, so one fling cannot queue several pages.
                    if (isLastRow && scrollState == SCROLL_STATE_IDLE
                            && (task == null || task.getStatus() == AsyncTask.Status.FINISHED)) {
                        // The page is advanced before the request; PageTask rolls it back if that
                        // page comes back empty.
                        page = page + 1;
                        isPagingLoading = true;
                        // 加载下一页的视频列表
                        executeTask(cid);
                        isLastRow = false;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    // Example: with 27 items and the last 9 visible from index 18, 18 + 9 = 27, so
                    // the last row is reached; an empty grid never qualifies.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                        isLastRow = true;
                    }
                }
            };

            tv_list.setOnScrollListener(onScrollListener);
            tv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(MovieListActivity.this, VodDetailInfoActivity.class);
                    // The adapter item is passed whole in the Intent as the videoBO extra.
                    VideoBO videoBO = (VideoBO) parent.getItemAtPosition(position);
                    intent.putExtra("videoBO", videoBO);
                    startActivity(intent);
                }

            });
        }

    }

    @Override
    protected void onDestroy() {
        // Both background tasks are handed to Utils.cancelAsyncTask and the dialog is dismissed,
        // so neither outlives the activity with a showing window.
        Utils.cancelAsyncTask(categoryTask);
        Utils.cancelAsyncTask(task);
        if (pdialog != null) {
            pdialog.dismiss();
        }
        super.onDestroy();
    }

    public void test(View view) {
        final TextView tv = (TextView) view;

        if (pw != null) {
            if (pw.isShowing()) {
                pw.dismiss();
            } else {
                pw.showAsDropDown(phoneCategoryList, 0, 0);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.todown, 0);
            }
        } else {
            pw = new PopupWindow(makePupView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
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
     * Builds one horizontal row of category labels; each label keeps its cid in its tag for the
     * click handler.
     */
    private HorizontalScrollView makeScrollView(List<CategoryBO> categoryList) {
        HorizontalScrollView scrollView = (HorizontalScrollView) inflater.inflate(
                R.layout.conditionl_item, null);
        LinearLayout container = (LinearLayout) scrollView.findViewById(R.id.container);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        if (categoryList == null || categoryList.isEmpty()) {
            return scrollView;
        } else {
            TextView tv;

            for (int i = 0; i < categoryList.size(); i++) {
                tv = new TextView(this);
                tv.setTextColor(Color.WHITE);

                // 设置第一个为选中
                if (flag) {
                    preTextView = tv;
                    tv.setTextColor(0xffd97219);
                    flag = false;
                }

                tv.setPadding(10, 10, 10, 10);
                tv.setText(categoryList.get(i).getTitle());
                tv.setTag(categoryList.get(i).getCid());
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v;

                        // 判断点击的TextView是否和当前选择的一样
                        if (!tv.getText().equals(preTextView.getText())) {
                            new_online.setText(tv.getText());

                            preTextView.setTextColor(Color.WHITE);
                            tv.setTextColor(0xffd97219);
                            preTextView = tv;

                            // Switching category restarts paging and clears the grid before
                            // loading, so PageTask's non-paging branch starts from an empty list.
                            page = 1;
                            isPagingLoading = false;

                            if (tvs != null) {
                                tvs.clear();
                                adapter.notifyDataSetChanged();
                            }

                            cid = (String) tv.getTag();

                            // 跟据选择的条件查询TV_list
                            executeTask(cid);
                        }
                    }
                });
                container.addView(tv);
            }
        }

        return scrollView;
    }

    /**
     * Stacks one scroll row per non-empty category group, with a divider between rows; if list is
     * empty, the popup is an empty container.
     */
    private View makePupView() {
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);

        if (list == null || list.isEmpty()) {
            return ll;
        }

        for (int i = 0; i < list.size(); i++) {
            List<CategoryBO> templist = list.get(i);

            // 分类查询的返回结果为空则不添加到下拉框
            if (templist == null || templist.isEmpty()) {
                continue;
            } else {
                ll.addView(makeScrollView(templist));
                // No divider follows the row at the last index.
                if (i < list.size() - 1) {
                    ll.addView(makeLine());
                }
            }
        }

        return ll;
    }

    private View makeLine() {
        View v = new View(this);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2));
        v.setBackgroundColor(0xff878484);
        return v;
    }

    /**
     * Loads the drop-down category groups, then starts the first video page for the first category
     * found.
     */
    private final class CategoryTask extends AsyncTask<String, Integer, List<List<CategoryBO>>> {
        private CategoryTask(Context context) {
            // The dialog is created and shown only once; later CategoryTask instances reuse the
            // existing one without showing it again.
            if (pdialog == null) {
                pdialog = new ProgressDialog(context);
                pdialog.setMessage(getString(R.string.loading));
                // Back can cancel the dialog, which stops both tasks, but touching outside it
                // cannot.
                pdialog.setCancelable(true);
                pdialog.setCanceledOnTouchOutside(false);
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
        }

        @Override
        protected List<List<CategoryBO>> doInBackground(String... params) {
            // Requests the first page of up to 100 subcategories at each level.
            return getCategoryFromServer(params[0], 1, 100);
        }

        @Override
        protected void onPostExecute(List<List<CategoryBO>> result) {
            if ((result != null) && (!result.isEmpty())) {
                list = result;

                // This local shadows the field; it is the first group, which is never empty
                // because getCategoryFromServer adds only non-empty groups.
                List<CategoryBO> list = result.get(0);

                if ((list != null) && (!list.isEmpty())) {
                    CategoryBO categoryBO = list.get(0);
                    if (categoryBO != null) {
                        new_online.setText(categoryBO.getTitle());
                        // 查询第一栏查询条件
                        cid = categoryBO.getCid();
                        // The dialog stays up until this PageTask finishes; every other path
                        // dismisses it here.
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

    private List<VideoBO> getDataFromServer(String cid, int page, int pageSize) {
        List<VideoBO> list = null;
        EpgFeedManager manager = new EpgFeedManagerImpl();
        // Converts a 1-based page into a 1-based start index; for example, page 3 with pageSize 27
        // gives (3 - 1) * 27 + 1 = 55.
        int i = (page - 1) * pageSize + 1;
        try {
            VideoSearchResult searchResult = manager.getVideoList(this, cid, i, pageSize);
            if (searchResult != null) {
                list = searchResult.getVideoList();
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }

        // Null when the manager returns no result or throws; the exception is only logged.
        return list;
    }

    /**
     * Makes one request for the subcategories of cid, then one per subcategory for its children;
     * each non-empty child list becomes a row. It never returns null, and an exception stops the
     * loop but keeps the rows already gathered.
     */
    public List<List<CategoryBO>> getCategoryFromServer(String cid, int page, int pagesize) {

        List<List<CategoryBO>> listlist = new ArrayList<List<CategoryBO>>();
        EpgFeedManager manager = new EpgFeedManagerImpl();
        try {
            // 调用接口获取到下拉框的所有查询条件,再逐个获取其子分类

            CategorySearchResult categorySearchResult = manager
                    .getSubCategoryInfo(this, cid, page, pagesize);
            if (categorySearchResult != null) {
                List<CategoryBO> list = categorySearchResult.getCategoryList();
                if (list != null && !list.isEmpty()) {
                    for (CategoryBO categoryBO : list) {
                        CategorySearchResult categorySearchResultSub = manager.getSubCategoryInfo(
                                this, categoryBO.getCid(), page, pagesize);
                        if (categorySearchResultSub != null) {
                            List<CategoryBO> listSub = categorySearchResultSub.getCategoryList();
                            if (listSub != null && !listSub.isEmpty()) {
                                listlist.add(listSub);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }

        return listlist;
    }

    // 过滤查询视频
    class PageTask extends AsyncTask<String, Integer, List<VideoBO>> {

        /**
         * The context argument is not used.
         */
        public PageTask(Context context) {

        }

        @Override
        protected List<VideoBO> doInBackground(String... params) {

            // page is read when the task runs, after the caller has already updated it.
            return getDataFromServer(params[0], page, PAGESIZE);
        }

        @Override
        protected void onPostExecute(List<VideoBO> result) {
            if (pdialog != null) {
                pdialog.dismiss();
            }

            if (isPagingLoading) {
                if ((result != null) && (!result.isEmpty())) {
                    // Appends after the existing items, so earlier pages stay in place.
                    tvs.addAll(tvs.size(), result);
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment from the scroll listener, so the next scroll asks for
                    // the same page again.
                    page = page - 1;
                    Toast.makeText(MovieListActivity.this, R.string.no_login, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                if ((result != null) && (!result.isEmpty())) {
                    // For a new category, tvs was already cleared, so this fills an empty grid.
                    tvs.addAll(tvs.size(), result);
                    adapter.notifyDataSetChanged();
                } else {
                    tvs.clear();
                    adapter.notifyDataSetChanged();
                    Toast.makeText(MovieListActivity.this, R.string.no_login, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * An AsyncTask instance can run only once, so a new PageTask is created for each load; any
     * previous one is first passed to Utils.cancelAsyncTask.
     */
    private void executeTask(String cid) {

        if (task == null) {
            task = new PageTask(this);

        } else {
            Utils.cancelAsyncTask(task);
            task = new PageTask(this);
        }
        task.execute(cid);
    }

    /**
     * Same replace-then-run pattern as executeTask; building the task also shows the loading
     * dialog when none exists yet.
     */
    private void executeCategoryTask(String cid) {
        if (categoryTask == null) {

            categoryTask = new CategoryTask(this);
        } else {
            Utils.cancelAsyncTask(categoryTask);
            categoryTask = new CategoryTask(this);
        }
        categoryTask.execute(cid);

    }
}
