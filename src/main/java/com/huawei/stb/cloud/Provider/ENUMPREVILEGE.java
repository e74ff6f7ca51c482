/*
 * Four ordered privilege levels, UNKNOWN through HIGHT.
 */
package com.huawei.stb.cloud.Provider;

public enum ENUMPREVILEGE {
	UNKNOWN,
	LOW,
	MIDDIE,
	HIGHT
}
