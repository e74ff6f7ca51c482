package com.huawei.ott.tj.activity;

import android.os.Bundle;

import com.huawei.android.ttshare.R;

/**
 * The "recommendation" top tab of the internet-video screens: a tab of its own (back from it
 * leaves all of them) with its own (empty) layout.
 */
public class RecommendationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        save("id", R.id.recom);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendation);
        setMiddleTitle(R.string.recommendation);
    }
}
