/*
 * Lets the user choose how to reset a forgotten password, by email or by phone number, and opens
 * the matching screen. Both choices start their screen with the same REQUEST_CODE.
 * onActivityResult closes this chooser when either screen comes back with RESULT_OK, so a finished
 * reset skips past it to whatever screen came before. The back button just finishes this screen.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;

public class FindpwdTypeActivity extends LoginBaseActivity
{
    private Button mEmailButton;

    private Button mPhoneNumButton;

    private Button mBackButton;

    /**
     * Both child screens share this code, so onActivityResult cannot tell which one returned.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Default constructor.
     */
    public FindpwdTypeActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(ResourceLoader.loadResourceId(this, "string",
                "CS_reset_pwd_label"), ResourceLoader.loadResourceId(this,
                "drawable", "cloudservice_logo_02"));
        // Reuses the layout named for the registration type; initResourceRefs relabels its two
        // buttons for the reset case.
        setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_register_type_activity"));
        initResourceRefs();
    }

    private void initResourceRefs()
    {
        mEmailButton = (Button) findViewById(ResourceLoader.loadResourceId(
                this, "id", "CS_btn_email"));
        mPhoneNumButton = (Button) findViewById(ResourceLoader.loadResourceId(
                this, "id", "CS_btn_phone"));
        // Setting the text in code replaces whatever labels the shared layout gives these buttons.
        mEmailButton.setText(ResourceLoader.loadResourceId(this, "string",
                "CS_input_email"));
        mPhoneNumButton.setText(ResourceLoader.loadResourceId(this, "string",
                "CS_phone_number"));
        mBackButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_btn_previous"));
        mEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(FindpwdTypeActivity.this,
                        FindpwdbyEmailActivity.class);
                FindpwdTypeActivity.this.startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mPhoneNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(FindpwdTypeActivity.this,
                        FindpwdbyPhonenumberActivity.class);
                FindpwdTypeActivity.this.startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                FindpwdTypeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // FindpwdbyEmailActivity sets RESULT_OK when its success dialog is dismissed, which closes
        // this screen too; a child closed with its back button returns RESULT_CANCELED and leaves
        // this screen open.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK)
        {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
