package com.huawei.android.ttshare.ui;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test shadow: SystemClock.sleep waits for real, as on a device, instead of moving Robolectric's
 * clock. The player screens' refresh threads (LyricView polls every 100 ms) would otherwise run
 * the clock, and with it the playing song, to its end at once.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowRealSleep extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
