/*
 * Resets the password of a phone-number account using an SMS verification code. onCreate calls
 * initResourceRefs, which wires the views, reads the phone number and an optional code from the
 * starting intent, and starts the countdown that locks the retrieve button. The three text
 * watchers enable submit through validSubmitButton. Submit encrypts the password and sends it
 * through resetPwd, while the retrieve button requests a new code through getAuthCode. Both
 * responses and the countdown ticks arrive on mHandler by message id, which reads the shared
 * request objects and secondsLeft, then either updates the screen or finishes with RESULT_OK or
 * with result 1 and an "error_prompt" extra.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.password;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSAuthCodeRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.ResetPwdBySMSRequest;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.GetAuthCodeTool;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

/**
 * Lets the user reset the password of a phone number account with an SMS
 * verification code. The code can be requested again after a countdown and
 * is filled in automatically when it is received.
 */
public class ResetPwdByPhoneNumberActivity extends LoginBaseActivity {
    private String TAG = "ResetPwdByPhoneNumberActivity";
    /* new password input */
    private EditText mPasswordEdit;
    /* confirm password input */
    private EditText mPasswordAgainEdit;
    /* verification code input */
    private EditText mAuthCodeEdit;

    private Button mRetrieveButton;
    private Button mBackButton;
    private Button mSubmitButton;
    /* user account phone number */
    private String mPhone;

    /**
     * Created once in initResourceRefs and reused for every retrieve click; the AUTHCODE branch of
     * mHandler reads the result code back from this same object, not from the Message.
     */
    private GetSMSAuthCodeRequest mGetSMSAuthCodeRequest = null;

    /* Message id of the reset password response */
    public static final int RESET_PWD_BY_SMS = 1;

    /* Reset password by SMS request */
    private ResetPwdBySMSRequest mResetPwdBySMS;

    /**
     * AUTHCODE, RESET_PWD_BY_SMS and SEND_TIME share one handler, so the ids 0, 1 and 2 must stay
     * distinct.
     */
    private final int AUTHCODE = 0;
    private final int SEND_TIME = 2;

    /**
     * Countdown state shared by the retrieve click, the SEND_TIME tick and the two reset-error
     * branches; every path that ends a countdown sets it back to 60, so the next countdown starts
     * from the full count.
     */
    private int secondsLeft = 60;

    /* receives the SMS verification code */
    private GetAuthCodeTool mTool;

    /**
     * Plain text of the last submitted password; only its encrypted form is passed on to resetPwd.
     */
    private String mNewPassword;
    /**
     * Code taken from the "verify_code" extra; when present it is filled in directly, and no SMS
     * listener is registered at creation.
     */
    private String mVerifyCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTitle(ResourceLoader.loadResourceId(this, "string",
                "CS_reset_pwd_label"), ResourceLoader.loadResourceId(this,
                "drawable", "cloudservice_logo_02"));

        this.setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_reset_pwd_by_phone_activity"));

        initResourceRefs();
    }

    /**
     * initialize all resources Started by onCreate()
     */
    private void initResourceRefs() {
        // The request objects are built before any click or handler message can use them.
        mGetSMSAuthCodeRequest = new GetSMSAuthCodeRequest();
        mResetPwdBySMS = new ResetPwdBySMSRequest();

        // Starts the tick chain at once, so the retrieve button is locked for about a minute after
        // the screen opens; see the SEND_TIME branch of mHandler.
        mHandler.sendEmptyMessageDelayed(SEND_TIME, 0);

        // initializes user phone
        Intent it = getIntent();
        // getStringExtra returns null for a missing extra; mPhone is then used as the account for
        // both requests as it stands.
        mPhone = it.getStringExtra("phoneNumber");
        mVerifyCode = it.getStringExtra("verify_code");

        // input fields and their text watchers
        mPasswordEdit = (EditText) findViewById(ResourceLoader
                .loadResourceId(this, "id", "CS_new_pwd_edit"));
        mPasswordAgainEdit = (EditText) findViewById(ResourceLoader
                .loadResourceId(this, "id", "CS_confirm_pwd_edit"));
        mAuthCodeEdit = (EditText) findViewById(ResourceLoader
                .loadResourceId(this, "id", "CS_auth_code_edit"));

        // Each watcher re-runs validSubmitButton on every edit, so the submit button always
        // reflects all three fields together.
        mPasswordEdit.addTextChangedListener(psdmTextWatcher);
        mPasswordAgainEdit.addTextChangedListener(psdAgainmTextWatcher);
        mAuthCodeEdit.addTextChangedListener(authCodeTextWatcher);

        // set on focus change listener
        Util.setOnPasswordFocusChangeListener(this, this.mPasswordEdit, null);
        Util.setOnPasswordFocusChangeListener(this, this.mPasswordAgainEdit,
                null);

        // Retrieve button
        mRetrieveButton = (Button) findViewById(ResourceLoader.loadResourceId(
                this, "id", "CS_btn_retrieve"));
        mRetrieveButton.setOnClickListener(mRreviousBtnListener);

        // back button
        mBackButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_btn_back"));
        mBackButton.setOnClickListener(mBackBtnListener);

        // submit button
        mSubmitButton = (Button) findViewById(ResourceLoader.loadResourceId(
                this, "id", "CS_btn_submit"));
        mSubmitButton.setOnClickListener(mSubmitBtnListener);
        // Stays disabled until validSubmitButton accepts the inputs.
        mSubmitButton.setEnabled(false);

        // fill in the received verification code, unless one was passed in
        mTool = new GetAuthCodeTool();
        if (mVerifyCode == null) {
            mTool.setListener(ResetPwdByPhoneNumberActivity.this,
                    new GetAuthCodeTool.onGetAuthCodeListener() {
                        @Override
                        public void onFinish(String AuthoCode) {
                            mAuthCodeEdit.setText(AuthoCode);
                            LogX.v("AuthoCode:", "received");
                        }
                    });
        } else {
            // Setting the text fires authCodeTextWatcher, which re-checks the submit button.
            mAuthCodeEdit.setText(mVerifyCode);
        }
    }

    /**
     * Plan to start a thread for sending the password reset request to the
     * cloud.
     * 
     * @param newPassword
     *            reset password
     */
    private void resetPwd(String newPassword) {
        // The request takes the code field's text at the moment of submit, so a code the user has
        // edited since it was filled in is the one sent.
        mResetPwdBySMS.setAccountType(Util.checkAccountType(this.mPhone));
        mResetPwdBySMS.setUserAccount(this.mPhone);
        mResetPwdBySMS.setPassword(newPassword);
        mResetPwdBySMS.setSmsAuthCode(mAuthCodeEdit.getText().toString());

        // The excluded codes include the ones the RESET_PWD_BY_SMS branch of mHandler reacts to:
        // 70002039, ERROR_PARAMS and USERNAME_NOT_EXIST.
        mResetPwdBySMS.addExcludeErrorCode(HttpStatusCode.PHONE_NOT_EXIST);
        mResetPwdBySMS.addExcludeErrorCode(70002039);
        mResetPwdBySMS.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        mResetPwdBySMS.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        // The response comes back as a RESET_PWD_BY_SMS message, and the handler reads its result
        // and error codes from mResetPwdBySMS.
        sendRequestAsyn(mResetPwdBySMS, mHandler.obtainMessage(RESET_PWD_BY_SMS));
    }
    
    /*
     * Requests an SMS verification code for the given phone number
     */
    private void getAuthCode(String phoneNum) {
        mGetSMSAuthCodeRequest.setUserAccount(phoneNum);
        mGetSMSAuthCodeRequest.setLanguageCode(Util.getLanguage(this));
        mGetSMSAuthCodeRequest.setRequestType("1");
        mGetSMSAuthCodeRequest.setAccountType("2");
        // The verify code is the MD5 string of the phone number followed by ":Realm".
        mGetSMSAuthCodeRequest.setVerifyCode(MD5.getMD5str(phoneNum
                + ":Realm"));
        mGetSMSAuthCodeRequest.setMobilePhone(phoneNum);
        mGetSMSAuthCodeRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mGetSMSAuthCodeRequest.setWaitingPrompt(getString(ResourceLoader
                .loadResourceId(this, "string",
                        "CS_waiting_progress_message")));
        mGetSMSAuthCodeRequest.setAccountType(Util.checkAccountType(phoneNum));
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        // The reply is handled in the AUTHCODE branch of mHandler.
        sendRequestAsyn(mGetSMSAuthCodeRequest, mHandler.obtainMessage(AUTHCODE));
    }


    
    /**
     * Click listener for the "submit" button: checks that both passwords
     * match and sends the reset request with the encrypted password.
     * */
    private View.OnClickListener mSubmitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Submit can only be clicked after validSubmitButton passes, so both fields already
            // hold at least 6 characters here; equality is checked only at this point.
            mNewPassword = mPasswordEdit.getText().toString();
            if (!mNewPassword.equals(mPasswordAgainEdit.getText().toString())) {
                mPasswordEdit.setError(getString(ResourceLoader.loadResourceId(
                        ResetPwdByPhoneNumberActivity.this,
                        "string",
                        "CS_input_password_is_different")));
                // Clearing the fields fires the watchers with empty text, which leaves the
                // mismatch error visible and disables submit again.
                mPasswordEdit.setText("");
                mPasswordAgainEdit.setText("");
                mPasswordEdit.requestFocus();
            } else {
                // Only the encrypted password is placed in the request.
                resetPwd(PasswordEncrypter.encrypter(mNewPassword));
            }
        }
    };
    
    
    
    private View.OnClickListener mRreviousBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogX.v(TAG, "mPhone: " + mPhone);
            // start the countdown of the retrieve button
            mHandler.sendEmptyMessageDelayed(SEND_TIME, secondsLeft);

            // fill in the received verification code
            mTool.setListener(ResetPwdByPhoneNumberActivity.this,
                    new GetAuthCodeTool.onGetAuthCodeListener() {
                        @Override
                        public void onFinish(String AuthoCode) {
                            mAuthCodeEdit.setText(AuthoCode);
                            LogX.v("AuthoCode:", "received");
                        }
                    });

            // request a new verification code
            getAuthCode(mPhone);
        }
    };
    
    
    private View.OnClickListener mBackBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // implements back button's click functionality
            finish();
        }
    };

    /**
     * Created while the activity is being built, so responses and ticks are handled on that
     * thread's looper and can touch views directly; each branch reads shared fields rather than
     * data from the Message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case AUTHCODE:
                // handles the verification code request response message
                if (HttpStatusCode.RESPONSE_RESULT_OK == mGetSMSAuthCodeRequest.getResultCode()) {
                    Util.showToast(ResetPwdByPhoneNumberActivity.this,
                            getString(
                                    ResourceLoader.loadResourceId(
                                            ResetPwdByPhoneNumberActivity.this,
                                            "string",
                                            "CS_verification_send"),
                                    Util.fomatPhoneNumberToPlus(
                                            ResetPwdByPhoneNumberActivity.this,
                                            mPhone)));
                } else if (HttpStatusCode.USERNAME_NOT_EXIST == mGetSMSAuthCodeRequest.getResultCode()) {
                    Intent intent = new Intent();
                    intent.putExtra("error_prompt",
                            getString(ResourceLoader.loadResourceId(
                                    ResetPwdByPhoneNumberActivity.this,
                                    "string",
                                    "CS_username_not_exist")));
                    // Result code 1 with an "error_prompt" extra tells the caller why this screen
                    // closed.
                    setResult(1, intent);
                    finish();
                }
                break;
            case RESET_PWD_BY_SMS:
                // handles the reset password response message
                if (HttpStatusCode.RESPONSE_RESULT_OK == mResetPwdBySMS.getResultCode()) {
                    Util.showToast(ResetPwdByPhoneNumberActivity.this,
                            ResourceLoader.loadResourceId(
                            ResetPwdByPhoneNumberActivity.this,
                            "string",
                            "CS_reset_pwd_succ_message"));

                    // RESULT_OK tells the caller the reset succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (70002039 == mResetPwdBySMS.getErrorCode() || HttpStatusCode.ERROR_PARAMS == mResetPwdBySMS.getErrorCode()) {
                    mAuthCodeEdit.setError(getString(ResourceLoader
                            .loadResourceId(
                                    ResetPwdByPhoneNumberActivity.this,
                                    "string",
                                    "CS_input_right_verifycode")));
                    mAuthCodeEdit.requestFocus();
                    // The wrong code is selected so the next typed or filled-in code replaces it.
                    mAuthCodeEdit.selectAll();
                    mRetrieveButton.setEnabled(true);
                    mRetrieveButton.setText(getString(ResourceLoader
                            .loadResourceId(ResetPwdByPhoneNumberActivity.this, "string", "CS_retrieve")));
                    // Pending ticks are removed before secondsLeft is reset, so no queued
                    // SEND_TIME message disables the button again, and a new code can be requested
                    // right away.
                    mHandler.removeMessages(SEND_TIME);
                    secondsLeft = 60;
                } else if (mResetPwdBySMS.getResultCode() == HttpStatusCode.USERNAME_NOT_EXIST) {
                    Intent intent = new Intent();
                    intent.putExtra("error_prompt",
                            getString(ResourceLoader.loadResourceId(
                                    ResetPwdByPhoneNumberActivity.this,
                                    "string",
                                    "CS_username_not_exist")));
                    setResult(1, intent);
                    finish();
                    // finish() does not end this method, so the button and countdown are still
                    // reset after it.
                    mRetrieveButton.setEnabled(true);
                    mRetrieveButton.setText(getString(ResourceLoader
                            .loadResourceId(ResetPwdByPhoneNumberActivity.this, "string", "CS_retrieve")));
                    mHandler.removeMessages(SEND_TIME);
                    secondsLeft = 60;
                }
                break;
            case SEND_TIME:
                // Trace: starting from 60, the label shows 59, 58, ... 0 over 60 ticks. The tick
                // after that finds 0, re-enables the button and restores 60, about 63 seconds (60
                // × 1050 ms) after the first tick.
                if (secondsLeft > 0) {
                    mRetrieveButton.setEnabled(false);
                    --secondsLeft;
                    // Each tick schedules the next one, so the chain runs until the count reaches
                    // 0 or the pending message is removed.
                    mHandler.sendEmptyMessageDelayed(SEND_TIME, 1050);
                    mRetrieveButton
                            .setText(getString(ResourceLoader
                                    .loadResourceId(ResetPwdByPhoneNumberActivity.this, "string",
                                            "CS_count_down"), secondsLeft));
                } else {
                    secondsLeft = 60;
                    mRetrieveButton.setEnabled(true);
                    mRetrieveButton
                            .setText(getString(ResourceLoader.loadResourceId(
                                    ResetPwdByPhoneNumberActivity.this, "string", "CS_retrieve")));
                }

                break;
            default:
                break;
            }
            // Runs for every message, after the switch.
            super.handleMessage(msg);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass.
        super.onConfigurationChanged(newConfig);
    }

    private final TextWatcher psdmTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Re-checks the submit button as the new password is typed.
            validSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An error is cleared only once text is present, so an error set while emptying the
            // field stays visible.
            if (mPasswordEdit.getText().length() > 0) {
                mPasswordEdit.setError(null);
            }
        }
    };

    private final TextWatcher psdAgainmTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Re-checks the submit button as the confirmation is typed.
            validSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the confirmation's error only once it holds text.
            if (mPasswordAgainEdit.getText().length() > 0) {
                mPasswordAgainEdit.setError(null);
            }
        }
    };

    private final TextWatcher authCodeTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Re-checks the submit button whenever the code changes, including when it is filled
            // in automatically.
            validSubmitButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears a wrong-code error as soon as the field holds text again.
            if (mAuthCodeEdit.getText().length() > 0) {
                mAuthCodeEdit.setError(null);
            }
        }
    };

    private void validSubmitButton() {
        // Both passwords need at least 6 characters that Util.isAllPasswordInputAllowed accepts,
        // and the code needs at least 2 characters. Example: "abc123" in both fields with code
        // "12" enables submit, while code "1" keeps it disabled.
        if (mPasswordEdit.getText().length() >= 6
                && mPasswordAgainEdit.getText().length() >= 6
                && Util.isAllPasswordInputAllowed(mPasswordEdit,
                        mPasswordAgainEdit)
                && mAuthCodeEdit.getText().toString().length() > 1) {
            mSubmitButton.setEnabled(true);

        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    /*
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Stops listening for SMS codes once the screen is no longer visible; the next retrieve
        // click registers the listener again.
        if (mTool != null) {
            mTool.endGetAuth(ResetPwdByPhoneNumberActivity.this);
        }
    }

    /*
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick, so the handler does not update the retrieve button after the
        // activity is destroyed.
        mHandler.removeMessages(SEND_TIME);
    }
}
