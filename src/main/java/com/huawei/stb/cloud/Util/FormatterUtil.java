package com.huawei.stb.cloud.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the constants of an IntEnum by their integer codes.
 */
public final class FormatterUtil {
    private FormatterUtil() {
    }

    public static <E extends Enum<E> & IntEnum> Map<Integer, E> map(Class<E> type) {
        Map<Integer, E> map = new HashMap<Integer, E>();
        for (E constant : type.getEnumConstants()) {
            map.put(constant.toInt(), constant);
        }
        return map;
    }
}
