/*
 * Stand-in for a media renderer on the network (a UPnP MediaRenderer the native stack controls).
 * It keeps an AVTransport (URI and metadata, next URI, transport state, a position that advances
 * with the clock while playing and ends the track at its duration) and a RenderingControl (volume
 * 0-100, mute). Its name is the setting dlna.standin.dmr.name.
 */
package com.huawei.android.ttshare.jni.standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaRendererStandIn {
    /** UPnP error codes the renderer answers with. */
    static final int ERR_INVALID_ARGS = 402;

    static final int ERR_TRANSITION_NOT_AVAILABLE = 701;

    static final int ERR_NO_CONTENTS = 702;

    static final int ERR_SEEK_TARGET = 711;

    private static final Pattern DURATION = Pattern.compile("duration=\"([^\"]+)\"");

    final int deviceId;

    final String name;

    final String udn;

    private final LoopbackHttpServer http;

    private String state = "NO_MEDIA_PRESENT";

    private String uri;

    private String metadata;

    private String nextUri;

    private String nextMetadata;

    private long durationMs = -1;

    private long positionMs;

    private long playingSince;

    private int volume = 20;

    private boolean mute;

    MediaRendererStandIn(int deviceId, String name, LoopbackHttpServer http) {
        this.deviceId = deviceId;
        this.name = name;
        this.udn = "uuid:standin-dmr-" + deviceId;
        this.http = http;
    }

    synchronized int setUri(String uri, String metadata) {
        if (uri == null || uri.length() == 0) {
            return ERR_INVALID_ARGS;
        }
        this.uri = uri;
        this.metadata = metadata;
        this.durationMs = duration(uri, metadata);
        this.positionMs = 0;
        this.state = "STOPPED";
        return 0;
    }

    synchronized int setNextUri(String uri, String metadata) {
        if (uri == null || uri.length() == 0) {
            return ERR_INVALID_ARGS;
        }
        nextUri = uri;
        nextMetadata = metadata;
        return 0;
    }

    synchronized int play() {
        update();
        if (uri == null) {
            return ERR_NO_CONTENTS;
        }
        if (!"PLAYING".equals(state)) {
            state = "PLAYING";
            playingSince = MediaKinds.now();
        }
        return 0;
    }

    synchronized int pause() {
        update();
        if (!"PLAYING".equals(state)) {
            return ERR_TRANSITION_NOT_AVAILABLE;
        }
        state = "PAUSED_PLAYBACK";
        return 0;
    }

    synchronized int stop() {
        update();
        if (uri == null) {
            return ERR_TRANSITION_NOT_AVAILABLE;
        }
        state = "STOPPED";
        positionMs = 0;
        return 0;
    }

    /** Seeks to a relative time target; unit is not checked further than being REL_TIME-like. */
    synchronized int seek(String target) {
        update();
        if (uri == null) {
            return ERR_TRANSITION_NOT_AVAILABLE;
        }
        long ms = MediaKinds.parseTime(target);
        if (ms < 0 || (durationMs > 0 && ms > durationMs)) {
            return ERR_SEEK_TARGET;
        }
        positionMs = ms;
        playingSince = MediaKinds.now();
        return 0;
    }

    synchronized int setVolume(int v) {
        if (v < 0 || v > 100) {
            return ERR_INVALID_ARGS;
        }
        volume = v;
        return 0;
    }

    synchronized int getVolume() {
        return volume;
    }

    synchronized void setMute(boolean m) {
        mute = m;
    }

    synchronized boolean isMute() {
        return mute;
    }

    public synchronized String getState() {
        update();
        return state;
    }

    synchronized String getUri() {
        return uri;
    }

    synchronized String getMetadata() {
        return metadata;
    }

    synchronized String getNextUri() {
        return nextUri;
    }

    synchronized long getDurationMs() {
        return durationMs;
    }

    synchronized long getPositionMs() {
        update();
        return positionMs;
    }

    /** Moves the position on with the clock; at the end of the track the next URI takes over or the renderer stops. */
    private void update() {
        if (!"PLAYING".equals(state)) {
            return;
        }
        long now = MediaKinds.now();
        positionMs += now - playingSince;
        playingSince = now;
        if (durationMs > 0 && positionMs >= durationMs) {
            if (nextUri != null) {
                setUri(nextUri, nextMetadata);
                nextUri = null;
                nextMetadata = null;
                state = "PLAYING";
                playingSince = now;
            } else {
                state = "STOPPED";
                positionMs = 0;
            }
        }
    }

    private long duration(String uri, String metadata) {
        if (metadata != null) {
            Matcher m = DURATION.matcher(metadata);
            if (m.find()) {
                long ms = MediaKinds.parseTime(m.group(1));
                if (ms > 0) {
                    return ms;
                }
            }
        }
        return MediaKinds.durationMs(http.fileOf(uri));
    }
}
