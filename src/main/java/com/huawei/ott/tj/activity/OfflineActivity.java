/*
 * Shows a fixed offline screen: it only sets the offline layout and title.
 */
package com.huawei.ott.tj.activity;

import android.os.Bundle;

import com.huawei.android.ttshare.R;

public class OfflineActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.offline);
        this.setMiddleTitle(R.string.offline);
    }

}
