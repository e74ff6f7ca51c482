package com.huawei.remote.liveroom.impl.util;

import java.util.Locale;

/**
 * Values the remote-control code shares: the phone's language tag, and the addresses and ports
 * of the set-top-box protocol. Each address or port is a setting (a Java system property) whose
 * default is the value the protocol fixes, so a test or a start script can point the app at a
 * box stand-in on loopback.
 */
public class Constants {
	/** Where the discovery query goes (default: the limited broadcast address). */
	public static final String PROP_BROADCAST_ADDRESS = "remote.broadcast.address";
	/** The box's discovery port the query goes to (default 8081). */
	public static final String PROP_QUERY_PORT = "remote.query.port";
	/** The phone's own port: discovery answers come back to it over UDP, and the box connects
	 * to it over TCP for the box -> phone channel (default 8080). */
	public static final String PROP_LOCAL_PORT = "remote.local.port";
	/** The phone address announced to the box and bound by the box -> phone channel (default:
	 * found from the network interfaces). */
	public static final String PROP_LOCAL_ADDRESS = "remote.local.address";
	/** The box's UDP port for sensor data (default 8084). */
	public static final String PROP_SENSOR_PORT = "remote.sensor.port";
	/** The box's TCP port sending the mirrored screen (default 9020). */
	public static final String PROP_MIRROR_STREAM_PORT = "remote.mirror.stream.port";
	/** The phone's UDP port for the mirror control messages (default 9030). */
	public static final String PROP_MIRROR_CONTROL_PORT = "remote.mirror.control.port";
	/** The address the mirror control receiver binds (default: every local address). */
	public static final String PROP_MIRROR_CONTROL_ADDRESS = "remote.mirror.control.address";

	public static final String DEFAULT_BROADCAST_ADDRESS = "255.255.255.255";
	public static final int DEFAULT_QUERY_PORT = 8081;
	public static final int DEFAULT_LOCAL_PORT = 8080;
	public static final int DEFAULT_SENSOR_PORT = 8084;
	public static final int DEFAULT_MIRROR_STREAM_PORT = 9020;
	public static final int DEFAULT_MIRROR_CONTROL_PORT = 9030;
	public static final String DEFAULT_MIRROR_CONTROL_ADDRESS = "0.0.0.0";

	/**
	 * The default locale as a language tag such as "zh-CN" or "en-US"; just the language when the
	 * locale names no country.
	 */
	public static String getLocaleLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		if (country == null || country.length() == 0) {
			return language;
		}
		return language + "-" + country;
	}

	public static String getString(String key, String defaultValue) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return value.trim();
	}

	public static int getInt(String key, int defaultValue) {
		String value = System.getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String getBroadcastAddress() {
		return getString(PROP_BROADCAST_ADDRESS, DEFAULT_BROADCAST_ADDRESS);
	}

	public static int getQueryPort() {
		return getInt(PROP_QUERY_PORT, DEFAULT_QUERY_PORT);
	}

	public static int getLocalPort() {
		return getInt(PROP_LOCAL_PORT, DEFAULT_LOCAL_PORT);
	}

	/** Null when not set: the address is then found from the network interfaces. */
	public static String getLocalAddress() {
		return getString(PROP_LOCAL_ADDRESS, null);
	}

	public static int getSensorPort() {
		return getInt(PROP_SENSOR_PORT, DEFAULT_SENSOR_PORT);
	}

	public static int getMirrorStreamPort() {
		return getInt(PROP_MIRROR_STREAM_PORT, DEFAULT_MIRROR_STREAM_PORT);
	}

	public static int getMirrorControlPort() {
		return getInt(PROP_MIRROR_CONTROL_PORT, DEFAULT_MIRROR_CONTROL_PORT);
	}

	public static String getMirrorControlAddress() {
		return getString(PROP_MIRROR_CONTROL_ADDRESS, DEFAULT_MIRROR_CONTROL_ADDRESS);
	}
}
