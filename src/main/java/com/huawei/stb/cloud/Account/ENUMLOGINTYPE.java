/*
 * Two login modes with integer codes, automatic as 1 and manual as 0. valueOf(int) maps a code
 * back to its constant through instanceMap, and a code with no entry gives null.
 */
package com.huawei.stb.cloud.Account;

import com.huawei.stb.cloud.Util.FormatterUtil;
import com.huawei.stb.cloud.Util.IntEnum;

import java.util.Map;

public enum ENUMLOGINTYPE implements IntEnum{
	
	
	/**
	 * 自动登录
	 */
	LOGINTYPE_AUTO
	{
		public int toInt()
        {
            return 1;
        }
	},
	
	/**
	 * 手工登录
	 */
	LOGINTYPE_MANUAL
	{
		public int toInt()
        {
            return 0;
        }
	};
	
	private static Map<Integer, ENUMLOGINTYPE> instanceMap = FormatterUtil.map(ENUMLOGINTYPE.class);
	
	public static ENUMLOGINTYPE valueOf(int i)
    {
        return instanceMap.get(i);
    }
}
