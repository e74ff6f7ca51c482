/*
 * Subclasses HiCloudLoginActivity, adding nothing beyond calling the inherited onCreate.
 */
package com.huawei.multi_screen.activity;

import android.os.Bundle;

import com.huawei.android.ttshare.ui.HiCloudLoginActivity;

public class SharedActivity extends HiCloudLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
