package com.huawei.android.ttshare.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.util.DLNAServiceManager;

public class CopyrightActivity extends BaseActivity
{
    private TextView copyrightActivity,product,satoshi,license,address;
    /**
     * Delay in milliseconds between stopping the DLNA service and starting it again after a mode
     * change.
     */
    private static final int CTT_RESTART_WAIT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copyright);
        copyrightActivity = (TextView) findViewById(R.id.copyright);
        product = (TextView) findViewById(R.id.product);
        satoshi = (TextView) findViewById(R.id.satoshi);
        license = (TextView) findViewById(R.id.license);
        address = (TextView) findViewById(R.id.address);
        copyrightActivity.setText(R.string.setting_copyright_body);
        product.setText(R.string.setting_copyright_body01);
        satoshi.setText(R.string.setting_copyright_body02);
        license.setText(R.string.setting_copyright_body03);
        address.setText(R.string.setting_copyright_body04);
        address.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                browser();
            }
        });
    }
    private void browser(){
        // The URI comes from the BrowserAddress string resource, and ACTION_VIEW lets the system
        // choose the app that opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.BrowserAddress)));  
        try {
            this.startActivity(intent); 
        } catch (ActivityNotFoundException e) {
            // No app can view the address; stay on this screen.
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_8:
                // Toggle CTT mode and restart the DLNA service after a short wait
                Handler handler = new Handler();
                // The flag is flipped before the service is destroyed, so the delayed start runs
                // only after the new mode value is already set.
                if (GlobalVariables.isCTT_MODE()) {
                    Toast.makeText(this, "CTT Unactivation", Toast.LENGTH_SHORT)
                            .show();
                    GlobalVariables.setCTT_MODE(false);
                } else {
                    Toast.makeText(this, "CTT Activation", Toast.LENGTH_SHORT)
                            .show();
                    GlobalVariables.setCTT_MODE(true);
                }

                DLNAServiceManager.destroyDLNAService();
                // The Handler is created on the UI thread, so the restart runs on the main thread
                // once the wait has passed.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DLNAServiceManager.startDLNAService(true);
                    }
                }, CTT_RESTART_WAIT);
                break;
            default:
                break;
        }
        // Every key, 8 included, still goes on to the superclass handling.
        return super.onKeyUp(keyCode, event);
    }
}
