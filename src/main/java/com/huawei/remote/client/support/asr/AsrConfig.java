/*
 * Holds a compile-time flag that switches the voice control module off.
 */
package com.huawei.remote.client.support.asr;

public class AsrConfig {
    /**
     * 语音控制模块是否可用
     */
    public static final boolean ASR_SUPPORTABLE	= false;

}
