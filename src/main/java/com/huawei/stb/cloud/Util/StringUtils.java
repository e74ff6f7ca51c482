package com.huawei.stb.cloud.Util;

/**
 * 
 * <p/>
 * 类功能描述:字符串工具类</br>
 * 功能详细描述:</br>
 */
public final class StringUtils {
    /**
     * 构造函数
     */
    private StringUtils() {
    }

    /**
     * 获得 StringUtils 实例对象
     * 
     * @return 新建的 StringUtils 实例
     */
    public static StringUtils getInstance() {
        // Every call builds a new instance; all members are static, so it carries no state.
        return new StringUtils();
    }

    /**
     * 常量 EMPTY
     * */
    public static final String EMPTY = "EMPTY";

    /**
     * 判断 str 是否为空
     * 
     * @param str String 要判断的String
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        // Null and "" count as empty; " " does not.
        return (str == null || str.length() == 0);
    }

    /**
     * 判断 str 是否为空或只含空白字符
     * 
     * @param str String 要判断的String
     * @return 是否为空白
     */
    public static boolean isBlank(String str) {
        if (isEmpty(str)) {
            return true;
        } else {
            // Uses Character.isWhitespace, so tabs and newlines count as blank but a no-break
            // space does not.
            for (int index = 0; index < str.length(); index++) {
                if (!Character.isWhitespace(str.charAt(index))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 判断 str 是否不为 blank
     * 
     * @param str 要判断的String
     * @return 是否不为blank
     */
    public static boolean isNoBlank(String str) {
        return !isBlank(str);
    }

    public static String defaultIfBlank(String str, String defaultStr) {
        // Example: "  a " gives "a"; "   " or null gives defaultStr.
        return isBlank(str) ? defaultStr : str.trim();
    }

    /**
     * emptyIfBlank
     * 
     * @param str String 要判断的String
     * @return 如果为 null 则返回EMPTY ， 否则 去掉首尾空白的原字符串
     */
    public static String emptyIfBlank(String str) {
        if (str == null) {
            // Returns the word EMPTY, not an empty string. Only null maps here; an all-space
            // string comes back as "".
            return EMPTY;
        } else {
            return str.trim();
        }
    }

    /**
     * 类似于matches(),此函数装饰了前者，使其返回结果相反而已
     * 
     * @param str 源字符串
     * @param regex 正则表达式
     * @return 如果他们不匹配，则返回为真
     */
    public static boolean noMatches(String str, String regex) {
        return !matches(str, regex);
    }

    /**
     * 来自于String.matches()。 如果参数是为空则会返回FALSE。
     * 
     * @param str 源字符串
     * @param regex 正则表达式
     * @return 如果他们匹配，则返回为真
     */
    public static boolean matches(String str, String regex) {
        // Null input gives false instead of throwing. The regex must match the whole string.
        if (str == null || regex == null) {
            return false;
        }
        return str.matches(regex);
    }

    /**
     * 来自于String.matches(). 先对str做了个trim操作
     * 
     * @param str 源字符串
     * @param regex 正则表达式
     * @return 如果他们匹配，则返回为真
     */
    public static boolean trimAndmatches(String str, String regex) {
        if (str == null || regex == null) {
            return false;
        }
        return str.trim().matches(regex);
    }

    /**
     * 截取文件名,比如：/sdcard/abc.txt 函数返回abc
     * 
     * @param str 文件路径
     * @return 不含扩展名的文件名，无法截取时返回null
     */

    public static String getFileName(String str) {
        String fileName = null;
        if (!isEmpty(str)) {
            // Example: "/sdcard/abc.txt" has start 8 and its last dot at 11, giving "abc". No dot,
            // or a dot at or before start (".bashrc", "/a.b/c"), gives null.
            int lastIndex = str.lastIndexOf('/');
            int start = lastIndex + 1;
            int dotIndex = str.lastIndexOf('.');
            if (dotIndex > start) {
                fileName = str.substring(start, dotIndex);
            }
        }
        return fileName;
    }

    /**
     * 判断是否是URI
     * */
    public static boolean isURI(String str) {
        boolean ret= false;

        if (isEmpty(str)) {
          ret= false;
        } else if (str.startsWith("content://")) {
          ret= true;
        }
        return ret;
    }
}
