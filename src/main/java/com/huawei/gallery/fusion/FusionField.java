package com.huawei.gallery.fusion;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * State shared by the gallery screens: the screen in front, whether the account went off line,
 * and the key name of failed entries in upload answers.
 */
public final class FusionField {
    public static final String FAILLIST = "failList";

    public static Context currentActivity = null;

    public static boolean isOutLine = false;

    /** Keeps the log-out notice up when the back key is pressed. */
    public static DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    };

    private FusionField() {
    }
}
