/*
 * Listens for set-top-box video state messages over UDP and turns them into app broadcasts. run()
 * binds a non-blocking DatagramChannel to mServerAddr and the mirror control port, then polls it
 * until stop() clears isRunning, sleeping between empty polls. Each datagram is ASCII-decoded and
 * trimmed; "video_play" and "video_stop" send an ON or OFF status intent only when the tracked
 * state changes. SetServerAddr must be called before run() for the new address to be bound.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class CtrlPlaneReceiver implements Runnable
{
    private final String STB_VIDEO_ON = "video_play";
    private final String STB_VIDEO_OFF = "video_stop";
    private final String STB_VIDEO_REPLY = "OK";

    /**
     * Defaults to the limited broadcast address; run() reads it once when binding, so later
     * changes don't affect a running receiver.
     */
    private String mServerAddr = "255.255.255.255";
    private final String TAG = "CtrlPlaneReceiver";
    DatagramChannel mUdpChannel = null;

    /**
     * volatile so a stop() from another thread is seen by the loop; run() sets it back to true on
     * entry, so only a stop() after that point ends the loop.
     */
    private volatile boolean isRunning = true;
    private Context mContext = null;

    /**
     * Last reported state, used to drop repeats: play, play, stop yields one ON broadcast, then
     * one OFF.
     */
    private boolean bStbMediaPlayFlag = false;

    CtrlPlaneReceiver(Context context)
    {
        mContext = context;
        Log.i(TAG, "CtrlPlaneReceiver create");
    }

    /**
     * Always returns 0; the address takes effect only at the next run().
     */
    int SetServerAddr(String address)
    {
        mServerAddr = address;
        Log.i(TAG, "Producer SetServerAddr ");
        return 0;
    }

    @Override
    public void run()
    {
        isRunning = true;

        try
        {
            Log.i(TAG, "Connect to  " + mServerAddr + ":" + com.huawei.remote.liveroom.impl.util.Constants.getMirrorControlPort());
            mUdpChannel = DatagramChannel.open();
            // Non-blocking mode makes receive() return null when nothing is pending, so the loop
            // can recheck isRunning instead of blocking forever.
            mUdpChannel.configureBlocking(false);
            // Set before bind(), since the option only applies to a socket that is not yet bound.
            mUdpChannel.socket().setReuseAddress(true);
            SocketAddress sockaddr = new InetSocketAddress(InetAddress.getByName(mServerAddr), com.huawei.remote.liveroom.impl.util.Constants.getMirrorControlPort());
            mUdpChannel.socket().bind(sockaddr);
        }
        catch (IOException e)
        {
            // If opening or binding fails, the channel is closed and the thread ends without
            // entering the loop or sending any broadcast.
            e.printStackTrace();
            if (mUdpChannel != null)
            {
                try
                {
                    mUdpChannel.close();
                }
                catch (IOException e2)
                {
                    e2.printStackTrace();
                }
            }
            return;
        }

        Log.i(TAG, "befor thread loop");
        ByteBuffer bytebuffer = null;
        // 256 bytes per datagram; receive() silently discards any excess of a longer one.
        bytebuffer = ByteBuffer.allocate(256);
        while (isRunning)
        {
            try
            {
                SocketAddress retaddr = null;
                // clear() lets each receive write from the start; flip() then limits decoding to
                // the bytes actually received.
                bytebuffer.clear();
                // non-blocking receive: null means no datagram is pending
                retaddr = mUdpChannel.receive(bytebuffer);
                if (retaddr != null)
                {
                    bytebuffer.flip();
                    String srcstring;
                    srcstring = byteBufferToString(bytebuffer);
                    // A payload with non-ASCII bytes yields null and is dropped without changing
                    // the state.
                    if (srcstring == null)
                    {
                        continue;
                    }
                    Log.i(TAG, "received:" + srcstring.trim() + ", from :" + retaddr.toString());

                    // Trimming tolerates surrounding whitespace such as a trailing newline; any
                    // other text is only logged.
                    if (srcstring.trim().equals(STB_VIDEO_ON))
                    {
                        if (!bStbMediaPlayFlag)
                        {
                            BroadCastServerMediaStatus(MirrorParam.StbVideo.VIDEO_ON);
                            bStbMediaPlayFlag = true;
                            Log.i(TAG, "broadcast  " + STB_VIDEO_ON + " ,bStbMediaPlayFlag:" + bStbMediaPlayFlag);
                        }
                    }
                    else if (srcstring.trim().equals(STB_VIDEO_OFF))
                    {
                        if (bStbMediaPlayFlag)
                        {
                            BroadCastServerMediaStatus(MirrorParam.StbVideo.VIDEO_OFF);
                            bStbMediaPlayFlag = false;
                            Log.i(TAG, "broadcast  " + STB_VIDEO_OFF + " ,bStbMediaPlayFlag:" + bStbMediaPlayFlag);
                        }
                    }
                }
                else
                {
                    // Sleeps only when nothing arrived, so queued datagrams are drained back to
                    // back; the wait is 500 ms.
                    SystemClock.sleep(MirrorParam.ControlPlaneQueryInterval);
                }
            }
            catch (IOException e1)
            {
                // A receive error is logged and polling continues.
                e1.printStackTrace();
            }
        }
        try
        {
            mUdpChannel.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        Log.i(TAG, "CtrlPlaneReceiver thread out ");
    }

    public void stop()
    {
        Log.i(TAG, "CtrlPlaneReceiver stop ");
        // Doesn't block or close the socket; the loop notices at its next check, after any current
        // sleep.
        isRunning = false;
    }

    public void BroadCastServerMediaStatus(String status)
    {
        // Carries the STATUS extra set to ON or OFF and is sent with Context.sendBroadcast.
        Intent intent = new Intent(MirrorParam.Broadcast.STATUS_SERVER_VIDEO);
        intent.putExtra(MirrorParam.StbVideo.VIDEO_STATUS, status);
        mContext.sendBroadcast(intent);
    }

    private String byteBufferToString(ByteBuffer buffer)
    {
        CharBuffer charBuffer = null;
        try
        {
            // A new decoder reports malformed input as an exception, which becomes a null return.
            Charset charset = Charset.forName("ASCII");
            CharsetDecoder decoder = charset.newDecoder();
            charBuffer = decoder.decode(buffer);
            return charBuffer.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
