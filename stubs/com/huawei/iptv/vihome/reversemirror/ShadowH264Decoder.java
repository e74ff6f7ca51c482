/*
 * Stand-in for the native decoder libraries favc and H264Decoder (System.loadLibrary in
 * H264Decoder), plugged in as a Robolectric shadow (robolectric.properties: the package is in
 * instrumentedPackages, this class in shadows=).
 *
 * It is a plain decoder, not H.264: it takes one Annex-B NAL unit (start code, header byte,
 * payload), removes the emulation-prevention bytes, and for a picture slice (NAL type 1 or 5)
 * reads the payload as the luma samples of a small square picture (side = the whole square root
 * of the payload length), scaled up to the size given to Init with nearest-neighbour sampling;
 * the two chroma planes are grey (128). SPS/PPS and other NAL units give no picture (0). The
 * result is the number of bytes written to the Y, U and V planes, or a negative error.
 */
package com.huawei.iptv.vihome.reversemirror;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@Implements(H264Decoder.class)
public class ShadowH264Decoder {
    public static final int ERR_NOT_READY = -1;
    public static final int ERR_NO_START_CODE = -2;
    public static final int ERR_SMALL_PLANES = -3;

    private int mWidth;
    private int mHeight;
    private boolean mReady;
    private boolean mHaveSps;
    private boolean mHavePps;

    @Implementation
    public int Init(int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        mWidth = width;
        mHeight = height;
        mReady = true;
        mHaveSps = false;
        mHavePps = false;
        return 0;
    }

    @Implementation
    public int DecodeFrameYUV(byte[] frame, int length, byte[] y, byte[] u, byte[] v) {
        if (!mReady) {
            return ERR_NOT_READY;
        }
        if (frame == null || length <= 0) {
            return 0;
        }
        length = Math.min(length, frame.length);
        int start;
        if (length >= 4 && frame[0] == 0 && frame[1] == 0 && frame[2] == 0 && frame[3] == 1) {
            start = 4;
        } else if (length >= 3 && frame[0] == 0 && frame[1] == 0 && frame[2] == 1) {
            start = 3;
        } else {
            return ERR_NO_START_CODE;
        }
        if (start >= length) {
            return 0;
        }
        int nalType = frame[start] & 0x1F;
        if (nalType == 7) {
            mHaveSps = true;
            return 0;
        }
        if (nalType == 8) {
            mHavePps = true;
            return 0;
        }
        if (nalType != 1 && nalType != 5) {
            return 0;
        }
        if (!mHaveSps || !mHavePps) {
            return 0; // a slice before its parameter sets cannot be shown
        }
        int chroma = ((mWidth + 1) / 2) * (mHeight / 2);
        if (y == null || u == null || v == null || y.length < mWidth * mHeight || u.length < chroma
                || v.length < chroma) {
            return ERR_SMALL_PLANES;
        }
        byte[] rbsp = unescape(frame, start + 1, length);
        int side = (int) Math.sqrt(rbsp.length);
        if (side == 0) {
            return 0;
        }
        for (int row = 0; row < mHeight; row++) {
            int srcRow = row * side / mHeight;
            for (int col = 0; col < mWidth; col++) {
                y[row * mWidth + col] = rbsp[srcRow * side + col * side / mWidth];
            }
        }
        Arrays.fill(u, 0, chroma, (byte) 128);
        Arrays.fill(v, 0, chroma, (byte) 128);
        return mWidth * mHeight + 2 * chroma;
    }

    @Implementation
    public int Deinit() {
        mReady = false;
        return 0;
    }

    /** Drops each emulation-prevention byte (the 03 of 00 00 03). */
    private static byte[] unescape(byte[] data, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(to - from);
        int zeros = 0;
        for (int i = from; i < to; i++) {
            int b = data[i] & 0xFF;
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            out.write(b);
            zeros = (b == 0) ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }
}
