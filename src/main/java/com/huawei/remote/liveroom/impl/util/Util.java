package com.huawei.remote.liveroom.impl.util;

import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the requests the box sends back over the phone's own TCP channel
 * (ReserveChannelDetectServer) and turns them into handler messages.
 */
public class Util {
	private static final String TAG = "LiveRoomUtil";

	/** Command with which the box asks the phone to open its text input. */
	public static final String CMD_SHOW_SOFT_KEYBOARD = "ShowSoftKeyboard";

	/** Same value as LiveRoom.MSG_SHOW_SOFT_KEYBOARD. */
	private static final int MSG_SHOW_SOFT_KEYBOARD = 12;

	/**
	 * Parses one request body, {@code <request><cmd>..</cmd><param>..</param><seq>n</seq></request>}.
	 * ShowSoftKeyboard sends message 12 to the handler, with the text inside param (the box's
	 * current input text, may be empty) as obj. Other commands and unreadable bodies are logged and
	 * dropped.
	 */
	public static void parseCmdXML(String body, Handler handler) {
		if (body == null || handler == null) {
			return;
		}
		String cmd = null;
		StringBuilder param = new StringBuilder();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(body.trim()));
			int depthInParam = -1;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if ("cmd".equals(parser.getName())) {
						cmd = parser.nextText().trim();
					} else if ("param".equals(parser.getName())) {
						depthInParam = parser.getDepth();
					}
				} else if (event == XmlPullParser.TEXT && depthInParam > 0) {
					param.append(parser.getText());
				} else if (event == XmlPullParser.END_TAG && "param".equals(parser.getName())) {
					depthInParam = -1;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.w(TAG, "unreadable request: " + body, e);
			if (cmd == null) {
				return;
			}
		}
		if (CMD_SHOW_SOFT_KEYBOARD.equalsIgnoreCase(cmd)) {
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_SOFT_KEYBOARD, param.toString().trim()));
		} else {
			Log.i(TAG, "ignored command: " + cmd);
		}
	}
}
