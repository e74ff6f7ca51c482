/*
 * A title-less dialog with a transparent style and the progress layout that a touch outside it
 * cannot dismiss.
 */
package com.huawei.android.ttshare.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.huawei.android.ttshare.R;

public class MyProgressView extends Dialog {

    public MyProgressView(Context context) {
        super(context,R.style.transparent_activity);
        // Must come before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        iniView();
    }

    private void iniView() {
        setCanceledOnTouchOutside(false);
    }

}
