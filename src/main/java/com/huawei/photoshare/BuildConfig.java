package com.huawei.photoshare;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
