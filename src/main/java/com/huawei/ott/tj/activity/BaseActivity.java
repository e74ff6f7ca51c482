/*
 * Base screen for the tab activities: onCreate sets up a shared frame with a title bar and a
 * bottom tab row, and the overridden setContentView inserts each subclass's layout into its
 * content area. The selected tab id is kept in SharedPreferences under "id". It is read once in
 * onCreate and highlighted in onStart, and the tab click handler writes it before opening that
 * tab's activity. Every instance registers with DlnaApplication's activity list: back from a top
 * tab calls exit, which finishes all listed BaseActivity instances, while elsewhere only the
 * current one is removed and closed.
 */
package com.huawei.ott.tj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;

import java.util.Iterator;
import java.util.List;

public class BaseActivity extends com.huawei.android.ttshare.base.BaseActivity
{
    private LinearLayout contentLayout;

    protected LayoutInflater mLayoutInflater;
    private final int SELECTED_TEXT_COLOR = 0xff68b153;
    /**
     * Selected tab view id read from preferences; -1 means no tab is highlighted.
     */
    private int id_2 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the frame layout is set on the next line, because the window rejects
        // feature requests once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // super is called so the base frame becomes the window content; this class's own
        // setContentView only adds into it.
        super.setContentView(R.layout.base);
        
        ((DlnaApplication) getApplication()).addActivity(this);

        mLayoutInflater = LayoutInflater.from(this);
        contentLayout = (LinearLayout) findViewById(R.id.content);

        getLeft().setOnClickListener(listener);
        getRight().setOnClickListener(listener);
        findViewById(R.id.recom).setOnClickListener(listener);
        findViewById(R.id.cate).setOnClickListener(listener);
        findViewById(R.id.top).setOnClickListener(listener);
        findViewById(R.id.my).setOnClickListener(listener);
        findViewById(R.id.off).setOnClickListener(listener);
        
        // Read once the frame exists, so a subclass that wants its tab highlighted must save the
        // id before calling super.onCreate, as ChannelActivity does.
        id_2 = get("id", -1);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Inflated with no parent and appended to the content LinearLayout; this works only after
        // onCreate has found that layout, otherwise contentLayout is null.
        setContentView(mLayoutInflater.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view)
    {
        // Views accumulate: each call adds another child instead of replacing the previous one.
        contentLayout.addView(view);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if(id_2 != -1){
            // Each matching branch swaps the tab's top drawable for its selected variant and
            // colours its text; an id matching no tab leaves the row unchanged.
            if (id_2 == R.id.recom)
            {
                ((TextView) findViewById(id_2)).setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.phone_navi_recom_selected, 0, 0);
                ((TextView) findViewById(id_2)).setTextColor(SELECTED_TEXT_COLOR);
            }
            if (id_2 == R.id.cate)
            {
                ((TextView) findViewById(id_2)).setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.phone_navi_cate_selected, 0, 0);
                ((TextView) findViewById(id_2)).setTextColor(SELECTED_TEXT_COLOR);
            }
            if (id_2 == R.id.top)
            {
                ((TextView) findViewById(id_2)).setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.phone_navi_top_selected, 0, 0);
                ((TextView) findViewById(id_2)).setTextColor(SELECTED_TEXT_COLOR);
            }
            if (id_2 == R.id.my)
            {
                ((TextView) findViewById(id_2)).setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.phone_navi_my_selected, 0, 0);
                ((TextView) findViewById(id_2)).setTextColor(SELECTED_TEXT_COLOR);
            }
            if (id_2 == R.id.off)
            {
                ((TextView) findViewById(id_2)).setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.phone_navi_off_selected, 0, 0);
                ((TextView) findViewById(id_2)).setTextColor(SELECTED_TEXT_COLOR);
            }
        }
        
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    private boolean isTopTab()
    {
        // The five tab roots; back from any of them calls exit instead of closing only this
        // screen.
        return (this instanceof RecommendationActivity)
                || (this instanceof ChannelActivity)
                || (this instanceof RankingListActivity)
                || (this instanceof InfoActivity)
                || (this instanceof OfflineActivity);
    }

    @Override
    public void onBackPressed()
    {
        if (isTopTab())
        {
            exit();
        }
        else
        {
            ((DlnaApplication) getApplication()).removeActivity(this);
            super.onBackPressed();
        }
    }

    protected void startActivityTap(Class<?> cls){
        startActivity(new Intent(BaseActivity.this, cls));
        // Passing 0, 0 turns off the transition animation, so tab switches appear instant.
        overridePendingTransition(0, 0);
    }
    
    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.back)
            {
                processBack();
            }
            if (v.getId() == R.id.search)
            {
                search();
            }
            if (v.getId() == R.id.recom)
            {
                // The recommended, top and offline tabs only show a toast and save nothing.
                Toast.makeText(BaseActivity.this, R.string.developing, Toast.LENGTH_SHORT).show();
            }
            if (v.getId() == R.id.cate)
            {
                // The id is saved before starting, so the new activity reads it in onCreate and
                // highlights it in onStart.
                save("id", v.getId());
                startActivityTap(ChannelActivity.class);
            }
            if (v.getId() == R.id.top)
            {
                Toast.makeText(BaseActivity.this, R.string.developing, Toast.LENGTH_SHORT).show();
            }
            if (v.getId() == R.id.my)
            {
                save("id", v.getId());
                startActivityTap(InfoActivity.class);
            }
            if (v.getId() == R.id.off)
            {
                Toast.makeText(BaseActivity.this, R.string.developing, Toast.LENGTH_SHORT).show();
            }
        }

    };

    public void processBack()
    {
        if (isTopTab())
        {
            exit();
        }
        else
        {
            ((DlnaApplication) getApplication()).removeActivity(this);
            // Mirrors onBackPressed, so the title bar back button and the system back key act the
            // same.
            finish();
        }
    }

    public void search()
    {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void setMiddleTitle(String title)
    {
        TextView textView = getMiddle();
        // A null or empty title is ignored, leaving the current text.
        if (textView != null && !TextUtils.isEmpty(title))
        {
            textView.setText(title);
        }
    }

    public void setMiddleTitle(int resId)
    {
        setMiddleTitle(getString(resId));
    }

    public TextView getMiddle()
    {
        return (TextView) findViewById(R.id.title);
    }

    public View getRight()
    {
        return findViewById(R.id.search);
    }

    public void showRight(boolean show)
    {
        View button = getRight();
        if (button != null)
        {
            button.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public Button getLeft()
    {
        return (Button) findViewById(R.id.back);
    }

    public void setLeftText(String text)
    {
        Button button = getLeft();
        if (button != null && !TextUtils.isEmpty(text))
        {
            button.setText(text);
        }
    }

    public void setLeftText(int resId)
    {
        setLeftText(getString(resId));
    }

    protected void save(String key, int value)
    {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, and its result is ignored.
        SharedPreferences sp = getSharedPreferences("ott_sp", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    protected int get(String key, int defValue)
    {
        SharedPreferences sp = getSharedPreferences("ott_sp", 0);
        return sp.getInt(key, defValue);
    }

    public void exit()
    {
        save("fromQiyi", 1);
        List<Activity> activityList = ((DlnaApplication) getApplication()).getActivityList();
        if (activityList != null)
        {
            // Removal goes through the iterator, so the list shrinks during the loop without a
            // ConcurrentModificationException; activities that are not BaseActivity stay listed
            // and open.
            for (Iterator<Activity> it = activityList.iterator(); it.hasNext();)
            {
                Activity ac = it.next();
                if (ac != null && ac instanceof BaseActivity)
                {
                    ac.finish();
                    it.remove();
                }
            }
        }

    }

}
