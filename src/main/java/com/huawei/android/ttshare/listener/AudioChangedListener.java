package com.huawei.android.ttshare.listener;

/**
 * @ClassName: AudioChangedListener
 * @Package：com.huawei.android.ttshare.listener
 * @DESCRIPTION:本地音频专辑数据库变化监听器
 */
public interface AudioChangedListener {
    /**
     * @DESCRIPTION : 当本地音频发生变化时触发
     */
    void onAudioChanged();
}
