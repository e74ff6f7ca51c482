/*
 * Constants for the ASR client: a supported SDK level, a shared-preferences file name and one
 * preference key.
 */
package com.huawei.iptv.asr.client.config;

/**
 * @Description ASR client configuration constants.
 */
public final class AsrConfig {
    public static final int SDK_SUPPORTABLE = 14;
    public static final String SHAREDPREFERENCES_NAME= "asr_client";
    public interface Key{
        public static final String SP_IS_USE = "is_use";
    }
}
