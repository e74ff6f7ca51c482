/*
 * Joins strings with a space after each one, so [a, b] gives "a b ". A null list gives null and an
 * empty list gives an empty string.
 */
package com.huawei.ott.tj.util;

import java.util.List;

public class ListFormatter {
    public static String format(List<String> contents) {
        String formatResult = null;

        if (contents != null) {
            StringBuilder sb = new StringBuilder();
            for (String string : contents) {
                sb.append(string).append(" ");
            }
            formatResult = sb.toString();
        }

        return formatResult;
    }
}
