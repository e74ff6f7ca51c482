package com.huawei.android.ttshare.ui;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test shadow: VideoView runs its own code, as on a device, on Robolectric's MediaPlayer, once its
 * surface is there. Robolectric's VideoView shadow only records the calls and never prepares.
 */
@Implements(VideoView.class)
public class ShadowRealVideoView extends ShadowSurfaceView {
}
