/*
 * Wraps a dialog that shows a share message with accept and refuse buttons. The constructor
 * inflates the layout, shows the dialog at once, then looks up its views and binds a single
 * listener to both buttons, so setTheAccount can fill the message at any time after construction.
 * Refuse dismisses the dialog; accept calls acceptShare, which logs a line and leaves the dialog
 * open.
 */
package com.huawei.android.ttshare.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;

public class ShareMessageDialog {
    private static final String TAG = "IShare.Dialog";
    private Context context;

    private Dialog dialog;
    
    private Button acceptBtn;
    private Button refrushBtn;
    private TextView alertTv;
    public ShareMessageDialog(Context context){
        this.context = context;
        initView();
        setListener();
    }
    
    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_message, null);
        dialog = new Dialog(context, R.style.ott_process_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        // A dialog created just above is not yet showing, so it is shown before its views are
        // looked up.
        if(!dialog.isShowing()){
            dialog.show();
        }
        alertTv = (TextView)view.findViewById(R.id.alert_tv);
        acceptBtn = (Button)view.findViewById(R.id.share_message_accept_btn);
        refrushBtn = (Button)view.findViewById(R.id.share_message_refuse_btn);
    }
    
    private void setListener(){
        acceptBtn.setOnClickListener(mClickLintener);
        refrushBtn.setOnClickListener(mClickLintener);
    }
    
    public void setTheAccount(String userName){
        // The user name is inserted into the share_message_content format string.
        alertTv.setText(String.format(context.getResources().getString(R.string.share_message_content), userName));
    }
    
    View.OnClickListener mClickLintener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if(v==acceptBtn){
                DebugLog.d(TAG, "accept");
                acceptShare();
            }
            if(v==refrushBtn){
                DebugLog.d(TAG, "refuse");
                dialog.dismiss();
            }
        }
    };
    
    private void acceptShare(){
        DebugLog.d(TAG, "imagePlayer start upload~");
    }

}
