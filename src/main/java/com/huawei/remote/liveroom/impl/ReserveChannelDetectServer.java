/*
 * Runs a single-threaded, non-blocking TCP listener that accepts connections and reads raw request
 * text from them. It picks out each "POST /" request, collects its body up to the Content-Length
 * value, answers with an empty 200 reply and passes the body to Util.parseCmdXML together with a
 * Handler. The constructor opens the Selector and binds the listening channel. run() must then
 * execute on its own thread, because it loops forever around select(). Every connection shares one
 * input buffer, one decoder and the static isLongConnected flag, which decides which request lines
 * count and whether the socket stays open after a reply.
 */
package com.huawei.remote.liveroom.impl;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.remote.liveroom.impl.util.Constants;
import com.huawei.remote.liveroom.impl.util.Util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;
import java.util.Set;

public class ReserveChannelDetectServer implements Runnable {
    private static String TAG = "WebServer";
    /**
     * Static and shared by every connection. When true, only "POST /huawei-remote" lines are
     * matched and the socket stays open after a reply. Each short-connection close sets it back to
     * true, so a false value lasts only for the message that caused it.
     */
    private static boolean isLongConnected = true;
    private InetAddress mInetAddress = null;
    private ServerSocketChannel mServerSocketChannel;
    /**
     * One 20480-byte buffer serves every read on every connection and is cleared before each read,
     * so each read must be decoded before the next one starts.
     */
    private ByteBuffer mInputByteBuffer = ByteBuffer.allocate(20480);
    private ByteBuffer mResponseBuffer = ByteBuffer.allocate(20480);

    private CharsetDecoder mDecoder;
    private CharsetEncoder mEncoder;
    private Selector mSelector;
    private int mPort = 8080;
    private ServerSocket mServerSocket;
    private long lastCmdReceiveTime = 0;
    private long currentCmdReceiveTime = 0;
    private Handler mHandler = null;

    /**
     * The ip argument is the local address to listen on. Any failure while opening, registering or
     * binding closes what was opened and rethrows, so the caller gets either a bound, registered
     * server or an exception.
     */
    public ReserveChannelDetectServer(String ip, Handler handler)
            throws IOException {
        // Replaces the 8080 field default before binding, so the port used is always the one from
        // Constants.
        mPort = Constants.getLocalPort();
        mHandler = handler;
        System.setProperty("java.net.preferIPv6Addresses", "false");
        mSelector = Selector.open();

        try {
            mServerSocketChannel = ServerSocketChannel.open();
            // The channel has to be non-blocking before register(), which otherwise throws
            // IllegalBlockingModeException.
            mServerSocketChannel.configureBlocking(false);
            mServerSocketChannel.register(mSelector, SelectionKey.OP_ACCEPT);
            mServerSocket = mServerSocketChannel.socket();
            // A bind failure, such as the port already being in use, lands in the catch below.
            mServerSocket.bind(new InetSocketAddress(ip, mPort));
        } catch (IOException e) {
            if (mServerSocketChannel != null) {
                mServerSocketChannel.close();
            }
            mSelector.close();
            throw e;
        }

        // Requests are decoded from UTF-8, and the reply header is encoded as UTF-8.
        Charset latin1 = Charset.forName("UTF-8");
        mDecoder = latin1.newDecoder();
        mEncoder = latin1.newEncoder();

    }

    /**
     * Loops forever: wait for ready keys, accept new clients, and for readable clients parse every
     * matching request in the bytes just read before moving to the next key.
     */
    @Override
    public void run() {
        Iterator<SelectionKey> iter = null;
        Set<SelectionKey> selectionKeys = null;
        SelectionKey key = null;
        SocketChannel socketChannel = null;
        SocketChannel client = null;
        String newMessage = "";
        String mString = "";
        int lineIndex = 0;
        String[] newLine = null;
        int count = 0;
        int count2 = 0;
        int len = 0;
        int contentLength = 0;
        String bodyString = "";
        boolean findBody = false;
        int adaptLength = 0;

        while (true) {
            try {
                // Blocks until at least one registered channel is ready. An error is logged and
                // the wait is retried.
                mSelector.select();
            } catch (IOException e1) {
                e1.printStackTrace();
                Log.e(TAG, "mSelector.select()  ERROR");
                continue;
            }
            selectionKeys = mSelector.selectedKeys();
            iter = selectionKeys.iterator();
            while (iter.hasNext()) {
                key = iter.next();
                // The Selector never removes keys from its selected set by itself. Without this
                // line the same key would be handled again after the next select().
                iter.remove();

                if ((key.readyOps() & SelectionKey.OP_ACCEPT) == SelectionKey.OP_ACCEPT) {
                    Log.i(TAG, "Enter SelectionKey.OP_ACCEPT ");
                    try {
                        ServerSocketChannel server = (ServerSocketChannel) key.channel();
                        client = server.accept();
                        client.configureBlocking(false);
                        // Accepted clients join the same selector, so this one thread serves all
                        // connections.
                        client.register(mSelector, SelectionKey.OP_READ);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((key.readyOps() & SelectionKey.OP_READ) == SelectionKey.OP_READ) {
                    socketChannel = (SocketChannel) key.channel();
                    try {

                        mInputByteBuffer.clear();
                        len = socketChannel.read(mInputByteBuffer);
                        // read() returns -1 at end of stream, and closing the channel also cancels
                        // its key. A return of 0 means nothing arrived, and both cases skip to the
                        // next key.
                        if (len < 0) {
                            socketChannel.close();
                        }
                        if (len <= 0) {
                            continue;
                        }
                        Log.i(TAG, "Receive newMessage:" + SystemClock.elapsedRealtime());
                        mInputByteBuffer.flip();
                        // If the bytes read end partway through a UTF-8 character, decode throws
                        // and the outer catch closes the connection.
                        newMessage = mDecoder.decode(mInputByteBuffer).toString();
                        newMessage += "\n";

                        // A message without the huawei-remote path anywhere switches to
                        // short-connection mode: any "POST /" line is accepted and the socket is
                        // closed after the reply.
                        if (newMessage.indexOf("POST /huawei-remote") < 0) {
                            isLongConnected = false;
                        }
                        Log.i(TAG, newMessage);

                        // The split is on "\n" only, so lines from CRLF senders keep a trailing
                        // "\r". The blank-line tests use trim() so they still find the end of the
                        // headers.
                        newLine = newMessage.split("\n");
                        for (lineIndex = 0; lineIndex < newLine.length; lineIndex++) {

                            if (newLine[lineIndex] != null
                                    && !"".equals(newLine[lineIndex].trim())) {

                                if (isLongConnected) {
                                    if (!newLine[lineIndex].startsWith("POST /huawei-remote")) {
                                        continue;
                                    }
                                } else {
                                    if (!newLine[lineIndex].startsWith("POST /")) {
                                        continue;
                                    }
                                }

                                // The header scan runs from the line after the request line up to
                                // the first blank line, then leaves lineIndex on the first body
                                // line. For "Content-Length: 120", substring(15) gives " 120" and
                                // trim gives 120. A header without the colon right after the name
                                // makes parseInt throw, which closes the connection.
                                contentLength = 0;
                                for (lineIndex = lineIndex + 1; lineIndex < newLine.length; lineIndex++) {
                                    if (newLine[lineIndex] == null || "".equals(newLine[lineIndex].trim())) {
                                        lineIndex = lineIndex + 1;
                                        break;
                                    }
                                    if (newLine[lineIndex].startsWith("Content-Length")
                                            || newLine[lineIndex].startsWith("content-length")) {
                                        contentLength = Integer.parseInt(newLine[lineIndex].substring(15).trim());
                                        Log.i(TAG, "Content-Length=" + contentLength);
                                    }
                                }

                                bodyString = "";
                                count = 1;
                                findBody = false;
                                // count starts at 1, so this loop only runs when contentLength is
                                // above 1. The body is complete when a line contains "</request>"
                                // or the collected length reaches contentLength. For example, with
                                // contentLength 50 and lines of 20 and 35 chars, the totals are 21
                                // and then 57, so collection stops on the second line. Lines that
                                // are exactly empty are skipped, and each kept line gets its "\n"
                                // back.
                                for (; lineIndex < newLine.length && count < contentLength; lineIndex++) {
                                    if ("".equals(newLine[lineIndex])) {
                                        continue;
                                    }
                                    bodyString = bodyString + newLine[lineIndex] + "\n";

                                    count = bodyString.length();
                                    if (newLine[lineIndex].indexOf("</request>") >= 0
                                            || count >= contentLength) {
                                        findBody = true;
                                        break;
                                    }
                                }

                                if (!findBody) {
                                    count2 = 0;
                                    // Keep reading the rest of the body for up to about 100 ms
                                    do {
                                        mInputByteBuffer.clear();
                                        len = socketChannel.read(mInputByteBuffer);
                                        if (len >= 0) {
                                            count = count + len;
                                            mInputByteBuffer.flip();
                                            bodyString = bodyString + mDecoder.decode(mInputByteBuffer).toString();
                                        }
                                        if (count >= contentLength) {
                                            findBody = true;
                                            break;
                                        } else {
                                            SystemClock.sleep(5);
                                            count2 = count2 + 5;
                                        }
                                    } while (true && count2 <= 100);

                                }

                                // Giving up leaves the line loop, so any later requests in this
                                // same read are dropped.
                                if (!findBody) {
                                    Log.e(TAG, "findBody failed");
                                    if (!isLongConnected) {
                                        socketChannel.close();
                                        isLongConnected = true;
                                    }
                                    break;
                                }

                                // adaptLength is the full body length, so each substring below is
                                // the whole collected body.
                                adaptLength = bodyString.length();

                                // The empty 200 reply is written before parsing, so the sender
                                // gets its answer whatever parseCmdXML does with the body.
                                mString = "HTTP/1.1 200 OK \r\n" + "Content-Length: 0\r\n\r\n";
                                socketChannel.write(mEncoder.encode(CharBuffer.wrap(mString)));
                                Log.i(TAG, "Finish socketChannel.write:" + SystemClock.elapsedRealtime());
                                if (!isLongConnected) {
                                    socketChannel.close();
                                    isLongConnected = true;
                                }
                                // The screen that registered last gets the box's requests, not the one that started the server.
                                Util.parseCmdXML(bodyString.substring(0, adaptLength),
                                        LiveRoomImpl.getHandler() != null ? LiveRoomImpl.getHandler() : mHandler);

                                Log.i(TAG, "send bodyString =" + bodyString.substring(0, adaptLength));
                                // Examine the current line again on the next pass
                                lineIndex--;
                            }
                        }
                        // The short-connection close happens once, after every line of this read
                        // has been handled.
                        if (!isLongConnected) {
                            socketChannel.close();
                            isLongConnected = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            socketChannel.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        isLongConnected = true;
                    }
                }

            }
            // Pauses for 1 ms after each batch of ready keys.
            SystemClock.sleep(1);
        }
    }
}
