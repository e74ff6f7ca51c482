/*
 * Native H.264 decoder binding: loads two libraries at class load, then offers init, per-frame
 * decode into Y/U/V planes, and teardown.
 */
package com.huawei.iptv.vihome.reversemirror;

public class H264Decoder
{
    static
    {
        // load the library
        System.loadLibrary("favc");
        System.loadLibrary("H264Decoder");
    }

    public native int Init(int width, int height);

    public native int DecodeFrameYUV(byte[] frame, int length, byte[] Y, byte[] U, byte[] V);

    public native int Deinit();

}
