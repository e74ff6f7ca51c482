package com.huawei.multi_screen.activity;

/**
 * 图片播放界面
 * 
 */
public class ImagePlayerActivity extends com.huawei.android.ttshare.ui.ImagePlayerActivity {
}
