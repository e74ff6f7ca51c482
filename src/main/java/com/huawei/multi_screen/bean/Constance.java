/*
 * Holds app-wide constants: feature switches, tab indexes, activity request codes and a
 * notification id, plus screen metrics that stay mutable.
 */
package com.huawei.multi_screen.bean;

public class Constance
{
    public static final boolean IS_SUPPORT_MIRROR = false;
    
    public static final boolean SUPPORT_INTERNET = true;

    public static final int I_SHARE_TAB = 0;
    
    public static final int INTERNET_VIDEO_TAB = 1;
    
    public static final int REMOTE_CLIENT_TAB = 2;
    
    public static final int SETTING_TAB = 3;
    
    public static final int BLACK_BOARD = 4;
    
    public final static int BASE_SCREEN_WIDTH = 540;

    /**
     * The screen width, height and density fields are not final and start at zero; nothing in this
     * class sets them.
     */
    public static int SCREEN_WIDTH = 0;
    
    public static int SCREEN_HEIGHT = 0;
    
    public static int DENSITY_DPI = 0;
    
    public static float DENSITY = 0;
    
    public static final int REQUSETCODE_FOR_CAMERA = 0;

    public static final int NOTIFACTION_AUDIO_ID = 1;
    
    public static final int REQUESTCODE_FOR_PATH = 1;
}
