package com.huawei.multi_screen.activity;

import android.content.Intent;

import com.huawei.android.ttshare.ui.LoadingActivity;
import com.huawei.multi_screen.R;

/**
 * The app's splash: the share part's start-up screen with this app's layout, opening this app's
 * help guide on a first run and its home otherwise.
 */
public class SplashActivity extends LoadingActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.loading);
    }

    @Override
    protected void gotoHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    protected void gotoHelpActivity() {
        startActivity(new Intent(this, HelpGuideActivity.class).putExtra("Record_from_which_activity", 2));
    }
}
