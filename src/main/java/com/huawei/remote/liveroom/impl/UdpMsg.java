package com.huawei.remote.liveroom.impl;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends sensor samples to the box over UDP, the way TcpMsg sends commands: callers hand over
 * the newest sample through the static setters, and the running thread sends what is pending.
 * A sample that is replaced before it went out counts as lost. setData3 sends two samples in one
 * datagram.
 */
public class UdpMsg implements Runnable {
	private static final String TAG = "UdpMsg";

	private static byte[] mData1 = null;
	private static byte[] mData2 = null;
	private static byte[] mData12 = null;

	private static int totalMessage1 = 0;
	private static int totalMessage2 = 0;
	private static int totalMessage12 = 0;
	private static int LostMessage1 = 0;
	private static int LostMessage2 = 0;
	private static int sentMessage = 0;

	private final InetAddress mAddress;
	private final int mPort;

	public UdpMsg(InetAddress address, int port) {
		mAddress = address;
		mPort = port;
	}

	public static synchronized void setData(byte[] data) {
		totalMessage1++;
		if (mData1 != null) {
			LostMessage1++;
		}
		mData1 = data;
	}

	public static synchronized void setData2(byte[] data) {
		totalMessage2++;
		if (mData2 != null) {
			LostMessage2++;
		}
		mData2 = data;
	}

	public static synchronized void setData3(byte[] data1, byte[] data2) {
		totalMessage12++;
		if (mData12 != null) {
			LostMessage1++;
			LostMessage2++;
		}
		byte[] both = new byte[data1.length + data2.length];
		System.arraycopy(data1, 0, both, 0, data1.length);
		System.arraycopy(data2, 0, both, data1.length, data2.length);
		mData12 = both;
	}

	public static synchronized String getDebugInfo() {
		return "totalMessage1: " + totalMessage1 + "\n" + "totalMessage2: " + totalMessage2 + "\n"
				+ "totalMessage12: " + totalMessage12 + "\n" + "LostMessage1: " + LostMessage1 + "\n"
				+ "LostMessage2: " + LostMessage2 + "\n" + "sent: " + sentMessage + "\n";
	}

	/** Takes every pending sample (in the order 1, 2, both) and clears them. */
	private static synchronized byte[][] takePending() {
		byte[][] pending = { mData1, mData2, mData12 };
		mData1 = null;
		mData2 = null;
		mData12 = null;
		return pending;
	}

	private static synchronized void countSent() {
		sentMessage++;
	}

	@Override
	public void run() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			Log.i(TAG, "sensor channel to " + mAddress + ":" + mPort);
			while (!Thread.currentThread().isInterrupted()) {
				boolean sent = false;
				for (byte[] data : takePending()) {
					if (data != null) {
						socket.send(new DatagramPacket(data, data.length, mAddress, mPort));
						countSent();
						sent = true;
					}
				}
				if (!sent) {
					SystemClock.sleep(5);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "sensor channel closed", e);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}
}
