/*
 * Lets an implementing type, such as an enum, expose an int code through toInt.
 */
package com.huawei.stb.cloud.Util;

public interface IntEnum {
	public int toInt();
}
