/*
 * Holds public references to one item's child views, plus the File shown in it and its position,
 * so callers can reach these views without looking them up again; the class has no behaviour of
 * its own.
 */
package com.huawei.android.ttshare.ui.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * All fields are public and filled by callers. position starts at -1, a value no list index takes,
 * until a caller assigns it.
 */
public class ViewItemHolder {
    // 当前文件cover（显示小图的背景）
    public ImageView mImageIconBG;
    // 当前文件cover（显示小图）
    public ImageView mImageIcon;
    // 当前文件的显示区域（除视频）
    public TextView mText;
    // 设备名称
    public TextView mAuthor;
    // 右上角"check"图标
    public ImageView mCheckBox;
    // 右下角的同步，取消同步图标
    public ImageView mUploadFlag;
    // 右下角同步，取消同步图标的背景
    public ImageView mUploadBG;
    // 当前文件的显示区域（视频）
    public TextView textFileInfo;
    // 父文件夹
    public TextView mFolderName;
    // 文件夹的数量
    public TextView mFolderCount;
    // 分组标签
    public TextView mSectionName;
    // 视频标识
    public ImageView mFileVideo;
    // 内容布局
    public RelativeLayout mContentlayout;
    //共享区标识
    public ImageView mFileShare;
    // 当前加载的文件
    public File mFile;
    // 接受按钮
    public Button mAcceptBtn;
    // 拒绝按钮
    public Button mRejectBtn;
    // 当前文件的坐标
    public int position = -1;
  
}
