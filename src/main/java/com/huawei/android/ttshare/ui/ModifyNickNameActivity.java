/*
 * Lets the user rename a shared receiver. Pressing Enter in the edit field checks that the name is
 * not blank, builds a FriendInfo from the name and the "account" intent extra, and calls
 * CloudServiceSdkInterface.updateReceiver. A result of 0 returns the name to the caller under
 * "newNickName" with result code 1002 and closes the screen. Any other result shows a failure
 * toast and the screen stays open. The cancel button closes the screen and hides the soft
 * keyboard.
 */
package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.FriendInfo;

public class ModifyNickNameActivity extends BaseActivity {
    /**
     * TAG
     */
    private static final String TAG = "IShare.Cloud.ModifyNickNameActivity";
    
    /**
     * mEdit
     */
    private EditText mEdit;

    /**
     * cancelBtn
     */
    private Button cancelBtn;
    
    /**
     * onCreate
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);
        initView();
        bindEvents();
    }

    /**
     * initView
     */
    private void initView() {
        mEdit = (EditText) findViewById(R.id.modifyEt);
        cancelBtn = (Button) findViewById(R.id.cancleBtn);
    }

    /**
     * bindEvents
     */
    private void bindEvents() {
        mEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up is handled, so one Enter press triggers one update attempt.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        String nickName = mEdit.getText().toString();
                        if (nickName.trim() == null || "".equals(nickName.trim())) {
                            showToast(getResources().getString(R.string.modifyNameInput),
                                    Toast.LENGTH_LONG);
                        } else {
                            FriendInfo friendInfo = new FriendInfo();
                            // The untrimmed text is sent; trimming is used only for the blank
                            // check.
                            friendInfo.setSharedName(nickName);
                            friendInfo.setSharedAccount(getIntent().getStringExtra("account"));
                            int result = CloudServiceSdkInterface.updateReceiver(
                                    ModifyNickNameActivity.this, friendInfo);
                            if (result == 0) {
                                Toast.makeText(ModifyNickNameActivity.this,
                                        "update receiver success", Toast.LENGTH_LONG).show();
                                DebugLog.i(TAG, "update receiver success");
                                Intent intent = new Intent();
                                intent.putExtra("newNickName", nickName);
                                // The caller receives result code 1002 together with the new name
                                // extra.
                                setResult(1002, intent);
                                finish();
                            } else {
                                Toast.makeText(ModifyNickNameActivity.this,
                                        "update receiver failure", Toast.LENGTH_LONG).show();
                                DebugLog.i(TAG, "update receiver failure");
                            }
                        }
                    }
                }
                // Returning false lets the EditText keep its own key handling.
                return false;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden with the clicked button's window token after finish has
                // been requested.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }
}
