/*
 * Stand-in for the gallery application object of the device's own gallery (outside code that
 * can't be had): the list of open gallery screens and a toast helper.
 */
package com.huawei.app;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class App {
    public static final List<Activity> listActivites = new ArrayList<Activity>();

    private final Context context;

    private static App sApp;

    public App(Context context) {
        this.context = context;
        sApp = this;
    }

    /** The App made for this screen, or a new one. */
    public static App get(Context context) {
        App app = sApp;
        return (app != null && app.context == context) ? app : new App(context);
    }

    public void showToast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
