/*
 * Static string helpers: null-safe checks, number parsing that falls back to 0, character-set
 * searches and trimming, DIDL-Lite header extraction, escaping of special characters, and date
 * parsing. The four find methods all delegate to findOf, each with its own direction and match
 * mode. trim chains findFirstNotOf and findLastNotOf to cut a set of characters from both ends,
 * and stringFilter runs every character through filterChar.
 */
package com.huawei.android.ttshare.util.string;

import android.text.TextUtils;

import com.huawei.android.ttshare.util.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class StringUtil
{

    private static final String TAG = "IShare.Util";
    
    public final static boolean hasData(final String value)
    {
        
        return (value != null) && (value.length() > 0);
    }
    
    /**
     * Returns 0 when parsing fails, so a null, empty or non-numeric value such as "12a" gives the
     * same result as "0"; the failure is logged as a warning.
     */
    public final static int toInteger(final String value)
    {
        
        int ret = 0;
        try
        {
            ret = Integer.parseInt(value);
        }
        catch (Exception e)
        {
            DebugLog.w(TAG, "", e);
        }
        return ret;
    }
    
    /**
     * Same fallback as toInteger: any parse failure, including a value outside the long range,
     * yields 0.
     */
    public final static long toLong(final String value)
    {
        
        long ret = 0;
        try
        {
            ret = Long.parseLong(value);
        }
        catch (Exception e)
        {
            DebugLog.w(TAG, "", e);
        }
        return ret;
    }
    
    /**
     * Walks str from startIdx to endIdx inclusive in steps of offset and returns the first index
     * whose char is in chars (isEqual true) or absent from chars (isEqual false), else -1; both
     * indexes must lie inside str and offset must point from startIdx toward endIdx.
     */
    public final static int findOf(final String str, final String chars,
            final int startIdx, final int endIdx, final int offset,
            final boolean isEqual)
    {
        
        // offset not 0.
        if ((offset == 0) || (chars == null) || (str == null))
        {
            return -1;
        }
        
        int strc;
        final int charCnt = chars.length();
        int charc;
        int noEqualCnt;
        // offset > 0, start < end; offset < 0, start > end
        for (int n = startIdx; (offset > 0) ? (n <= endIdx) : (n >= endIdx); n += offset)
        {
            strc = str.charAt(n);
            noEqualCnt = 0;
            for (int num = 0; num < charCnt; ++num)
            {
                
                charc = chars.charAt(num);
                // find equal, return ok
                if (isEqual)
                {
                    if (strc == charc)
                    {
                        return n;
                    }
                }
                // count not equal, return when no char matched
                else
                {
                    if (strc != charc)
                    {
                        noEqualCnt++;
                    }
                    // A position counts as a non-match only after every char in chars differs from
                    // it, e.g. chars " ," needs two misses before n is returned.
                    if (noEqualCnt == charCnt)
                    {
                        return n;
                    }
                }
            }
        }
        
        return -1;
    }
    
    public final static int findFirstOf(final String str, final String chars)
    {
        
        // For an empty str the end index is -1, so the loop runs zero times and the result is -1.
        return (str == null) ? -1 : findOf(str, chars, 0, str.length() - 1, 1,
                true);
    }
    
    public final static int findFirstNotOf(final String str,
            final String chars)
    {
        
        return (str == null) ? -1 : findOf(str, chars, 0, str.length() - 1, 1,
                false);
    }
    
    public final static int findLastOf(final String str, final String chars)
    {
        
        return (str != null) ? findOf(str, chars, str.length() - 1, 0, -1, true) : -1;
    }
    
    public final static int findLastNotOf(final String str,
            final String chars)
    {
        
        return (str != null) ? findOf(str, chars, str.length() - 1, 0, -1, false) : -1;
    }
    
    /**
     * Example: trim("--ab-c--", "-") finds the first non-dash at 2 and keeps "ab-c--", then finds
     * the last non-dash at 3 and returns "ab-c".
     */
    public final static String trim(final String trimStr,
            final String trimChars)
    {
        
        // first not of return -1, the trimStr is returned unchanged.
        final int spIdx = findFirstNotOf(trimStr, trimChars);
        String buf;
        if (spIdx < 0)
        {
            buf = trimStr;
        }
        else
        {
            buf = trimStr.substring(spIdx, trimStr.length());
            // The second search runs on the already cut buffer, so epIdx is relative to buf, not
            // trimStr.
            final int epIdx = findLastNotOf(buf, trimChars);
            // last not of return -1, means all trimChars found at the trimStr.
            buf = (epIdx < 0) ? buf : buf.substring(0, epIdx + 1);
        }
        return buf;
    }
    
    /**
     * Returns the text from "<DIDL-Lite" up to the first '>' after it. Returns null for empty
     * input, a missing tag, or no '>' after the tag.
     */
    public final static String getDIDLITEHeader(final String browseRes)
    {
        
        String ret = null;
        if (TextUtils.isEmpty(browseRes))
        {
            return ret;
        }
        
        final int startPos = browseRes.indexOf("<DIDL-Lite");
        // When the tag is absent startPos is -1 and indexOf then searches from 0, so endPos can
        // still be positive; the startPos check below rejects that case.
        final int endPos = browseRes.indexOf(">", startPos) + 1;
        if ((startPos >= 0) && (endPos > startPos))
        {
            ret = browseRes.substring(startPos, endPos);
            DebugLog.d("IShare.Util", "DIDLITEHeader-----$" + ret);
        }
        return ret;
    }
    
    /***
     * 
     * 
     * 描述: 特殊参数过滤 输入: eg:"J'Ohn"
     * 
     */
    public static String stringFilter(String str)
    {
        // Null in gives null out; otherwise each char is replaced by its filterChar form, e.g.
        // "50%_off" becomes "50/%/_off".
        if (str != null)
        {
            StringBuffer sb = new StringBuffer();
            char[] toChars = str.toCharArray();
            for (char c : toChars)
            {
                sb.append(filterChar(c));
            }
            return sb.toString();
        }
        else
        {
            return null;
        }
    }
    
    /***
     * 
     * 
     * 描述: 用/转义特殊符号，单引号替换为两个单引号 输出: eg:"J''Ohn"
     * 
     */
    public static String filterChar(char c)
    {
        String result = "";
        // Eight characters get a '/' prefix, a single quote is doubled, and every other character
        // passes through as a one-character string.
        switch (c)
        {
            case '%':
            case '_':
            case '[':
            case ']':
            case '&':
            case '(':
            case ')':
            case '/':
                
                result = "/" + c;
                
                break;
            case '\'':
                
                result = "''";
                
                break;
            
            default:
                
                result = "" + c;
                
                break;
        }
        return result;
    }
    
    public static Date convertStringToDate(String arg)
            throws ParseException
    {
        // A new formatter is built on each call, so no parser state is shared between callers;
        // ParseException is passed on when the text does not start with a year-month-day form.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.parse(arg);
    }
    
}
