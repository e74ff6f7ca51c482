/*
 * Defines callbacks for new media files; one of them also carries a media type.
 */
package com.huawei.android.ttshare.listener;

public interface NewMediaChangeListener {
    // 当获取到新的媒体文件时触发
    void onNewMediaChange(String path);

    void onNewMediaCreateByCamera(String path, String type);
}
