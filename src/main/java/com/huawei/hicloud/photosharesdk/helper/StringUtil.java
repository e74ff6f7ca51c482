/*
 * Static string helpers: a blank test, a prefix replacement, an MD5 digest rendered as hex through
 * byte2hex, and a token splitter. split2 hands its work to splitWorker with no token limit and
 * with empty tokens dropped, so runs of adjacent separators never produce empty entries.
 */
package com.huawei.hicloud.photosharesdk.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public class StringUtil {
    public static boolean isBlankString(String str) {
        // Null input counts as blank. So does whitespace-only input, because trim() strips leading
        // and trailing characters at or below a space.
        if (str == null || str.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces oldstr only when it is a prefix of oldbyte, never elsewhere. For example,
     * replace("ab", "X", "abcab") gives "Xcab". Any null argument, or an oldstr longer than
     * oldbyte, returns oldbyte unchanged.
     */
    public static String replace(String oldstr, String newstr, String oldbyte) {
        if (newstr == null || oldstr == null || oldbyte == null) {
            return oldbyte;
        }
        int lenc = oldbyte.length();
        int lenb = oldstr.length();
        if (lenb > lenc) {
            return oldbyte;
        }
        String b = oldbyte.substring(0, lenb);
        if (b.equals(oldstr)) {
            return (new StringBuilder(String.valueOf(newstr))).append(oldbyte.substring(lenb)).toString();
        }
        return oldbyte;
    }

    public static String MD5(String myinfo) {
        byte digesta[] = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII input
            // depends on that charset.
            alga.update(myinfo.getBytes());
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            System.out.println("\u975E\u6CD5\u6458\u8981\u7B97\u6CD5");
        }
        return byte2hex(digesta);
    }

    public static String byte2hex(byte[] b) {
        String hs = "";
        byte bytes[];
        int length = (bytes = b).length;
        for (int i = 0; i < length; i++) {
            int x = bytes[i];
            // Masking with 0xff maps a negative byte into 0–255, so -1 becomes "ff" rather than
            // "ffffffff". A single-digit result gets a leading zero, so each byte yields exactly
            // two lowercase hex characters.
            String stmp = Integer.toHexString(x & 0xff);
            if (stmp.length() == 1) {
                hs = (new StringBuilder(String.valueOf(hs))).append("0").append(stmp).toString();
            } else {
                hs = (new StringBuilder(String.valueOf(hs))).append(stmp).toString();
            }
        }

        return hs;
    }

    /**
     * A null separator splits only on carriage return, newline and tab, not on spaces. A
     * one-character separator is matched directly, and a longer one as a whole substring. For
     * example, split2("a,,b", ",") gives ["a", "b"].
     */
    public static String[] split2(String str, String seperatorChars) {
        return splitWorker(str, seperatorChars, -1, false);
    }

    /**
     * match records that non-separator characters were seen since the last separator, and a
     * separator emits a token only then. This drops empty tokens unless preserveAllTokens is set.
     * Reaching max tokens jumps i to len, so the last token takes the rest of the string. Null
     * input gives null, and empty input gives a one-element array holding "".
     */
    private static String[] splitWorker(String str, String seperatorChars, int max, boolean preserveAllTokens) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return new String[]{
                    ""
            };
        }
        Vector list = new Vector();
        int tokenCount = 1;
        int i = 0;
        int start = 0;
        boolean match = false;
        boolean lastMatch = false;
        if (seperatorChars == null) {
            for (; i < len; i++) {
                if (str.charAt(i) == '\r' || str.charAt(i) == '\n' || str.charAt(i) == '\t') {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (tokenCount++ == max) {
                            i = len;
                            lastMatch = false;
                        }
                        list.addElement(str.substring(start, i));
                        match = false;
                    }
                    start = i + 1;
                } else {
                    lastMatch = false;
                    match = true;
                }
            }

        } else
        if (seperatorChars.length() == 1) {
            char sep = seperatorChars.charAt(0);
            for (; i < len; i++) {
                if (str.charAt(i) == sep) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (tokenCount++ == max) {
                            i = len;
                            lastMatch = false;
                        }
                        list.addElement(str.substring(start, i));
                        match = false;
                    }
                    start = i + 1;
                } else {
                    lastMatch = false;
                    match = true;
                }
            }

        } else {
            for (; i < len;) {
                int sepMatchEnd;
                // sepMatchEnd is clamped to len so substring never runs past the end; a tail
                // shorter than the separator simply fails the equals test.
                if (i + seperatorChars.length() < len) {
                    sepMatchEnd = i + seperatorChars.length();
                } else {
                    sepMatchEnd = len;
                }
                // indexOf on the current character is a cheap filter before the full separator
                // comparison.
                if (seperatorChars.indexOf(str.charAt(i)) >= 0 && seperatorChars.equals(str.substring(i, sepMatchEnd))) {
                    if (match || preserveAllTokens) {
                        lastMatch = true;
                        if (tokenCount++ == max) {
                            i = len;
                            lastMatch = false;
                        }
                        list.addElement(str.substring(start, i));
                        match = false;
                    }
                    // After a match, i jumps past the whole separator, so overlapping occurrences
                    // are not matched again.
                    start = i + seperatorChars.length();
                    i = start;
                } else {
                    lastMatch = false;
                    match = true;
                    i++;
                }
            }

        }
        // Adds the token after the last separator. With preserveAllTokens, a trailing separator
        // also adds an empty final token, because start then equals len.
        if (match || preserveAllTokens && lastMatch) {
            list.addElement(str.substring(start, i));
        }
        String str2[] = new String[list.size()];
        list.copyInto(str2);
        return str2;
    }
}
