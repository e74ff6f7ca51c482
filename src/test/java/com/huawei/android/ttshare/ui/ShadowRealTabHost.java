package com.huawei.android.ttshare.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test shadow: TabHost runs its own code, as on a device. Robolectric's TabHost shadow looks the
 * tab widget up in the activity's content view and adds no tab indicators; MainTabActivity keeps
 * its tab host in a view of its own.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

    /** Its tab specs run their own code too. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowRealTabSpec {
    }
}
