/*
 * Holds a version switch and one view reference shared across the whole process.
 */
package com.huawei.remote.client.util;

import android.view.View;

public class GlobalVariables {
	//是否为通用版本开关。
	public static final boolean	GENERAL_VERSION = true;
	
	public static View floating_view = null;
}
