/*
 * Keeps one process-wide list of discovered devices, shared by every instance through a static
 * field. Adding a device either refreshes the received time of a matching entry or appends the
 * device. A new device whose name is already in the list is renamed to name[ip] before it is
 * appended. Lookups return the first entry that matches by name, by IP, or by both.
 */
package com.huawei.remote.liveroom;

import android.os.SystemClock;

import java.util.ArrayList;

public class DeviceInfoList {
	/**
	 * Static, so every DeviceInfoList instance reads and writes the same list.
	 */
	private static ArrayList<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();

	public synchronized void add(DeviceInfo deviceInfo) {
		String tempName = deviceInfo.getName();
		String tempIp = deviceInfo.getIp();

		// An earlier duplicate may have been stored under its renamed form. So if the plain name
		// and IP find no entry, the lookup tries again with name[ip]. For example, device TV at IP
		// A then matches a stored TV[A].
		int tempIndex = getIndex(tempName, tempIp);
		if (tempIndex < 0) {
			tempIndex = getIndex(tempName + "[" + tempIp + "]", tempIp);
		}
		if (tempIndex > -1) {
			// The stored entry is kept and the new object is dropped; only the timestamp is
			// refreshed.
			mDeviceInfoList.get(tempIndex).setReceivedTime(
					SystemClock.elapsedRealtime());

		} else {
			// The name is taken by an entry with a different IP, so the IP is added as a suffix:
			// TV at IP B becomes TV[B].
			if (hasSameNameInDeviceInfo(tempName)) {
				deviceInfo.setName(tempName + "[" + deviceInfo.getIp() + "]");
			}
			mDeviceInfoList.add(deviceInfo);
		}

	}

	public synchronized void clear() {
		mDeviceInfoList.clear();
	}

	public synchronized ArrayList<DeviceInfo> getDeviceList() {
		// Returns the list field itself, so callers see later changes, and any iteration they do
		// happens outside this lock.
		return mDeviceInfoList;
	}

	public synchronized int size() {
		return mDeviceInfoList.size();
	}

	public synchronized DeviceInfo get(int which) {
		return mDeviceInfoList.get(which);
	}

	private static synchronized boolean hasSameNameInDeviceInfo(String checkname) {
		boolean haveSameName = false;
		if (checkname != null) {
			for (int i = 0; i < mDeviceInfoList.size(); i++) {
				if (checkname.equals(mDeviceInfoList.get(i).getName())) {
					haveSameName = true;
					break;
				}
			}
		}
		return haveSameName;
	}

	private static synchronized int getIndexByName(String checkname) {
		int index = -1;
		if (checkname != null) {
			for (int i = 0; i < mDeviceInfoList.size(); i++) {
				if (checkname.equals(mDeviceInfoList.get(i).getName())) {
					index = i;

					break;
				}
			}
		}
		return index;
	}

	private static synchronized int getIndexByIp(String checkip) {
		int index = -1;
		if (checkip != null) {
			for (int i = 0; i < mDeviceInfoList.size(); i++) {
				if (checkip.equals(mDeviceInfoList.get(i).getIp())) {
					index = i;

					break;
				}
			}
		}
		return index;
	}

	private static synchronized int getIndex(String checkname, String checkip) {
		int index = -1;
		// Both name and IP must be non-null; otherwise the result is -1.
		if (checkname != null && checkip != null) {
			for (int i = 0; i < mDeviceInfoList.size(); i++) {
				if (checkname.equals(mDeviceInfoList.get(i).getName())
						&& checkip.equals(mDeviceInfoList.get(i).getIp())) {
					index = i;

					break;
				}
			}
		}
		return index;
	}

	public synchronized String getDeviceInfo(String serverIP) {
		String tempStr = "";
		int index = getIndexByIp(serverIP);
		if (index > -1) {
			DeviceInfo tempDevice = mDeviceInfoList.get(index);
			// The result reads name:ip/port Feture:feature for the first entry with this IP. It is
			// an empty string when no entry matches.
			tempStr = tempDevice.getName() + ":" + tempDevice.getIp() + "/"
					+ tempDevice.getPort() + " Feture:"
					+ tempDevice.getFeature();
		}
		return tempStr;
	}

}
