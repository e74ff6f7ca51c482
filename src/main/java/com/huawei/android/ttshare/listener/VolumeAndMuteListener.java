package com.huawei.android.ttshare.listener;

import com.huawei.android.ttshare.jni.DlnaMuteInfoEventValue;
import com.huawei.android.ttshare.jni.DlnaVolumeInfoEventValue;

/**
 * @ClassName: VolumeAndMuteListener
 * @Package：com.huawei.android.ttshare.listener
 * @DESCRIPTION:监听音量和静音变化值
 */
public interface VolumeAndMuteListener {
    /**
     * @param value
     * @DESCRIPTION : 当音量发生变化时触发
     * @return : void
     */
    public void volumeChanged(DlnaVolumeInfoEventValue value);

    /**
     * @param value
     * @DESCRIPTION : 当静音发生变化时触发
     * @return : void
     */
    public void muteChanged(DlnaMuteInfoEventValue value);
}
