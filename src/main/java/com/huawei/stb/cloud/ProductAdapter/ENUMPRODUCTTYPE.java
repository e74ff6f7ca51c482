/*
 * Product types with fixed integer codes (HICLOUD 1001, TIANYI 1002, QQ 1003) and a reverse lookup
 * from a code to its constant.
 */
package com.huawei.stb.cloud.ProductAdapter;

import com.huawei.stb.cloud.Util.FormatterUtil;
import com.huawei.stb.cloud.Util.IntEnum;

import java.util.Map;

/**
 * 用户产品类型
 */

public enum ENUMPRODUCTTYPE implements IntEnum {
	HICLOUD {
		@Override
		public int toInt() {
			return 1001;
		}
	},
	TIANYI {
		@Override
		public int toInt() {
			return 1002;
		}
	},
	QQ {
		@Override
		public int toInt() {
			return 1003;
		}
	};

	private static Map<Integer, ENUMPRODUCTTYPE> instanceMap = FormatterUtil.map(ENUMPRODUCTTYPE.class);

	/**
	 * Looks the code up in instanceMap, which FormatterUtil.map builds from this enum class.
	 */
	public static ENUMPRODUCTTYPE valueOf(int value) {
		return instanceMap.get(value);
	}

}
