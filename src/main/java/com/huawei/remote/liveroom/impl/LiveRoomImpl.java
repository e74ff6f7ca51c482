/*
 * Drives a networked receiver by remote control: it finds receivers by mDNS or UDP broadcast and
 * puts them in a shared device list, opens a TCP channel to a chosen one with a connect handshake,
 * then turns key, mouse, text, gesture, air-mouse, media, volume, app and APK requests into
 * formatted messages for TcpMsg. Motion sensor samples go to a separate UDP sender instead.
 * Results reach a Handler held in a static field, so every instance reports to the handler set
 * last. The expected order is search, then connect (which sets connectIp), then send.
 */
package com.huawei.remote.liveroom.impl;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.huawei.remote.liveroom.DeviceInfo;
import com.huawei.remote.liveroom.DeviceInfoList;
import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.impl.util.Constants;
import com.huawei.remote.liveroom.impl.util.SensorAssistant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Most state here is per instance, but the handler, context, device list, terminal arrays and
 * debug text are static, so all instances see the same values.
 */
public class LiveRoomImpl extends LiveRoom {

	private final static String TAG = "Huawei LiveRoom";

	/**
	 * Both are replaced only by a non-null argument in the constructor or updateInstanceParameter,
	 * while register assigns the handler even when null; all callbacks read mHandler at the moment
	 * they fire.
	 */
	private static Handler mHandler = null;
	private static Context mContext = null;

	private static int mConnectMode = 0;

	/**
	 * Filled by the three search paths and read by index or name in connectToDevice; being static,
	 * a search from any instance replaces what every instance sees.
	 */
	private static DeviceInfoList mDeviceInfo = new DeviceInfoList();
	/**
	 * Taken by searchDevices(String), analyseBroadcastResponse and the broadcast thread around
	 * changes to mDeviceInfo.
	 */
	private Object mDeviceInfoLock = new Object();

	/**
	 * Becomes true once the reply server thread has started, so the three search methods start it
	 * at most once; it stays false if construction throws, and the next search tries again.
	 */
	private boolean isReserveChannelDetect = false;
	/**
	 * Set by play from the file path prefix and reused in the seekTo and setPlayState messages; it
	 * stays null until play has run.
	 */
	private String targetApp = null;
	/**
	 * Holds the last state passed to setPlayState, whatever the device replied, and starts as
	 * "stop".
	 */
	private String mPlayState = "stop";
	private int mPosition = 0;

	private WifiManager.MulticastLock multicastLock = null;

	/**
	 * Delays passed to SystemClock.sleep (milliseconds) between a key's down and up messages, and
	 * after each air-mouse step; the distances are thresholds in the units of the gesture
	 * coordinates.
	 */
	private static int DOWN_UP_INTERVAL = 30;
	private static int MIN_DOWN_UP_INTERVAL = 30;
	private static int DOWN_UP_DISTANCE = 10;
	private static int GESTURES_CURSOR_DISTANCE = 80;
	private static int AIR_MOUSE_DOWN_UP_INTERVAL = 10;
	/**
	 * Gesture tracking: the Init pair is the current anchor, which moves on as steps fire, and
	 * hadMoveFlag records whether a step fired since ACTION_DOWN so that ACTION_UP adds no second
	 * key.
	 */
	private boolean hadMoveFlag = false;
	private int gesturesCursorInitX = 0;
	private int gesturesCursorInitY = 0;
	private int gesturesCursorTotalX = 0;
	private int gesturesCursorTotalY = 0;

	/**
	 * Reference angles for sentAirMouseEvent: the first point sets them and later points are
	 * measured against them.
	 */
	private float start_data_x = 0;
	private float start_data_y = 0;
	private float start_data_z = 0;

	/**
	 * Set when connectToDevice finds the target in the device list; connecting to a bare IP leaves
	 * the earlier value in place.
	 */
	private DeviceInfo currentDeviceInfo; 
	
	
	private Socket connectSocket = null;
	/**
	 * Last server address given to createNewClient, assigned even when the handshake fails; the
	 * UDP sensor sender resolves this value, so sensor calls made before any connect use the
	 * initial address.
	 */
	private String connectIp = "192.168.1.1";
	private int connectPort = 0;

	/**
	 * Created on first search and then reused; later searches run the same object's run() on a new
	 * Thread, because a started Thread cannot be started again.
	 */
	private DiscoverByMDNS mDiscoverByMDNS = null;
	private DiscoverByBroadCast mDiscoverByBroadCast = null;

	/**
	 * isUdpReady turns true on the first sensor call, which opens the UDP sender; isTcpOk turns
	 * true once TcpMsg has been initialised and its thread started.
	 */
	private boolean isUdpReady = false;
	private boolean isTcpOk = false;
	/**
	 * Read once from Constants when the instance is built.
	 */
	private int UdpTargetPort = Constants.getSensorPort();

	/**
	 * Only one heartbeat thread is ever created; later startHeartbeat calls just change the
	 * interval that thread reads.
	 */
	private Thread mHeartbeat = null;
	private int heartbeatInterval = 0;

	/**
	 * Refreshed with the device list's text for the server IP after a connect succeeds while a
	 * handler is set; empty until then.
	 */
	private static String debugInfo = "";

	/**
	 * Optional extra handshake fields, paired by index; when either array is null the plain
	 * connect message is sent.
	 */
	private static String[] mTerminalKey = null;
	private static String[] mTerminalValue = null;   
	
	/**
	 * The single channel thread; createNewClient starts it once, while the sending methods go
	 * through TcpMsg's static methods.
	 */
	private TcpMsg mTcpMsg = new TcpMsg();

	/**
	 * LiveRoom constructor
	 */
	public LiveRoomImpl(Context context, Handler handler, int connectMode) {
		// Null arguments keep the values already in the static fields, so a second instance built
		// without a handler still reports to the earlier one.
		if (context != null) {
			mContext = context;
		}

		if (handler != null) {
			mHandler = handler;
		}
		mConnectMode = connectMode;
	}

	/**
	 * Update Context and Handler
	 */
	@Override
	public void updateInstanceParameter(Context context, Handler handler) {
		if (context != null) {
			mContext = context;
		}

		if (handler != null) {
			mHandler = handler;
		}
	}

	/**
	 * set Terminal Informations
	 * 
	 * @param String[] key
	 * @param String[] value
	 * 
	 */
	@Override
	public void setTerminalInfo(String[] key, String[] value) {
		// Stored by reference and read at the next connect, so setTerminalInfo has to come before
		// connectToDevice for the fields to go into the handshake.
		mTerminalKey = key;
		mTerminalValue = value;
	}
	

	/**
	 * search devices
	 */
	@Override
	public void searchDevices() {

		// Defaults to one active round of discovery.
		searchDevices(true, 1);

	}

	/**
	 * @see LiveRoom#searchDevices
	 */
	@Override
	public void searchDevices(boolean isStart, int duration) {
		// The reply server is started only when a handler exists; if it fails, the failure is
		// reported and the search still goes ahead.
		if (mHandler != null) {
			// create a server to receive the response message
			if (!isReserveChannelDetect) {

				try {
					new Thread(new ReserveChannelDetectServer(getMyIP(),
							mHandler)).start();
					isReserveChannelDetect = true;
				} catch (Exception e) {

					mHandler.sendEmptyMessage(RESERVE_CHANNEL_SETUP_FAILED);

				}

			}
		}

		// The first call builds and starts the thread; a later call updates its flags and runs the
		// same object's run() on a fresh Thread.
		if (mDiscoverByMDNS == null) {
			mDiscoverByMDNS = new DiscoverByMDNS();
			mDiscoverByMDNS.set(isStart, duration);
			mDiscoverByMDNS.start();

		} else {

			mDiscoverByMDNS.set(isStart, duration);

			new Thread(mDiscoverByMDNS).start(); // reuse the same discovery object

		}

	}

	/**
	 * search devices By Broadcast
	 */
	@Override
	public void searchDevicesByBroadcast() {
		// Defaults to one active broadcast round.
		searchDevicesByBroadcast(true, 1);

	}

	/**
	 * @see LiveRoom#searchDevicesByBroadcast
	 */
	@Override
	public void searchDevicesByBroadcast(boolean isStart, int duration) {
		if (mHandler != null) {
			// create a server to receive the response message
			if (!isReserveChannelDetect) {

				try {
					new Thread(new ReserveChannelDetectServer(getMyIP(),
							mHandler)).start();
					isReserveChannelDetect = true;
				} catch (Exception e) {

					mHandler.sendEmptyMessage(RESERVE_CHANNEL_SETUP_FAILED);

				}

			}
		}

		// Same lazy create-then-reuse pattern as the mDNS search; the broadcast thread also treats
		// a duration of -1 specially.
		if (mDiscoverByBroadCast == null) {
			mDiscoverByBroadCast = new DiscoverByBroadCast();
			mDiscoverByBroadCast.set(isStart, duration);
			mDiscoverByBroadCast.start();
		} else {
			mDiscoverByBroadCast.set(isStart, duration);
			new Thread(mDiscoverByBroadCast).start(); // reuse the same discovery object
		}

	}

	/**
	 * @see LiveRoom#searchDevices
	 */
	@Override
	public void searchDevices(String ip) {
		// The reply server is started here only when a handler is present and none has started
		// before.
		if (mHandler != null && !isReserveChannelDetect) {
			// create a server to receive the response message
			try {
				new Thread(new ReserveChannelDetectServer(getMyIP(), mHandler))
						.start();

				isReserveChannelDetect = true;
			} catch (Exception e) {

				mHandler.sendEmptyMessage(RESERVE_CHANNEL_SETUP_FAILED);

			}
			
		}

		// Adds a fixed entry named "ITV" on port 8080 for the given IP, replacing the whole list,
		// so connectToDevice can then match it by name or by IP; success is reported without any
		// network check.
		DeviceInfo tempDeviceInfo = new DeviceInfo();
		tempDeviceInfo.setName("ITV");
		tempDeviceInfo.setPort(8080);
		tempDeviceInfo.setIp(ip);

		synchronized (mDeviceInfoLock) {
			mDeviceInfo.clear();
			mDeviceInfo.add(tempDeviceInfo);
		}

		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
		}

	}

	/**
	 * @see LiveRoom#getDeviceList
	 */
	@Override
	public ArrayList<DeviceInfo> getDeviceList() {

		// Returns whatever DeviceInfoList hands out; callers index it the same way
		// connectToDevice(int) does.
		return mDeviceInfo.getDeviceList();

	}

	/**
	 * connect to device with the specified index value
	 * 
	 * @param which
	 *            the index of device to be connected.
	 * 
	 */
	@Override
	public void connectToDevice(int which) {
		// Accepts only 0 to size-1, e.g. with two entries, 1 passes and 2 fails. The connect goes
		// by name, so if two entries share a name the first one is dialled, yet currentDeviceInfo
		// ends up as the entry at which.
		if (which >= 0 && mDeviceInfo.size() >= (which + 1)) {

			connectToDevice(mDeviceInfo.get(which).getName());
			currentDeviceInfo = mDeviceInfo.get(which);

		} else {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_TARGET_ERROR);
			}
		}
	}

	private DeviceInfo getCurrentDeviceInfo() {
		return currentDeviceInfo;
	}
	
	
	/**
	 * @see LiveRoom#connectToDevice
	 */
	@Override
	public boolean connectToDevice(String deviceName) {
		// Resolves the target in order: entry name, then entry IP, then a literal dotted IPv4
		// address on port 8080; anything else gives MSG_TARGET_ERROR and false.
		boolean connected = false;
		if (deviceName == null) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_TARGET_ERROR);
			}
			return connected;
		}

		boolean isExsitInDeviceInfo = false;

		String serverIp = null;
		int serverPort = 0;

		// The first pass matches the argument against names and stops at the first hit.
		for (int i = 0; i < mDeviceInfo.size(); i++) {
			if (deviceName.equals(mDeviceInfo.get(i).getName())) {
				isExsitInDeviceInfo = true;
				serverIp = mDeviceInfo.get(i).getIp();
				serverPort = mDeviceInfo.get(i).getPort();
				
				
				currentDeviceInfo = mDeviceInfo.get(i);
				break;
			}
		}

		// The second pass lets a caller give an IP that discovery already recorded, which keeps
		// that entry's port.
		if (!isExsitInDeviceInfo) {
			for (int i = 0; i < mDeviceInfo.size(); i++) {
				if (deviceName.equals(mDeviceInfo.get(i).getIp())) {
					isExsitInDeviceInfo = true;
					serverIp = mDeviceInfo.get(i).getIp();
					serverPort = mDeviceInfo.get(i).getPort();
					currentDeviceInfo = mDeviceInfo.get(i);
					break;
				}
			}
		}

		if (!isExsitInDeviceInfo) {
			if (checkIp(deviceName)) {
				serverIp = deviceName;
				serverPort = 8080;
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_TARGET_ERROR);
				}
				return connected;
			}
		}

		// A false result means no handshake was accepted, reported as MSG_TARGET_NO_RESPONSE
		// rather than a target error.
		boolean createNewClientSuceess = createNewClient(serverIp, serverPort,
				mTerminalKey, mTerminalValue);

		if (!createNewClientSuceess) {

			Log.i("remote", "MSG_CONNECT_FAILURE");

			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_TARGET_NO_RESPONSE);
			}
			return connected;
		}

		Log.i("remote", "MSG_CONNECT_SUCCESS");
		// The success message and the debugInfo refresh both depend on a handler being set; the
		// method returns true either way.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
			debugInfo = mDeviceInfo.getDeviceInfo(serverIp);
		}

		return true;
	}

	/**
	 * sends the connect request to the server
	 * 
	 * @param localIp
	 *            phone ip
	 * @param Localport
	 *            phone port
	 * 
	 * @return the server response
	 */
	private String sendConnectLive(String localIp, int Localport) {
		// The body has to be built first because HEAD is formatted with body.length(), a count of
		// chars, not encoded bytes.
		String body = String.format(SendMessage.CONNECT_LIVE, localIp,
				Localport, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		String content = head + body;
		String result = null;

		// Passes a limit of 5000 to TcpMsg and returns its reply text as is; createNewClient
		// checks the status line.
		result = TcpMsg.setDataWithResult(content, 5000);

		return result;
	}

	private String sendConnectLive(String localIp, int Localport, String key[],
			String value[]) {
		// If either array is missing, the plain connect message is sent without extension fields.
		if (key == null || value == null) {
			return sendConnectLive(localIp, Localport);
		}
		Log.i(TAG, "555");
		String result = null;
		String extention = "";
		// Pairs only up to the shorter array, e.g. three keys and two values give at most two
		// fields.
		int extendLength = Math.min(key.length, value.length);
		for (int i = 0; i < extendLength; i++) {

			String mKey = key[i].trim();
			String mValue = value[i].trim();

			Log.i(TAG, "666  mKey=" + mKey + " mValue");

			// A pair is dropped if either side contains a disallowed character or is empty after
			// trimming; the rest are added in order.
			if (!checkString(mKey) || !checkString(mValue)) {
				continue;
			}

			if ("".equalsIgnoreCase(mKey) || "".equalsIgnoreCase(mValue)) {
				continue;
			}

			// Example: key " model " with value "A1" adds "<model>A1</model>" plus a newline.
			extention += ("<" + mKey + ">" + mValue + "</" + mKey + ">\n");
		}

		String body = String.format(SendMessage.CONNECT_LIVE_EXTENSION,
				localIp, Localport, extention, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());

		result = TcpMsg.setDataWithResult(head + body, 5000);

		return result;
	}

	// rejects strings that would break the tag markup of the message
	private boolean checkString(String mString) {
		// Returns false if any one of the five characters < > % / \ appears, e.g. "a/b" gives
		// false and "abc" gives true.
		boolean isValid = true;

		if (mString.contains("<")) {
			isValid = false;
		}
		if (mString.contains(">")) {
			isValid = false;
		}
		if (mString.contains("%")) {
			isValid = false;
		}
		if (mString.contains("/")) {
			isValid = false;
		}
		if (mString.contains("\\")) {
			isValid = false;
		}

		return isValid;
	}

	public void sendAirMouseTest(float x1, float y1, float x2, float y2,
			float z2) {
		// Each value is padded to a 10-wide field, and the head carries the body length as in the
		// other senders.
		String body = String.format(
				"X1=%10s Y1=%10s X2=%10s Y2=%10s Z2=%10s", x1, y1, x2, y2, z2);
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * @see LiveRoom#disconnectToDevice
	 */
	@Override
	public void disconnectToDevice(String deviceName) {
	}

	/**
	 * @see LiveRoom#connectToDeviceWithPassword
	 */
	@Override
	public void connectToDeviceWithPassword(String deviceName, String password) {

		connectToDevice(deviceName);

	}

	public void register(Handler handler) {
		// Replaces the static handler outright, unlike the null-tolerant setters above.
		mHandler = handler;
	}

	/**
	 * @see LiveRoom#startHeartbeat
	 */
	@Override
	public void startHeartbeat(int timeInterval) {

		// The running loop reads this field on each pass, so a later call changes the period of
		// the existing thread.
		heartbeatInterval = timeInterval;

		if (mHeartbeat == null) {

			mHeartbeat = new Thread() {
				@Override
				public void run() {

					// The heartbeat thread will start 10 seconds later
					SystemClock.sleep(10 * 1000);

					// After a first delay of 10 seconds the thread sends forever: it sleeps
					// interval seconds, then queues HEART_BEAT formatted with the interval and no
					// HEAD prefix.
					while (true) {
						SystemClock.sleep(heartbeatInterval * 1000);

						String content = String.format(SendMessage.HEART_BEAT,
								heartbeatInterval);

						TcpMsg.setData(content);
					}
				}

			};
			mHeartbeat.start();
		}

	}

	/**
	 * @see LiveRoom#sendKeyEvent
	 */
	@Override
	public void sendKeyEvent(int keyCode, int action) {
		// Each sender from here on builds the body, prefixes HEAD with the body length, and queues
		// the message with TcpMsg.setData without waiting for a reply.
		String body = String.format(SendMessage.KEY_EVENT, keyCode, action,
				SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	@Override
	public void sendKeyEvent(String keyString, int action) {
		String body = String.format(SendMessage.KEY_EVENT, keyString, action,
				SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	public void sendKeyEvent(String keyString, int action, int tableId) {
		String body = String.format(SendMessage.KEY_EVENT, keyString, action,
				SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * @see LiveRoom#sendMouseEvent
	 */
	@Override
	public void sendMouseEvent(int xAxis, int yAxis) {
		// Relative movement, which is also what sentAirMouseEvent produces.
		String body = String.format(SendMessage.MOUSE_EVENT, xAxis, yAxis,
				SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * @see LiveRoom#sendAbsMouseEvent
	 */
	@Override
	public void sendAbsMouseEvent(int abs_xAxis, int abs_yAxis, int action) {
		// Absolute coordinates together with the caller's action code.
		String body = String.format(SendMessage.ABS_MOUSE_EVENT, abs_xAxis,
				abs_yAxis, action, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * send text information to the device, simulate the text box input text.
	 * 
	 */
	@Override
	public void insertTextEvent(String textEvent) {
		// The two text methods differ only in the mode word, "insert" or "override", placed in the
		// message.
		String body = String.format(SendMessage.TEXT_EVENT, textEvent,
				"insert", SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * send text information to the device, simulate the text box input text.
	 * 
	 */
	@Override
	public void overrideTextEvent(String textEvent) {
		String body = String.format(SendMessage.TEXT_EVENT, textEvent,
				"override", SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * process response string from server for broadcast detection
	 * 
	 * @param responseString
	 *            received responses
	 * @param numMessage
	 *            number of responses to process
	 */
	private void analyseBroadcastResponse(String[] responseString,
			int numMessage) {
		int stringIndex;
		for (stringIndex = 0; stringIndex < numMessage; stringIndex++) {
			String receiveDataString = responseString[stringIndex];

			int begin = receiveDataString.indexOf("{");
			int end = receiveDataString.indexOf("}");
			// A reply is skipped if either brace is missing or the closing brace comes first.
			if (begin < 0 || end < 0 || begin > end) {
				continue;
			}
			String JSONDataString = receiveDataString.substring(begin + 1, end);

			DeviceInfo tempDeviceInfo = new DeviceInfo();
			String tempName = null;
			String tempIp = null;
			String tempVersion = null;
			String tempFeature = null;
			int tempPort = 0;

			// A value is cut at its first colon, because msg[1] holds only the text up to the next
			// colon.
			String[] keyValue = JSONDataString.split(",");

			for (int keyIndex = 0; keyIndex < keyValue.length; keyIndex++) {

				String[] msg = keyValue[keyIndex].split(":");

				// A field with no colon is ignored.
				if (msg.length < 2) {
					continue;
				}

				if ("Name".equalsIgnoreCase(msg[0])) {
					tempName = msg[1];
				} else if ("IP".equalsIgnoreCase(msg[0])) {
					tempIp = msg[1];
				} else if ("Port".equalsIgnoreCase(msg[0])) {
					// A port that does not parse becomes 0 and the device is still kept.
					try {
						tempPort = Integer.parseInt(msg[1]);
					} catch (NumberFormatException e) {
						tempPort = 0;
					}
				} else if ("feature".equalsIgnoreCase(msg[0])) {
					tempFeature = msg[1];
				} else if ("version".equalsIgnoreCase(msg[0])) {
					tempVersion = msg[1];
				}
			}

			// The IP is the one required field; name, version and feature may stay null.
			if (tempIp == null) {
				continue;
			}

			tempDeviceInfo.setName(tempName);
			tempDeviceInfo.setIp(tempIp);
			tempDeviceInfo.setPort(tempPort);
			tempDeviceInfo.setReceivedTime(SystemClock.elapsedRealtime());
			tempDeviceInfo.setFeature(tempFeature);
			tempDeviceInfo.setVersion(tempVersion);

			// Entries are deduplicated by IP without regard to case, so the first reply from an
			// address is kept and later ones do not update it.
			synchronized (mDeviceInfoLock) {

				boolean hasSameIp = false;
				for (int index = 0; index < mDeviceInfo.size(); index++) {
					if (mDeviceInfo.get(index).getIp()
							.equalsIgnoreCase(tempIp)) {
						hasSameIp = true;
						break;
					}
				}
				if (!hasSameIp) {
					mDeviceInfo.add(tempDeviceInfo);
				}

			}

		}
	}

	/**
	 * get my IPv4 address, preferring wlan0
	 */
	private String getMyIP() {
		// A local address from Constants wins outright; otherwise it tries wlan0 first and then
		// every interface, skipping loopback and any address with a colon (IPv6).
		String myIP = "127.0.0.1";
		if (Constants.getLocalAddress() != null) {
			return Constants.getLocalAddress();
		}
		try {
			NetworkInterface preferNetInterface = NetworkInterface
					.getByName("wlan0");
			if (preferNetInterface != null) {
				Enumeration<InetAddress> preferIps = preferNetInterface
						.getInetAddresses();
				while (preferIps.hasMoreElements()) {

					myIP = preferIps.nextElement().getHostAddress();
					Log.i(TAG, "wlan myIP=" + myIP);
					if (myIP.equalsIgnoreCase("127.0.0.1")
							|| myIP.contains(":")) {
						continue;
					}
					return myIP;
				}
			}
			// Reached when wlan0 is absent or has no usable address.
			Enumeration<NetworkInterface> netInterfaces = NetworkInterface
					.getNetworkInterfaces();
			while (netInterfaces.hasMoreElements()) {
				NetworkInterface ni = netInterfaces.nextElement();
				Enumeration<InetAddress> ips = ni.getInetAddresses();
				while (ips.hasMoreElements()) {
					myIP = ips.nextElement().getHostAddress();

					if (myIP.equalsIgnoreCase("127.0.0.1")
							|| myIP.contains(":")) {
						continue;
					}
					return myIP;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return myIP;
	}

	/**
	 * the function will create and start a new TcpMsg thread
	 * 
	 * @param serverIp
	 *            String ,TcpMsg use it to connect to server
	 * @param serverPort
	 *            int ,TcpMsg use it
	 * @return true if the server accepted the connection
	 * 
	 */
	private boolean createNewClient(String serverIp, int serverPort,
			String[] key, String[] value) {

		boolean connected = false;
		Log.i("TEST", "111 serverIp=" + serverIp + "serverPort" + serverPort
				+ "key=" + key + " value=" + value);
		// Start or changed connect
		if (!isTcpOk || !connectIp.equalsIgnoreCase(serverIp)) {

			TcpMsg.init(serverIp, serverPort);
			Log.i("TEST", "222");
			// isAlive keeps start() from being called on the thread a second time.
			if (!mTcpMsg.isAlive()) {
				Log.i("TEST", "333");
				mTcpMsg.start();
				Log.i("TEST", "444");
			}

			isTcpOk = true;
		}

		Log.i("TEST", "555");

		// Both fields are recorded before the handshake, so the sensor sender targets this IP even
		// if the handshake fails.
		connectIp = serverIp;
		connectPort = serverPort;

		try {
			String currentIp = getMyIP();

			// Without a usable local address the handshake is skipped and false is returned.
			if (!"127.0.0.1".equals(currentIp)) {

				String result = sendConnectLive(currentIp, Constants.getLocalPort(), key, value);

				if (key != null) {
					Log.i("TEST", " mTerminalKey.LENGTH =" + key.length);
				}

				// Success requires the reply to begin with "HTTP/1.1 200 OK"; a null reply throws
				// here, and the catch below turns that into false.
				if (result.startsWith("HTTP/1.1 200 OK")) {
					connected = true;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return connected;
	}

	/**
	 * send sensor events to server; the first call only opens the UDP
	 * channel
	 */
	@Override
	public void sendSensorEvent(int accelerometer_x, int accelerometer_y,
			int accelerometer_z, int sensorEventIndex) {

		// The first call only opens the UDP sender to connectIp and sends nothing; later calls
		// encode the sample, index 0 going through setData and any other index through setData2.
		if (isUdpReady) {

			byte[] tempSensorData = SensorAssistant.getSensorData(
					accelerometer_x, accelerometer_y, accelerometer_z,
					sensorEventIndex);

			if (sensorEventIndex == 0) {
				UdpMsg.setData(tempSensorData);
			} else {
				UdpMsg.setData2(tempSensorData);
			}
		} else {

			InetAddress udpInetAddress = null;
			try {
				udpInetAddress = InetAddress.getByName(connectIp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (udpInetAddress != null) {
				new Thread(new UdpMsg(udpInetAddress, UdpTargetPort)).start();
			}

			// The flag is set even when the address could not be resolved, so later calls go
			// straight to the encoding branch.
			isUdpReady = true;
		}
	}

	/**
	 * send two sensor events to server; the first call only opens the UDP
	 * channel
	 */
	@Override
	public void sendSensorEvent(int accelerometer_x1, int accelerometer_y1,
			int accelerometer_z1, int accelerometer_x2, int accelerometer_y2,
			int accelerometer_z2) {

		// Later calls encode two samples with indices 0 and 1 and pass them together to setData3;
		// the first call only opens the sender, as in the single-sample version.
		if (isUdpReady) {

			byte[] tempSensorData = SensorAssistant.getSensorData(
					accelerometer_x1, accelerometer_y1, accelerometer_z1, 0);

			byte[] tempSensorData2 = SensorAssistant.getSensorData(
					accelerometer_x2, accelerometer_y2, accelerometer_z2, 1);

			UdpMsg.setData3(tempSensorData, tempSensorData2);
		} else {

			InetAddress udpInetAddress = null;
			try {
				udpInetAddress = InetAddress.getByName(connectIp);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (udpInetAddress != null) {
				new Thread(new UdpMsg(udpInetAddress, UdpTargetPort)).start();
			}

			isUdpReady = true;
		}

	}

	/**
	 * converts air mouse angles into relative mouse events
	 * 
	 * @param x
	 * @param y
	 * @param isFirstPoint
	 *            true to set the reference point only
	 */
	public void sentAirMouseEvent(float x, float y, boolean isFirstPoint) {

		// The first point only stores the reference angles. Later points use wrapped differences:
		// a squared distance under 2 sends zero and keeps the reference, so slow drift builds up;
		// under 4 keeps only the larger axis and moves the reference on that axis alone.
		if (isFirstPoint) {

			start_data_x = x;
			start_data_y = y;

		} else {
			float tempDeltaX = distanceX(start_data_x, x);
			float tempDeltaY = distanceY(start_data_y, y);

			// Example: reference (10, 20) and point (11.5, 20.5) give 1.5 and 0.5, squared sum
			// 2.5, so only X moves and reference X becomes 11.5.
			if ((tempDeltaX * tempDeltaX + tempDeltaY * tempDeltaY) < 2) {
				tempDeltaX = 0;
				tempDeltaY = 0;
			} else if ((tempDeltaX * tempDeltaX + tempDeltaY * tempDeltaY) < 4) {
				if (Math.abs(tempDeltaX) > Math.abs(tempDeltaY)) {
					tempDeltaY = 0;
					start_data_x = x;
				} else {
					tempDeltaX = 0;
					start_data_y = y;
				}
			} else {
				start_data_x = x;
				start_data_y = y;
			}

			// The factors 9 and 6 scale the movement and the cast truncates toward zero, so the
			// example above sends (13, 0).
			sendMouseEvent((int) (9 * tempDeltaX), (int) (6 * tempDeltaY));

			// Blocks the calling thread after each step, which paces bursts of air-mouse points.
			SystemClock.sleep(AIR_MOUSE_DOWN_UP_INTERVAL);

		}

	}

	/**
	 * @see LiveRoom#gesturesToKeyEvents
	 */
	@Override
	public void gesturesToKeyEvents(int actionType, int dx, int dy) {

		int tempX = 0;
		int tempY = 0;

		switch (actionType) {
		// A touch-down sets the anchor and clears the step flag.
		case MotionEvent.ACTION_DOWN:
			gesturesCursorInitX = dx;
			gesturesCursorInitY = dy;
			hadMoveFlag = false;
			break;

		// On release with no step fired, a move of more than DOWN_UP_DISTANCE on either axis sends
		// one direction key; otherwise the tap becomes the center key. Example: down (100,100) and
		// up (115,103) give (15,3), which is RIGHT. If steps already fired, nothing is sent.
		case MotionEvent.ACTION_UP:
			gesturesCursorTotalX = dx - gesturesCursorInitX;
			gesturesCursorTotalY = dy - gesturesCursorInitY;
			if (!hadMoveFlag) {
				if ((Math.abs(gesturesCursorTotalX) > DOWN_UP_DISTANCE)
						|| (Math.abs(gesturesCursorTotalY) > DOWN_UP_DISTANCE)) {
					gesturesToKeyEvent(gesturesCursorTotalX,
							gesturesCursorTotalY);
				} else {
					// a tap without movement acts as the center key
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER,
							KeyEvent.ACTION_DOWN);
					SystemClock.sleep(DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER,
							KeyEvent.ACTION_UP);

				}
			}
			break;
		// Nothing happens until one axis is at least 80 from the anchor.
		case MotionEvent.ACTION_MOVE:
			tempX = dx;
			tempY = dy;
			gesturesCursorTotalX = tempX - gesturesCursorInitX;
			gesturesCursorTotalY = tempY - gesturesCursorInitY;
			if ((Math.abs(gesturesCursorTotalX) < GESTURES_CURSOR_DISTANCE)
					&& (Math.abs(gesturesCursorTotalY) < GESTURES_CURSOR_DISTANCE)) {
				break;
			}

			hadMoveFlag = true;

			// With two ints this call goes to the private overload below, which scales the offset
			// and sends up to three keys.
			gesturesToKeyEvents(gesturesCursorTotalX, gesturesCursorTotalY);

			// The anchor advances exactly 80 along the larger axis, and the other axis is reset to
			// the current point. Example: anchor (0,0) and move (90,10) leave the anchor at
			// (80,10).
			if (Math.abs(gesturesCursorTotalX) > Math
					.abs(gesturesCursorTotalY)) {
				gesturesCursorInitX = gesturesCursorTotalX > 0 ? gesturesCursorInitX
						+ GESTURES_CURSOR_DISTANCE
						: gesturesCursorInitX - GESTURES_CURSOR_DISTANCE;
				gesturesCursorInitY = tempY;

			} else {
				gesturesCursorInitY = gesturesCursorTotalY > 0 ? gesturesCursorInitY
						+ GESTURES_CURSOR_DISTANCE
						: gesturesCursorInitY - GESTURES_CURSOR_DISTANCE;
				gesturesCursorInitX = tempX;
			}
			break;
		default:
			break;
		}

	}

	// sends up to 3 key events for a long move
	private void gesturesToKeyEvents(int dx, int dy) {
		// Offsets are first stretched by adjustTouchKeyEvent, e.g. (90,10) becomes (139,7), which
		// sends one RIGHT, drops X to 59 and stops; three keys at most.
		int tempX = (int) adjustTouchKeyEvent(dx);
		int tempY = (int) adjustTouchKeyEvent(dy);
		int moveTimes = 0;

		while ((Math.abs(tempX) > GESTURES_CURSOR_DISTANCE
				|| Math.abs(tempY) > GESTURES_CURSOR_DISTANCE)
				&& moveTimes < 3) {
			moveTimes++;
			gesturesToKeyEvent(tempX, tempY);
			// Taking 80 off the larger axis each step is what ends the loop.
			if (Math.abs(tempX) > Math.abs(tempY)) {
				if (tempX > 0) {
					tempX = tempX - GESTURES_CURSOR_DISTANCE;
				} else {
					tempX = tempX + GESTURES_CURSOR_DISTANCE;
				}

			} else {
				if (tempY > 0) {
					tempY = tempY - GESTURES_CURSOR_DISTANCE;
				} else {
					tempY = tempY + GESTURES_CURSOR_DISTANCE;
				}

			}
		}
	}

	/**
	 * @see LiveRoom#gesturesToKeyEvent
	 */
	@Override
	public void gesturesToKeyEvent(int dx, int dy) {

		// The larger axis picks the key, with ties going to vertical; (0,0) sends DOWN and (-5,-5)
		// sends UP. Each key is a down and an up message with a MIN_DOWN_UP_INTERVAL pause after
		// each.
		if (dy >= 0) {
			if (dy >= Math.abs(dx)) {
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
			} else {

				if (dx >= 0) {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT,
							KeyEvent.ACTION_DOWN);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				} else {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				}
			}
		} else {
			if (Math.abs(dy) >= Math.abs(dx)) {

				sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_UP);
				SystemClock.sleep(MIN_DOWN_UP_INTERVAL);

			} else {

				if (dx >= 0) {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT,
							KeyEvent.ACTION_DOWN);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				} else {
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
					sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
					SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
				}
			}
		}

	}

	/**
	 * Wraps an angle difference into -180..180 so crossing the 0/360 seam counts as a small move,
	 * e.g. 350 to 10 gives -340, which becomes 20.
	 */
	private float distanceX(float x1, float x2) {
		float x = x2 - x1;

		if (x > 180) {
			x = x - 360;
		}

		if (x < -180) {
			x = x + 360;
		}

		return x;
	}

	/**
	 * Same wrapping as distanceX, applied to the vertical angle.
	 */
	private float distanceY(float y1, float y2) {
		float y = y2 - y1;

		if (y > 180) {
			y = y - 360;
		}

		if (y < -180) {
			y = y + 360;
		}
		return y;
	}

	public static String getVersion() {

		return "Huawei LiveRoom: V1.3 2012-12-06";

	}

	/** The handler results go to now (the one last given by getInstance or register). */
	static Handler getHandler() {
		return mHandler;
	}

	/**
	 * Empty until a connect succeeds while a handler is set.
	 */
	public static String getDebugInfo() {

		return debugInfo;

	}

	/**
	 * @see LiveRoom#adjustTouchMouse
	 */
	@Override
	public float adjustTouchMouse(float x) {
		// Magnitudes under 10 lose 1, with 0 as the floor, so 0.5 gives 0 and 5 gives 4; from 10
		// up a quadratic applies, so 20 gives about 17.2. The sign of x is then restored.
		float y = Math.abs(x);
		if (y < 10) {
			y = Math.max(y - 1, 0);
		} else {
			// stretch
			y = (-0.2775f + 0.0317f * y) * y + 10.087f;
		}

		if (x > 0) {

		} else {
			y = y * (-1);
		}

		return y;
	}

	/**
	 * A mirrored quadratic on the magnitude: 90 gives about 139.2 and 10 about 7.6; non-positive
	 * inputs come back negated.
	 */
	private double adjustTouchKeyEvent(double x) {
		double y = Math.abs(x);
		y = -0.0605 + (0.6657 + 0.0098 * y) * y;

		if (x > 0) {
		} else {
			y = y * (-1);
		}

		return y;
	}

	/**
	 * check that the string is a dotted IPv4 address.
	 * 
	 * @return
	 */
	private boolean checkIp(String ip) {
		// Needs three dots whose four segments each parse as 0 to 255: "1.2.3" fails on the
		// missing third dot, and "1.2.3.4.5" fails because "4.5" does not parse.
		boolean Ip = false;
		if (ip == null || "".equalsIgnoreCase(ip.trim())) {
			return Ip;
		}
		int point1 = ip.indexOf(".");

		if (point1 <= 0 || point1 >= ip.length()) {
			return Ip;
		}
		String ipSegment1 = ip.substring(0, point1);

		if (!checkRang(ipSegment1, 0, 255)) {
			return Ip;
		}

		int point2 = ip.indexOf(".", point1 + 1);

		if (point2 <= 0 || point2 >= ip.length()) {
			return Ip;
		}
		String ipSegment2 = ip.substring(point1 + 1, point2);

		if (!checkRang(ipSegment2, 0, 255)) {
			return Ip;
		}

		int point3 = ip.indexOf(".", point2 + 1);

		if (point3 <= 0 || point3 >= ip.length()) {
			return Ip;
		}
		String ipSegment3 = ip.substring(point2 + 1, point3);

		if (!checkRang(ipSegment3, 0, 255)) {
			return Ip;
		}

		String ipSegment4 = ip.substring(point3 + 1, ip.length());

		if (!checkRang(ipSegment4, 0, 255)) {
			return Ip;
		}

		Ip = true;

		return Ip;
	}

	/**
	 * Blank or non-numeric text gives false through the early return or the catch; the bounds are
	 * inclusive, so "0" and "255" pass and "256" fails.
	 */
	private boolean checkRang(String valueString, int rangStart, int rangEnd) {
		boolean OK = false;

		if (valueString == null || "".equalsIgnoreCase(valueString.trim())) {
			return OK;
		}
		try {
			int value = Integer.valueOf(valueString);

			if (value >= rangStart && value <= rangEnd) {
				OK = true;
			}
		} catch (Exception e) {

		}

		return OK;
	}

	/**
	 * play media file at the target device
	 * 
	 * @param filePath
	 * @param position
	 *            second
	 * @param touchId
	 *            current id
	 */
	@Override
	public void play(String filePath, int position, String touchId) {
		// Only the exact prefixes "iptv" and "IPTV" select the IPTV target; "Iptv..." goes to
		// MediaPlayer. The choice is kept for seekTo and setPlayState.
		if (filePath.startsWith("iptv") || filePath.startsWith("IPTV")) {
			targetApp = "IPTV";
		} else {
			targetApp = "MediaPlayer";
		}

		String body = String.format(SendMessage.SYNC_TO_SCREEN, filePath,
				targetApp, position, touchId, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * seek to the specific position
	 * 
	 * @param position
	 *            second
	 * @param touchId
	 *            current id
	 * 
	 */
	@Override
	public void seekTo(int position, String touchId) {
		// Uses the target chosen by the most recent play call.
		String body = String.format(SendMessage.SEEK_TO, targetApp, position,
				touchId, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
	}

	/**
	 * set play control state to control the play
	 * 
	 * @param playControlState
	 *            the new play state
	 * @param touchId
	 *            current id
	 * 
	 */
	@Override
	public void setPlayState(String playControlState, String touchId) {
		String body = String.format(SendMessage.PLAY_CONTROL, targetApp,
				playControlState, touchId, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD, body.length());
		TcpMsg.setData(head + body);
		// Recorded after the message is queued, without regard to the device's reply.
		mPlayState = playControlState;
	}

	/**
	 * @see LiveRoom#getPlayState
	 */
	@Override
	public String getPlayState() {
		return mPlayState;

	}

	/**
	 * @see LiveRoom#getPosition
	 */
	@Override
	public int getPosition() {

		return mPosition;
	}

	/**
	 * @see LiveRoom#getPosition
	 */
	@Override
	public int getPosition(String APP_NAME, int timeOut) {

		Log.i("TST", "targetApp =" + APP_NAME + "  timeout" + timeOut);
		// HEAD_GET_INFO_FROM_APP carries the timeout as well as the body length, and the local
		// wait is 50 longer than that timeout.
		String body = String.format(SendMessage.GET_INFO_FROM_APP, APP_NAME,
				"get_position", SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD_GET_INFO_FROM_APP,
				timeOut, body.length());
		String content = head + body;
		String result = null;

		result = TcpMsg.setDataWithResult(content, timeOut + 50);

		// Returns -1 when there is no status text, when the text is "null" or empty, or when it is
		// not a number; a null reply reaches parseInt and is caught, giving -1.
		result = phaseResponseStatus(result);
		int realResult = -1;

		Log.i("TST", "result =" + result);

		if (!"null".equalsIgnoreCase(result) && !"".equals(result)) {
			try {
				realResult = Integer.parseInt(result);

			} catch (Exception e) {
			}
		}

		return realResult;
	}

	/**
	 * @see LiveRoom#getUrl
	 */
	@Override
	public String getUrl(String APP_NAME, int timeOut) {

		// Returns the status text, or null if the reply has none.
		Log.i("TST", "targetApp =" + APP_NAME + "  timeout" + timeOut);
		String body = String.format(SendMessage.GET_INFO_FROM_APP, APP_NAME,
				"get_url", SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD_GET_INFO_FROM_APP,
				timeOut, body.length());
		String content = head + body;
		String result = null;

		result = TcpMsg.setDataWithResult(content, timeOut + 50);

		Log.i("TST", "result =" + result);

		return phaseResponseStatus(result);
	}

	/**
	 * @see LiveRoom#getAppVersion
	 */
	@Override
	public String getAppVersion(String APP_NAME, int timeOut) {

		Log.i("TST", "targetApp =" + APP_NAME + "  timeout" + timeOut);
		String body = String.format(SendMessage.GET_INFO_FROM_APP, APP_NAME,
				"get_version", SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD_GET_INFO_FROM_APP,
				timeOut, body.length());
		String content = head + body;
		String result = null;

		result = TcpMsg.setDataWithResult(content, timeOut + 50);

		Log.i("TST", "result =" + result);

		return phaseResponseStatus(result);

	}

	/**
	 * @see LiveRoom#getInfoFromApp
	 */
	@Override
	public String getInfoFromApp(String APP_NAME, String action,
			boolean isNotRemind, int timeOut) {

		// Same request shape as getPosition, with the caller's action word in the body and the raw
		// status text returned.
		Log.i("TST", "targetApp =" + APP_NAME + "  info =" + action
				+ "  timeout" + timeOut);
		String body = String.format(SendMessage.GET_INFO_FROM_APP, APP_NAME,
				action, SendMessage.getSeq());
		String head = String.format(SendMessage.HEAD_GET_INFO_FROM_APP,
				timeOut, body.length());
		String content = head + body;
		String result = null;

		result = TcpMsg.setDataWithResult(content, timeOut + 50);

		Log.i("TST", "result =" + result);

		return phaseResponseStatus(result);

	}

	/**
	 * @see LiveRoom#getInfoFromApp
	 */
	@Override
	public String getInfoFromApp(String APP_NAME, String action, int timeOut) {

		// With three arguments this delegates to the public four-argument form; the two-argument
		// private helper further down is a different request.
		return getInfoFromApp(APP_NAME, action, false, timeOut);

	}

	/**
	 * @see LiveRoom#startApp
	 */
	@Override
	public void startApp(String APP_NAME) {

		// A name that is null, empty or without a dot is dropped silently; "a.b" is sent, and the
		// message has no HEAD prefix.
		if (APP_NAME == null || "".equalsIgnoreCase(APP_NAME)) {
			return;
		}

		if (!APP_NAME.contains(".")) {
			return;
		}

		TcpMsg.setData(String.format(SendMessage.STRAT_APP, APP_NAME));

	}

	/**
	 * @see LiveRoom#setVolume
	 */
	@Override
	public void setVolume(int volume) {

		// Clamped to 0..100 before sending, e.g. 150 becomes 100 and -3 becomes 0.
		if (volume < 0) {
			volume = 0;
		}
		if (volume > 100) {
			volume = 100;
		}

		TcpMsg.setData(String.format(SendMessage.SET_VOLUME, volume));

	}

	/**
	 * @see LiveRoom#getVolume
	 */
	@Override
	public int getVolume() {

		// A null reply turns into the text "null", has no volume line, and gives 0.
		String result = TcpMsg.setDataWithResult(SendMessage.GET_VOLUME, 1000);
		result = result + "\n";

		Log.i(TAG, "result =" + result);

		String[] newLine = result.split("\n");
		int volume = 0;
		for (int i = 0; i < newLine.length; i++) {
			// There is no break, so the last line starting with "volume" wins; its number follows
			// "volume:", and the result is clamped to 0..100.
			if (newLine[i].startsWith("volume")) {
				volume = Integer.parseInt(newLine[i].substring("volume:"
						.length()).trim());
			}

		}

		if (volume < 0) {
			volume = 0;
		}
		if (volume > 100) {
			volume = 100;
		}

		return volume;
	}

	/**
	 * @see LiveRoom#getTextInfo
	 * 
	 */
	@Override
	public String getTextInfo() {
		// Takes the first line starting with "text" and drops its first six characters ("text: ");
		// with no such line, or a null reply, it returns an empty string.
		String result = TcpMsg.setDataWithResult(SendMessage.GET_TEXT, 3000);
		result = result + "\n";
		Log.i(TAG, "result =" + result);
		String text = "";
		String[] newLine = result.split("\n");
		for (int i = 0; i < newLine.length; i++) {
			if (newLine[i].startsWith("text")) {
				text = newLine[i].substring("text: ".length());
				break;
			}
		}
		return text;
	}

	/**
	 * the function will install Apk to the server
	 * 
	 * @param byte[] apkData The content of APK
	 * @param int length of apkData
	 * 
	 * @param String stage : "begin": begin part of apkData, "middle" : middle
	 *        part of apkData and "end" end part of apkData "full" full content
	 *        of APK
	 * 
	 * @return true if everything is all right
	 * 
	 */
	@Override
	public boolean installApk(byte[] apkData, int length, String stage) {
		// Accepts chunks of 0 to 4000 bytes; the stage is lower-cased and trimmed, so " Begin "
		// passes as "begin".
		boolean isOK = false;

		if (apkData == null || length < 0 || length > 4000 || stage == null) {
			return isOK;
		}

		stage = stage.toLowerCase().trim();

		// begin/middle/end/full
		if (!"begin".equalsIgnoreCase(stage)
				&& !"middle".equalsIgnoreCase(stage)
				&& !"end".equalsIgnoreCase(stage)
				&& !"full".equalsIgnoreCase(stage)) {

			return isOK;
		}

		String head = String.format(SendMessage.PUT_APK, stage, length);
		// A zero-length chunk sends only the head.
		if (length == 0) {
			apkData = null;
		}
		String result = TcpMsg.setBinaryDataWithResult(head.getBytes(),
				apkData, 1000);
		Log.i("tst", "result =" + result);

		// Success means the reply begins with "HTTP/1.1 200 OK"; a null reply gives false.
		if (result != null && result.startsWith("HTTP/1.1 200 OK")) {
			isOK = true;
		}

		return isOK;

	}

	/**
	 * Scans for the first line starting with "<status>" and returns the text before "</status>";
	 * null if there is no reply or no such line.
	 */
	private String phaseResponseStatus(String reponse) {
		String text = null;
		if (reponse == null) {
			return text;
		}
		String[] newLine = reponse.split("\n");
		for (int i = 0; i < newLine.length; i++) {
			if ("".equalsIgnoreCase(newLine[i])) {
				continue;
			}
			if (newLine[i] == null) {
				continue;
			}
			if (newLine[i].startsWith("<status>")) {

				int len = newLine[i].length();
				int endIndex = newLine[i].indexOf("</status>");

				Log.i("TST", "Find line=" + newLine[i] + " len=" + len
						+ " endIndex=" + endIndex);

				// The length test needs at least one character between the tags when the closing
				// tag ends the line: "<status>42</status>" (19 chars) gives "42", and
				// "<status></status>" (17) gives null.
				if (len >= 18 && endIndex > 0) {
					text = newLine[i].substring("<status>".length(), endIndex);
				}

				break;
			}
		}

		return text;
	}

	/**
	 * Each round sends a broadcast query from a socket bound to the local port and collects
	 * answers on that socket; the device list is cleared once per run, so entries from earlier
	 * rounds count toward success.
	 */
	class DiscoverByBroadCast extends Thread {

		int port = Constants.getLocalPort();
		InetAddress iaddress = null;
		MulticastSocket socket = null;
		DatagramSocket sendDatagramSocket = null;

		private boolean isStartFlag = false;
		/**
		 * set stores the round count, which each pass through the outer loop decrements.
		 */
		private int finishTime = -1; // -1 infinite times; other times

		public void set(boolean isStart, int times) {
			isStartFlag = isStart;
			finishTime = times;
		}

		/*
		 * address like 192.168.1.1 ,192.168.1.0 and 192.x0.x1.x2 etc.
		 */
		private void pingGateWay() {
			try {
				String tempIp = getMyIP();
				int end = tempIp.lastIndexOf(".");
				int end2 = tempIp.substring(0, end).lastIndexOf(".");
				String GateWayIp1 = tempIp.substring(0, end) + ".1";
				String GateWayIp2 = tempIp.substring(0, end2) + ".1.1";
				InetAddress iaddress1 = InetAddress.getByName(GateWayIp1);
				InetAddress iaddress2 = InetAddress.getByName(GateWayIp2);
				byte[] data = "ping".getBytes();
				DatagramSocket pingDatagramSocket = new DatagramSocket();

				DatagramPacket packet1 = new DatagramPacket(data, data.length,
						iaddress1, 8080);
				DatagramPacket packet2 = new DatagramPacket(data, data.length,
						iaddress2, 8080);
				pingDatagramSocket.send(packet1);
				pingDatagramSocket.send(packet2);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

			// Cleared only at the start of the run, not at each round.
			synchronized (mDeviceInfoLock) {

				mDeviceInfo.clear();
			}

			while (isStartFlag && (finishTime == -1 || finishTime > 0)) {
				finishTime--;

				try {

					// The previous round's socket is closed before this round binds the same local
					// port again.
					if (sendDatagramSocket != null) {
						sendDatagramSocket.close();
					}

					iaddress = InetAddress.getByName(Constants.getBroadcastAddress());
					byte[] data = "Huawei Remote Query: where is Huawei Remote Server?\n"
							.getBytes();

					// If binding fails, the socket may be null; the receive below then throws and
					// ends the round through the catch.
					sendDatagramSocket = new DatagramSocket(port);
					sendDatagramSocket.setBroadcast(true);

					DatagramPacket packet = new DatagramPacket(data,
							data.length, iaddress, Constants.getQueryPort());
					sendDatagramSocket.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A round ends when the gap between the last two packets reaches 2000. Example:
				// answers at 0, 500 and 2600 give gaps of 500 and then 2100, so parsing starts at
				// the third. Any packet moves the clock, though only answers count toward
				// stopping.
				long firstPacketReceiveTime = 0;
				long lastPacketReceiveTime = 0;
				// At most 10 answers are kept; extra answers still move the timestamps.
				String[] receiveDataString = new String[10]; // maximum 10
																// response
																// packets
				int responseNum = 0;

				boolean needDetect = true;
				while (needDetect) {
					try {

						// A 1024-byte buffer; DatagramPacket drops anything past it.
						byte[] inbuf = new byte[1024];
						java.net.DatagramPacket inpacket = new java.net.DatagramPacket(
								inbuf, inbuf.length);
						// Each wait is limited to 3000 ms; the timeout exception lands in the
						// catch below, which parses whatever was gathered and reports the result.
						sendDatagramSocket.setSoTimeout(3000);
						sendDatagramSocket.receive(inpacket);

						if (firstPacketReceiveTime < 1) {
							firstPacketReceiveTime = SystemClock
									.elapsedRealtime();
							lastPacketReceiveTime = SystemClock
									.elapsedRealtime();
						} else {
							firstPacketReceiveTime = lastPacketReceiveTime;
							lastPacketReceiveTime = SystemClock
									.elapsedRealtime();
						}

						if (inpacket.getLength() > 0) {

							String tempReceiveDataString = new String(inpacket
									.getData(), 0, inpacket.getLength());

							// Only datagrams starting with the answer prefix are stored.
							if (tempReceiveDataString != null
									&& tempReceiveDataString
											.startsWith("Huawei Remote Answer")) {

								if (responseNum < receiveDataString.length) {
									receiveDataString[responseNum] = tempReceiveDataString;
									responseNum++;
								}

								if ((lastPacketReceiveTime - firstPacketReceiveTime) >= 2000) {
									analyseBroadcastResponse(receiveDataString,
											responseNum);

									// Success is judged on the whole list, so devices from earlier
									// rounds of this run count.
									if (mDeviceInfo.size() >= 1) {
										if (mHandler != null) {
											mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
										}
									} else if (mDeviceInfo.size() < 1) {
										if (mHandler != null) {
											mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
										}
									}
									needDetect = false;
								}
							}
						}

					} catch (Exception e) {

						// Reached on a timeout or any other failure, and it ends the round just
						// like the 2000 gap does.
						e.printStackTrace();
						analyseBroadcastResponse(receiveDataString, responseNum);

						if (mDeviceInfo.size() >= 1) {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
							}

						} else if (mDeviceInfo.size() < 1) {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(MSG_DISCOVER_FAILURE);
							}
						}
						needDetect = false;
					}
				}
			}

		}

	}

	/**
	 * Each round lists one mDNS service type for 3000 and adds every result without deduplication;
	 * if a round finds nothing, or JmDNS fails, it switches to the broadcast search and stops.
	 */
	class DiscoverByMDNS extends Thread {

		private boolean isStartFlag = false;
		private int finishTime = -1; // -1 infinite times; other times
		private long idleTime = 1000;

		public void set(boolean isStart, int times) {
			finishTime = times;
			isStartFlag = isStart;
		}

		@Override
		public void run() {

			// Runs only while the count is positive, so the default count of 1 gives a single
			// query.
			while (isStartFlag && (finishTime > 0)) {
				finishTime--;
				// Each round starts from an empty list, so only that round's services are
				// reported.
				mDeviceInfo.clear();
				ServiceInfo[] infos = (ServiceInfo[]) null;
				JmDNS jmdns = null;
				try {
					// JmDNS is bound to the address chosen by getMyIP.
					jmdns = JmDNS.create(InetAddress.getByName(getMyIP()));

					String serviceType = "_huawei._remotecontrol._tcp.local.";

					int timeout = 3000; // 3 seconds
					infos = jmdns.list(serviceType, timeout);
					jmdns.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

				// Null (after an IOException) and an empty result both take the fallback branch.
				if (infos != null && infos.length > 0) {
					for (int j = 0; j < infos.length; j++) {
						DeviceInfo tempDeviceInfo = new DeviceInfo();
						String tempName = infos[j].getName();
						infos[j].getPropertyBytes("Feature");
						tempDeviceInfo.setName(tempName);
						tempDeviceInfo.setPort(infos[j].getPort());
						tempDeviceInfo.setIp(infos[j].getHostAddress());
						tempDeviceInfo.setReceivedTime(SystemClock
								.elapsedRealtime());
						tempDeviceInfo.setFeature(infos[j]
								.getPropertyString("feature"));
						tempDeviceInfo.setVersion(infos[j]
								.getPropertyString("version"));

						mDeviceInfo.add(tempDeviceInfo);

					}

					// Success is reported here only; the empty case leaves reporting to the
					// broadcast search.
					if (mDeviceInfo.size() >= 1) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_DISCOVER_SUCCESS);
						}
					}

				} else {
					// fall back to the broadcast search when mDNS finds nothing
					searchDevicesByBroadcast();
					// The break ends the remaining mDNS rounds, and the broadcast search runs one
					// default round.
					break;
				}
			}
		}
	}

	@Override
	public void sendVoiceControl(String voiceControl, String pathOfPara) {

		// These wrappers each fix an app identifier and pass it to sendInfoToApp or
		// getInfoFromApp.
		sendInfoToApp("huawei.vihome.voice_control", voiceControl, pathOfPara);

	}

	@Override
	public void sendInfoToIPTV(String oper, String parameter) {

		sendInfoToApp("huawei.vihome.iptv", oper, parameter);

	}

	@Override
	public String getInfoFromIPTV(String oper) {

		return getInfoFromApp("huawei.vihome.iptv", oper);

	}

	@Override
	public void sendInfoToOTT(String oper, String parameter) {

		sendInfoToApp("huawei.vihome.ott", oper, parameter);

	}

	@Override
	public String getInfoFromOTT(String oper) {

		return getInfoFromApp("huawei.vihome.ott", oper);

	}

	@Override
	public void sendInfoToGame(String oper, String parameter) {

		sendInfoToApp("huawei.vihome.game", oper, parameter);

	}

	@Override
	public String getInfoFromGame(String oper) {

		return getInfoFromApp("huawei.vihome.game", oper);

	}

	/**
	 * A blank app makes the call return with nothing sent; the other values are checked next.
	 */
	private void sendInfoToApp(String app, String oper, String parameter) {

		if (app == null || "".equalsIgnoreCase(app.trim())) {
			return;
		}

		// Blank operation or parameter values are replaced with "undefine", and their newlines are
		// removed before formatting.
		if (oper == null || "".equalsIgnoreCase(oper.trim())) {
			oper = "undefine";
		}

		if (parameter == null || "".equalsIgnoreCase(parameter.trim())) {
			parameter = "undefine";
		}

		// remove "\n"
		oper = stripString(oper, "\n");
		parameter = stripString(parameter, "\n");

		String content = String
				.format(SendMessage.POST_APP_CONTROL, app, oper, parameter);

		// Blocks for the reply with a limit of 3000.
		String result = TcpMsg.setDataWithResult(content, 3000);
		result = result + "\n";

	}

	/**
	 * Returns null for a blank app; otherwise it sends the request and returns the info line's
	 * text, or "" if there is none.
	 */
	private String getInfoFromApp(String app, String oper) {

		if (app == null || "".equalsIgnoreCase(app.trim())) {
			return null;
		}

		if (oper == null || "".equalsIgnoreCase(oper.trim())) {
			oper = "undefine";
		}

		// remove "\n"
		oper = stripString(oper, "\n");

		// The request uses no HEAD prefix, and the reply is split into lines as in getTextInfo.
		String result = TcpMsg.setDataWithResult(String.format(SendMessage.GET_APP_INFO, app, oper), 3000);
		result = result + "\n";
		Log.i(TAG, "result =" + result);
		String text = "";
		String[] newLine = result.split("\n");
		for (int i = 0; i < newLine.length; i++) {
			// The match is on "info:", and then six characters ("info: ") are removed, so "info:
			// ready" gives "ready".
			if (newLine[i].startsWith("info:")) {
				text = newLine[i].substring("info: ".length());
				break;
			}
		}

		return text;
	}

	/**
	 * Null or empty input gives ""; otherwise every occurrence is removed, e.g. "a\nb" becomes
	 * "ab".
	 */
	private String stripString(String oldString, String string) {

		if (oldString == null || "".equalsIgnoreCase(oldString)) {
			return "";
		}

		return oldString.replace(string, "");
	}

}
