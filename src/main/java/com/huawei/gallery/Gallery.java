package com.huawei.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The cloud gallery screen's shared state (signed-in account, the album being edited, the app
 * context) and its request handler with a progress dialog.
 */
public class Gallery extends Activity {
    public static Context AppContext = null;

    public static String strAccountName = "";

    public static AlbumAttribute albumAttribute = new AlbumAttribute();

    private ProgressDialog progressDialog;

    private final Handler userHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DismissDialog();
        }
    };

    /** The album whose attributes are being edited. */
    public static class AlbumAttribute {
        public String myName = "";
        public String myDesc = "";
    }

    public Handler GetUserHandler() {
        return userHandler;
    }

    public void ShowDialog(String message) {
        DismissDialog();
        progressDialog = ProgressDialog.show(this, null, message, true, true);
    }

    public void DismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
