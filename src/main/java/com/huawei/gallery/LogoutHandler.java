/*
 * Shows a logout notice dialog on FusionField.currentActivity whenever any message arrives;
 * confirming dismisses it and sets FusionField.isOutLine to true.
 */
package com.huawei.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.gallery.fusion.FusionField;

public class LogoutHandler extends Handler {
  @Override
  public void handleMessage(Message msg) {
    int what = msg.what;
    Log.i("logout handle", "-------------------------" + msg.what);
    super.handleMessage(msg);
    // Every message type triggers the dialog; what is only logged.
    if (FusionField.currentActivity != null) {
      showAccountLogout();
    }
  }
  
  public void showAccountLogout() {
    if (FusionField.currentActivity != null) {
      // FusionField.onKeyListener handles key presses while the dialog is shown.
      new AlertDialog.Builder(FusionField.currentActivity).setMessage(R.string.delect_logout)
          .setPositiveButton(R.string.conform, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              FusionField.isOutLine = true;
            }
          }).setOnKeyListener(FusionField.onKeyListener).create().show();
    }
  }
}
