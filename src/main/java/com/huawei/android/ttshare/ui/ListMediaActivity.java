/*
 * Declares an activity with no members; everything comes from BaseActivity.
 */
package com.huawei.android.ttshare.ui;

import com.huawei.android.ttshare.base.BaseActivity;

public class ListMediaActivity extends BaseActivity {
}
