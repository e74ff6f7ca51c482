/*
 * Static string helpers that strip punctuation from recognized text, and that pack a package and
 * class name into one "package;class" string and unpack it into a ComponentName.
 */
package com.huawei.iptv.asr.client.util;

import android.content.ComponentName;
import android.text.TextUtils;

import java.util.regex.Pattern;

/** 
 * Asr格式化文本工具 
 *
 */
public final class AsrFormatter {

    private static final String TAG = "Asr.AsrFormatter";
    
    // 去掉中英文逗号和句号
    public static String removeInterpunction(String text) {
        String regEx = "[,.，。]";
        Pattern p = Pattern.compile(regEx);
        // Removes ASCII and full-width commas and periods anywhere in the text, then trims the
        // ends; "play, movie." becomes "play movie".
        return p.matcher(text).replaceAll("").trim();
    }
    
    public static String removeInterpunctionAll(String text) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(text).replaceAll("").trim();
    }
    
    public static String createFocusCNString(String packageName, String className){
        // String.valueOf turns a null package name into the text "null".
        return new StringBuilder(String.valueOf(packageName)).append(";").append(className).toString();
    }
    
    public static ComponentName createFocusCN(String componentName){
        if(!TextUtils.isEmpty(componentName)){
            String cnArray[] = componentName.split(";");
            // split drops trailing empty strings, so "pkg;" gives one part and "a;b;c" gives
            // three; both, like null or empty input, end in a ComponentName with two empty
            // strings.
            if(cnArray.length == 2)
                return new ComponentName(cnArray[0], cnArray[1]);
        }
        return new ComponentName("", "");
    }
}
