/*
 * Shared constants for reverse mirroring: broadcast action names, their extra keys and values,
 * decode error codes, volume button codes, video size, buffer sizes, ports, and the control-plane
 * poll interval.
 */
package com.huawei.iptv.vihome.reversemirror;

public final class MirrorParam
{
    final static boolean ASR_SUPPORTABLE = true;
    public final static class Broadcast
    {
        /**
         * CtrlPlaneReceiver sends this action with the StbVideo.VIDEO_STATUS extra set to VIDEO_ON
         * or VIDEO_OFF.
         */
        public final static String STATUS_SERVER_VIDEO = "com.huawei.iptv.vihome.reversemirror.videoStatus";
        public final static String STATUS_DECODE_ERROR = "com.huawei.iptv.vihome.reversemirror.decodeError";
    };

    public final static class StbVideo
    {
        public final static String VIDEO_STATUS = "STATUS";

        public final static String VIDEO_ON = "ON";
        public final static String VIDEO_OFF = "OFF";
    };

    public final static class DecStatus
    {
        public final static String SOCKET_ERROR = "SOCK";
        public final static String TCP_ERROR    = "TCP";
        public final static String DEC_ERROR    = "DEC";
        public final static String DEC_STATUS    = "STATUS";
    };

    public final static class VolumePress
    {
        public static final int PRESS_BEGIN = 1;
        public static final int PRESS_END   = 2;
        public static final int VOLUME_UP   = 3;
        public static final int VOLUME_DOWN = 4;
        public final static int BUTTON_DELAY = 3;
    }

    final static int VIDEO_WIDTH = 720;
    final static int VIDEO_HEIGHT = 576;

    final static int BufferSize = 4096;
    final static int BufferNumber = 250;
    final static int ServerStreamPort = 9020;
    final static int ControlPlanePort = 9030;
    /**
     * Milliseconds, as passed to SystemClock.sleep between empty control-plane polls.
     */
    final static int ControlPlaneQueryInterval = 500;
}
