/*
 * Declares a video player activity that inherits all behavior from NativePlayerActivity.
 */
package com.huawei.multi_screen.activity;

import com.huawei.android.ttshare.ui.NativePlayerActivity;

public class VideoPlayerActivity extends NativePlayerActivity {
}
