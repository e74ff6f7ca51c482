package com.huawei.android.ttshare.playeradapter;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The player of internet (OTT) streams, chosen once a bandwidth variant of the playlist is
 * picked. The streaming engine it was written for is not part of the app; the platform
 * MediaPlayer under MediaVideoPlayer plays the same HTTP/HLS URLs, so this is that player under
 * the name the screens test for (their OTT play history).
 */
public class PEVideoPlayer extends MediaVideoPlayer {

    public PEVideoPlayer(ViewGroup container, Context context, String url) {
        super(container, context, url);
    }
}
