/*
 * Shows the category grid. Labels, category ids and icons come from three parallel lists that a
 * single grid position indexes together, and tapping a cell opens EntListActivity with that
 * category's cid and label when the network is available. The activity saves its own tab id before
 * BaseActivity's onCreate, so the cate tab is highlighted.
 */
package com.huawei.ott.tj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.ott.tj.view.adapter.ChannelAdapter;

import java.util.Arrays;
import java.util.List;

public class ChannelActivity extends BaseActivity
{

    private GridView gridView;
    private List<String> cids;
    private List<String> texts;
    private List<Integer> images;
    /**
     * Icons by grid position; the adapter and the click handler both rely on R.array.channels and
     * R.array.top_cids listing categories in this same order.
     */
    private Integer[] resids = new Integer[] {
            R.drawable.phone_category_movie,
            R.drawable.phone_category_tv,
            R.drawable.phone_category_comic,
            R.drawable.phone_category_ent,
            R.drawable.phone_category_trailers,
            R.drawable.phone_category_music,
            R.drawable.phone_category_qiyi,
            R.drawable.phone_category_variety,
            R.drawable.phone_category_documtent,
            R.drawable.phone_category_travel,
            R.drawable.phone_category_opencourses,
            R.drawable.phone_category_opencourses,
            R.drawable.phone_category_opencourses
            };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        save("id", R.id.cate);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);
        String[] tmp = getResources().getStringArray(R.array.channels);
        texts = Arrays.asList(tmp);

        String[] tmp_cids = getResources().getStringArray(R.array.top_cids);
        cids = Arrays.asList(tmp_cids);
        
        images = Arrays.asList(resids);

        gridView = (GridView) findViewById(R.id.channel_list);
        // A cache colour hint of 0, which is transparent, keeps the grid from painting a solid
        // background while it scrolls.
        gridView.setCacheColorHint(0);
        gridView.setAdapter(new ChannelAdapter(this, images, texts));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id)
            {
                // Without a network the tap does nothing and shows no message.
                if (NetworkUtil.isNetworkAvailable(ChannelActivity.this))
                {
                    startActivity(new Intent(ChannelActivity.this,
                            EntListActivity.class).putExtra("cid",
                            cids.get(position)).putExtra("titleName", texts.get(position)));
                }

            }
        });
        ((TextView) findViewById(R.id.cate)).setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.phone_navi_cate_selected, 0, 0);
        ((TextView) findViewById(R.id.cate)).setTextColor(0xff68b153);
    }
}
