/*
 * Parses decimal integers leniently: empty, malformed, overflowing or negative input maps to a
 * fixed fallback instead of throwing.
 */
package com.huawei.ott.tj.util;

public class NumberUtils {
    /**
     * The fallback is 0, so "42" gives 42 while "-3" and "4x" give 0.
     */
    public static int parseNonNagativeInt(String numStr) {
        int num = 0;

        if (StringUtils.isEmpty(numStr)) {
            return num;
        }

        try {
            num = Integer.parseInt(numStr);
        } catch (Exception e) {
            num = 0;
        }

        if (num < 0) {
            num = 0;
        }

        return num;
    }
    
    /**
     * The fallback is -1. Because valid results are never negative, callers can tell bad input
     * apart from a real 0.
     */
    public static int parseNonNagativeInt2(String numStr) {
        int num = -1;

        if (StringUtils.isEmpty(numStr)) {
            return num;
        }

        try {
            num = Integer.parseInt(numStr);
        } catch (Exception e) {
            num = -1;
        }

        if (num < 0) {
            num = -1;
        }

        return num;
    }
}
