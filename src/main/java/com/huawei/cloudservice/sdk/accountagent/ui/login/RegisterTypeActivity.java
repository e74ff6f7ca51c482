/*
 * Shows a choice between registering by email or by phone number and opens the chosen register
 * screen. onCreate sets the title and layout, then initResourceRefs reads the launching intent's
 * extras into fields and wires three buttons. The email button forwards all four extras to
 * RegisterViaEmailActivity. The phone button forwards only the channel and token type to
 * RegisterViaPhoneNumberActivity. The back button closes this screen.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;

/**
 * 
 * Before user register, they first should choses email type or phone number type.
 * Then jump to the register email page or phone number register page selected.
 * 
 */
public class RegisterTypeActivity extends LoginBaseActivity {
    
    /**
     * Taken from the "BindPhoneNumber" extra with default false; it is read here only so that the
     * email path can pass it on unchanged.
     */
    private boolean mNeedBind = false;      
    private boolean mCanSkip = false;

    /**
     * The "" start value is overwritten in initResourceRefs, and getStringExtra gives null when
     * the extra is missing, so these can end up null.
     */
    private String mAppChannel = "";
    private String mTokenType = "";

    private Button mEmailButton;
    private Button mPhoneNumButton;
    private Button mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(
            ResourceLoader.loadResourceId(this, "string", "CS_register_now"),
            ResourceLoader.loadResourceId(this, "drawable", "cloudservice_logo_01")
            );
        setContentView(ResourceLoader.loadResourceId(this, "layout", "cloudservice_register_type_activity"));
        // Must follow setContentView, because the findViewById calls inside it search the layout
        // that was just set.
        initResourceRefs();
    }

    /**
     * init resources 
     */
    private void initResourceRefs() {
        mNeedBind = getIntent().getBooleanExtra("BindPhoneNumber", false);
        mCanSkip = getIntent().getBooleanExtra("SkipBind", false);
        mAppChannel = getIntent().getStringExtra("loginChannel");
        mTokenType = getIntent().getStringExtra("ServiceTokenType");

        mEmailButton = (Button) findViewById(
            ResourceLoader.loadResourceId(this, "id", "CS_btn_email"));
        mPhoneNumButton = (Button) findViewById(
            ResourceLoader.loadResourceId(this, "id", "CS_btn_phone"));
        mBackButton = (Button) findViewById(
            ResourceLoader.loadResourceId(this, "id", "CS_btn_previous"));

        mEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Each click builds a fresh intent from the current field values, so the extras
                // match what this screen was started with.
                intent.putExtra("BindPhoneNumber", mNeedBind);
                intent.putExtra("SkipBind", mCanSkip);
                intent.putExtra("loginChannel", mAppChannel); 
                intent.putExtra("ServiceTokenType", mTokenType);
                intent.setClass(RegisterTypeActivity.this, RegisterViaEmailActivity.class);
                startActivity(intent);
            }
        });
        mPhoneNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The phone path forwards only the channel and token type; the bind and skip flags
                // are not passed on.
                intent.putExtra("loginChannel", mAppChannel);
                intent.putExtra("ServiceTokenType",mTokenType);
                intent.setClass(RegisterTypeActivity.this, RegisterViaPhoneNumberActivity.class);               
                startActivity(intent);
            }
        });
        
        mBackButton.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
                // No result is set; the user simply goes back to the previous activity.
                finish();
            }
        });
    }
}
