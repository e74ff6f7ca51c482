/*
 * Supplies an activity that sets no content view and ends in onCreate, so starting it displays
 * nothing.
 */
package com.huawei.android.ttshare.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that finishes immediately after creation.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        finish();
    }
}
