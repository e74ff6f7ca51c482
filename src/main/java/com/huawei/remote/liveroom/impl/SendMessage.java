/*
 * Holds the text templates that callers fill with String.format to build requests, plus a counter
 * for sequence numbers. HEAD and HEAD_GET_INFO_FROM_APP are POST headers whose Content-Length is
 * filled with the length of an XML body built from the request templates. Every XML template ends
 * with a seq element meant for a value from getSeq(). The other templates are complete header-only
 * requests carrying Content-Length 0. Lines end in "\n", except in PUT_APK.
 */
package com.huawei.remote.liveroom.impl;

public class SendMessage {
	
	private static int seq = 0;
	
	/**
	 * Pre-increments a static counter shared by every caller, so the first call returns 1, then 2,
	 * 3 and so on. After Integer.MAX_VALUE it wraps to a negative value.
	 */
	public static int getSeq(){
		seq++;
		return seq;
	}
	
	/**
	 * Takes one argument, the body length. A 180-character body gives "Content-Length: 180"
	 * followed by the blank line that ends the header.
	 */
	public static String HEAD = 
			"POST /huawei-remote\n"
			+ "Content-Length: %d\n"
			+ "\n";

	/**
	 * The arguments are the App-Timeout value first, then the body length.
	 */
	public static String HEAD_GET_INFO_FROM_APP = 
			"POST /huawei-remote\n"
			+ "App-Timeout: %d\n"
			+ "Content-Length: %d\n"
			+ "\n";
	
	/**
	 * The arguments in order are the detect IP (string), the detect port (int) and the sequence
	 * number (int).
	 */
	public static String CONNECT_LIVE = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>ConnectLive</cmd>\n"
			+ "<param>\n"
			+ "<detectIP>%s</detectIP>\n"
			+ "<detectPort>%d</detectPort>\n"
			+ "</param><seq>%d</seq>\n"	
			+ "</request>\n";

	/**
	 * The extra %s sits inside param after detectPort, so the caller passes ready-made XML
	 * elements as the third argument and the sequence number as the fourth.
	 */
	public static String CONNECT_LIVE_EXTENSION = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>ConnectLive</cmd>\n"
			+ "<param>\n"
			+ "<detectIP>%s</detectIP>\n"
			+ "<detectPort>%d</detectPort>\n"
			+ "%s"
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	/**
	 * Header-only heartbeat whose single argument is the Live-Time value.
	 */
	public static String HEART_BEAT = 
			"POST /huawei-remote?cmd=heartbeat\n"
			+ "Live-Time: %d\n"
			+ "Content-Length: 0\n"
			+ "\n";
	
	/**
	 * The keycode is inserted as a string (%s), while the action is an int.
	 */
	public static String KEY_EVENT =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>KeyEvent</cmd>\n"
			+ "<param>\n"
			+ "<keycode>%s</keycode>\n"
			+ "<action>%d</action>\n"          // 0: press key down, 1:press key up
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	public static String MOUSE_EVENT =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>MouseEvent</cmd>\n"
			+ "<param>\n"
			+ "<xAxis>%d</xAxis>\n"      // move pixels
			+ "<yAxis>%d</yAxis>\n"
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	/**
	 * The arguments are the x position, the y position, the action and the sequence number.
	 */
	public static String ABS_MOUSE_EVENT =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>AbsMouseEvent</cmd>\n"
			+ "<param>\n"
			+ "<abs_xAxis>%d</abs_xAxis>\n"
			+ "<abs_yAxis>%d</abs_yAxis>\n"
			+ "<abs_action>%d</abs_action>\n"       //0: touch screen, 1: relesese hand
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	public static String WHEEL_EVENT =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>WheelEvent</cmd>\n"
			+ "<param>\n"
			+ "<xScrollAmt>%d</xScrollAmt>\n"
			+ "<yScrollAmt>%d</yScrollAmt>\n"
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	public static String SENSOR_EVENT =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>SensorEvent</cmd>\n"
			+ "<param>\n"
			+ "<xSensor>%d</xSensor>\n"      //only support interger now
			+ "<ySensor>%d</ySensor>\n"
			+ "<zSensor>%d</zSensor>\n"
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	/**
	 * The text and input mode are inserted as-is, with no XML escaping.
	 */
	public static String TEXT_EVENT =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<request>\n"
			+ "<cmd>TextEvent</cmd>\n"
			+ "<param>\n"
			+ "<text>%s</text>\n"			 // the text string input from virtual keyboard
			+ "<inputMode>%s</inputMode>\n"
			+ "</param><seq>%d</seq>\n"
			+ "</request>\n";
	
	/**
	 * The URL sits in a CDATA section, so characters such as & or < need no escaping. A URL
	 * containing "]]>" would end the section early.
	 */
	public static String SYNC_TO_SCREEN =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<request>\n"
					+ "<cmd>SyncToScreen</cmd>\n"
					+ "<param>\n"
					+ "<url><![CDATA[%s]]></url>\n"
					+ "<targetApp>%s</targetApp>\n"
					+ "<currentTime>%d</currentTime>\n"
					+ "<sessionId>%s</sessionId>\n"
					+ "</param><seq>%d</seq>\n"
					+ "</request>\n";
	
	public static String PLAY_CONTROL =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<request>\n"
					+ "<cmd>PlayControl</cmd>\n"
					+ "<param>\n"
					+ "<targetApp>%s</targetApp>\n"
					+ "<status>%s</status>\n"
					+ "<sessionId>%s</sessionId>\n"
					+ "</param><seq>%d</seq>\n"
					+ "</request>\n";
	
	/**
	 * Uses the same PlayControl cmd as PLAY_CONTROL, but carries currentTime where that one
	 * carries status.
	 */
	public static String SEEK_TO =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<request>\n"
					+ "<cmd>PlayControl</cmd>\n"
					+ "<param>\n"
					+ "<targetApp>%s</targetApp>\n"
					+ "<currentTime>%d</currentTime>\n"
					+ "<sessionId>%s</sessionId>\n"
					+ "</param><seq>%d</seq>\n"
					+ "</request>\n";
	
	/**
	 * The arguments are the target app, the info string and the sequence number.
	 */
	public static String GET_INFO_FROM_APP =
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<request>\n"
					+ "<cmd>AppControl</cmd>\n"
					+ "<param>\n"
					+ "<targetApp>%s</targetApp>\n"
					+ "<info>%s</info>\n"
					+ "</param><seq>%d</seq>\n"
					+ "</request>\n";

	/**
	 * Header-only request whose one argument fills the App-Name header.
	 */
	public static String STRAT_APP =
			"POST /huawei-remote?cmd=startapp\n"
			+ "App-Name: %s\n"
			+ "Content-Length: 0\n"
			+ "\n";
	/**
	 * Its one argument is the volume level, as an int.
	 */
	public static String SET_VOLUME =
			"POST /huawei-remote?cmd=volume\n"
			+ "Volume: %d\n"
			+ "Content-Length: 0\n"
			+ "\n";
	public static String GET_VOLUME =
			"GET /huawei-remote?cmd=volume\n"
			+ "Content-Length: 0\n"
			+ "\n";
	public static String GET_TEXT =
			"GET /huawei-remote?cmd=text\n"
			+ "Content-Length: 0\n"
			+ "\n";
	
	/**
	 * The arguments are the stage string and the byte length of the APK data that follows. Unlike
	 * the others, the last header and the blank line end in "\r\n".
	 */
	public static String PUT_APK =
			"PUT /huawei-remote?cmd=apk_install\n"
			+ "Stage: %s\n"
			+ "Content-Length: %d\r\n"
			+ "\r\n";
	
	/**
	 * The arguments fill App, Type and Info in that order.
	 */
	public static String POST_APP_CONTROL =
			"POST /huawei-remote?cmd=app_control\n"
			+ "App: %s\n"
			+ "Type: %s\n"
			+ "Info: %s\n"
			+ "Content-Length: 0\n"
			+ "\n";

	public static String GET_APP_INFO =
			"GET /huawei-remote?cmd=app_info\n"
			+ "App: %s\n"
			+ "Type: %s\n"
			+ "Content-Length: 0\n"
			+ "\n";
}
