package com.huawei.remote.liveroom;

/**
 * One set-top box found on the network: what its discovery answer named (name, IP, control port,
 * feature and version) and when that answer was last received.
 */
public class DeviceInfo {
	private String name = null;
	private String ip = null;
	private int port = 0;
	private String feature = null;
	private String version = null;
	private long receivedTime = 0;

	public DeviceInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}

	/**
	 * A decimal id for list adapters: the IPv4 address read as one unsigned 32-bit number, times
	 * 65536, plus the port. Two boxes differ in it whenever their address or port differ; a box
	 * without a dotted IPv4 address gets "0" plus its port.
	 */
	public String getDeviceId() {
		long address = 0;
		if (ip != null) {
			String[] parts = ip.trim().split("\\.");
			if (parts.length == 4) {
				try {
					for (String part : parts) {
						int value = Integer.parseInt(part);
						if (value < 0 || value > 255) {
							address = 0;
							break;
						}
						address = (address << 8) | value;
					}
				} catch (NumberFormatException e) {
					address = 0;
				}
			}
		}
		return String.valueOf(address * 65536L + (port & 0xFFFF));
	}

	@Override
	public String toString() {
		return name + ":" + ip + "/" + port;
	}
}
