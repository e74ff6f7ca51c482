/*
 * Registers a new account whose user name is a phone number: the user requests an SMS code, enters
 * it with a password, and the screen registers and then logs in. Each server call is sent
 * asynchronously with a message from mHandler. Its handleMessage routes each reply by message code
 * to registerProcess, loginProcess or getAuthCodeProcess, and the same handler also runs the
 * resend countdown as message 0. The button listeners and the reply handlers share mUserName,
 * mPassword and mAuthCode. Login is started only from a register reply, and it reuses the password
 * encrypted at submit time. Failures clear the form, flag the code field, or show a dialog; the
 * server-unavailable and no-network dialogs leave for a login screen when dismissed.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSAuthCodeRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LoginRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.RegisterRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.GetAuthCodeTool;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

/**
 * 
 * UserName is phone number to register
 * 
 */
@SuppressWarnings("deprecation")
public class RegisterPhoneNumActivity extends LoginBaseActivity {
    /**
     * Message codes for mHandler. 1, 2 and 3 must stay distinct from each other and from SEND_TIME
     * (0), because handleMessage switches on them.
     */
    private static final int REGISTER_REQUEST = 1;

    private static final int LOGIN_REQUEST = 2;

    /* get auth code from sms */
    private static final int GETAUTCHCODE_REQUEST = 3;

    public static final String COUNTRY_CODE = "countryCalling_code";

    /* register new account */
    private RegisterRequest mRegisterRequest = null;

    /* login to server, get the login token */
    private LoginRequest mLoginRequest = null;

    /* Button in the top bar, it is used to return previous activity */
    private Button mBackButton = null;

    /* A button use to submit the user set info to server */
    private Button mSubmitButton = null;

    /* Request for sending sms to user, it will be send auth code */
    private Button mRetrieveButton = null;

    /* message that drives the resend count down */
    private final int SEND_TIME = 0;

    /**
     * Seconds left in the resend countdown. It is reset to 60 whenever the countdown runs out or
     * is cancelled by cleanAllValue or a bad-code reply.
     */
    private int millions = 60;

    private GetSMSAuthCodeRequest mGetSMSAuthCodeRequest = null;

    private String mUserName;

    private String mPassword;

    private String mAuthCode;

    private EditText mPasswordEdit;

    private EditText mVerifyCodeEdit;

    private CheckBox mDisplayPassword;

    private String mAppChannel = "";

    /**
     * Token type from the launching intent. When it is empty, userLogin sends the package name as
     * the app id instead.
     */
    private String mTokenType = "";

    /**
     * Phone number as saved locally and handed to the login screens. It is derived from the
     * intent's number by Util helpers, separately from the form sent to the server.
     */
    private String addAM_UserName;

    /**
     * When true, a user-name-exists reply to register or to the SMS request clears the form
     * instead of going on.
     */
    private boolean mIsHottalkAccount = false;

    /**
     * Token kept after login: the TGC, or the service token when the TGC is empty.
     */
    private String mAuthToken;

    /**
     * Country code from the intent, saved with the account after login.
     */
    private String mCountryCode = null;

    /**
     * Code supplied by the caller. If present, it prefills the code field and SMS auto-reading is
     * not set up.
     */
    private String mVerifyCode = null;

    private GetAuthCodeTool mTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceLoader.loadResourceId(this, "string", "CS_register_via_phone_number"),
                ResourceLoader.loadResourceId(this, "drawable",
                        "cloudservice_logo_01"));
        setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_register_phone_number"));
        initResourceRefs();
        // Posts message 0 with zero delay, so the countdown starts as the screen opens and the
        // retrieve button begins disabled.
        mHandler.sendEmptyMessageDelayed(0, SEND_TIME);
    }

    /**
     * Reads the caller's extras, creates the three request objects and wires the views. It must
     * run after setContentView, because every findViewById here depends on that layout.
     */
    private void initResourceRefs() {
        Intent intent = this.getIntent();
        if (intent != null) {
            mUserName = intent.getStringExtra("user_phone");
            addAM_UserName = Util.getPhoneNoCountryCode(this,
                    Util.fomatPhoneNumberTo00(this, mUserName));
            mVerifyCode = intent.getStringExtra("verify_code");
            mIsHottalkAccount = intent.getBooleanExtra("is_hottalk_account", false);
            mCountryCode = intent.getStringExtra("country_code");
            mAppChannel = intent.getStringExtra("loginChannel");
            mTokenType = intent.getStringExtra("ServiceTokenType");
        }
        mRegisterRequest = new RegisterRequest();
        mLoginRequest = new LoginRequest();
        mGetSMSAuthCodeRequest = new GetSMSAuthCodeRequest();
        mBackButton = (Button)findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_back"));
        mBackButton.setOnClickListener(mPreviousBtnListener);

        mSubmitButton = (Button)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_btn_submit"));
        mSubmitButton.setOnClickListener(mSubmitBtnListener);
        // Submit stays disabled until validCheck finds a long enough password and a non-empty
        // code.
        mSubmitButton.setEnabled(false);

        mRetrieveButton = (Button)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_btn_retrieve"));
        mRetrieveButton.setOnClickListener(mRetrieveBtnListener);

        mVerifyCodeEdit = (EditText)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_verifycode_edittext"));
        mVerifyCodeEdit.addTextChangedListener(verifyTextWatcher);

        mDisplayPassword = (CheckBox)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_display_password"));
        mDisplayPassword.setOnCheckedChangeListener(mDisplayPasswordListener);

        mPasswordEdit = (EditText)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_password"));
        mPasswordEdit.addTextChangedListener(psdmTextWatcher);
        Util.setOnPasswordFocusChangeListener(this, mPasswordEdit, null);
        mTool = new GetAuthCodeTool();
        // Without a supplied code, the tool fills the code field from an incoming SMS. Filling it
        // runs verifyTextWatcher and so validCheck.
        if (mVerifyCode == null) {
            mTool.setListener(this, new GetAuthCodeTool.onGetAuthCodeListener() {
                @Override
                public void onFinish(String AuthoCode) {
                    mVerifyCodeEdit.setText(AuthoCode);
                    LogX.v("AuthoCode:", "auth code received");
                }
            });
        } else {
            // setText fires verifyTextWatcher, which re-runs validCheck on the prefilled code.
            mVerifyCodeEdit.setText(mVerifyCode);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Sets the checkbox label again from resources after the framework restores view state.
        mDisplayPassword.setText(ResourceLoader.loadResourceId(this, "string",
                "CS_display_password"));
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TIME:
                    // Each tick decrements and reposts itself after 1050 ms, showing the new
                    // value. From 60 the button shows 59 down to 0, and the 61st tick (about 63
                    // seconds in) resets to 60 and re-enables the button.
                    if (millions > 0) {
                        mRetrieveButton.setEnabled(false);
                        millions--;
                        mHandler.sendEmptyMessageDelayed(0, 1050);
                        mRetrieveButton.setText(getString(ResourceLoader.loadResourceId(
                                RegisterPhoneNumActivity.this, "string", "CS_count_down"), millions
                                + ""));

                    } else {
                        millions = 60;
                        mRetrieveButton.setEnabled(true);
                        mRetrieveButton.setText(getString(ResourceLoader.loadResourceId(
                                RegisterPhoneNumActivity.this, "string", "CS_retrieve")));

                    }
                    break;
                case REGISTER_REQUEST:
                    registerProcess();
                    break;
                case LOGIN_REQUEST:
                    loginProcess(msg.getData());
                    break;
                case GETAUTCHCODE_REQUEST:
                    getAuthCodeProcess(msg.getData());
                    break;
                default:
                    break;
            }
            // Passes every message on to the base Handler after the switch, including unmatched
            // codes.
            super.handleMessage(msg);
        }
    };

    /**
     * Handles the register reply posted by userRegister. The codes tested here are the ones
     * userRegister registered as excluded error codes.
     */
    private void registerProcess() {
        if (mRegisterRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
            userLogin();
        } else if (HttpStatusCode.USERNAME_EXIST == mRegisterRequest.getResultCode()) {
            if (mIsHottalkAccount) {
                cleanAllValue();
            } else {
                // Treats an existing account like a new one and logs in with the password just
                // entered.
                userLogin();
            }
        } else if (70002039 == mRegisterRequest.getErrorCode()
                || HttpStatusCode.ERROR_PARAMS == mRegisterRequest
                        .getErrorCode()) {
            mRetrieveButton.setEnabled(true);
            mRetrieveButton.setText(getString(ResourceLoader.loadResourceId(
                    RegisterPhoneNumActivity.this, "string", "CS_retrieve")));
            // Drops the pending tick, otherwise it would disable the button again and keep
            // counting.
            mHandler.removeMessages(0);
            millions = 60;
            AlertDialog dialog = createDialog(authCodeErrorDismissListener, ResourceLoader
                    .loadResourceId(RegisterPhoneNumActivity.this, "string",
                            "CS_incorrect_verificode"), ResourceLoader.loadResourceId(
                    RegisterPhoneNumActivity.this, "string", "CS_rigest_failed"));
            dialog.show();
        } else {
            cleanAllValue();
        }
    }

    private void loginProcess(Bundle bundle) {
        // responseCode 200 in the message data is checked before the request's own result code;
        // any other value is shown as a network failure.
        if (200 == bundle.getInt("responseCode")) {
            if (mLoginRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                mAuthToken = mLoginRequest.getTgc();
                if (TextUtils.isEmpty(mAuthToken)) {
                    mAuthToken = mLoginRequest.getServiceToken();
                }
                // The user id, the login state and the phone record are stored, and setup
                // completes, only when saving the account succeeds. If saving fails, nothing
                // further happens here.
                if (Util.saveUserAccountInfo(this, addAM_UserName,
                        "2", mCountryCode, mPassword,
                        mAuthToken, mLoginRequest.getUserID(), mLoginRequest.getSiteId(),
                        TerminalInfo.getUnitedId(this), TerminalInfo.getUnitedType(this, TerminalInfo.getUnitedId(this)))) {

                    setUserLoginInfo(mLoginRequest.getUserID(), addAM_UserName, mAuthToken);
                    Util.savePhoneToDb(this, addAM_UserName, addAM_UserName);
                    onSetupComplete(true);
                }
            } else {
                // A non-OK result shows the server-unavailable dialog, whose dismissal moves to a
                // login screen.
                AlertDialog dialog = createDialog(mDismissListener, ResourceLoader.loadResourceId(
                        RegisterPhoneNumActivity.this, "string", "CS_server_unavailable_message"),
                        ResourceLoader.loadResourceId(RegisterPhoneNumActivity.this, "string",
                                "CS_server_unavailable_title"));
                dialog.show();
            }
        } else {
            AlertDialog dialog = createDialog(mDismissListener, ResourceLoader.loadResourceId(
                    RegisterPhoneNumActivity.this, "string", "CS_no_network_content"),
                    ResourceLoader.loadResourceId(RegisterPhoneNumActivity.this, "string",
                            "CS_no_network_title"));
            dialog.show();
        }
    }

    /**
     * Handles the SMS-code reply. A toast with the number in plus form confirms the send.
     */
    private void getAuthCodeProcess(Bundle bundle) {
        if (200 == bundle.getInt("responseCode")) {
            if (mGetSMSAuthCodeRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                Util.showToast(RegisterPhoneNumActivity.this,
                        getString(ResourceLoader.loadResourceId(RegisterPhoneNumActivity.this,
                                "string", "CS_verification_send"), Util.fomatPhoneNumberToPlus(
                                this, mUserName)));
            } else if (HttpStatusCode.USERNAME_EXIST == mGetSMSAuthCodeRequest.getResultCode()) {
                if (mIsHottalkAccount) {
                    cleanAllValue();
                } else {
                    Util.showToast(RegisterPhoneNumActivity.this,
                            getString(ResourceLoader.loadResourceId(RegisterPhoneNumActivity.this,
                                    "string", "CS_verification_send"), Util.fomatPhoneNumberToPlus(
                                    this, mUserName)));
                }
            } else {
                AlertDialog dialog = createDialog(mDismissListener, ResourceLoader.loadResourceId(
                        RegisterPhoneNumActivity.this, "string", "CS_server_unavailable_message"),
                        ResourceLoader.loadResourceId(RegisterPhoneNumActivity.this, "string",
                                "CS_server_unavailable_title"));
                dialog.show();
            }
        } else {
            AlertDialog dialog = createDialog(mDismissListener, ResourceLoader.loadResourceId(
                    RegisterPhoneNumActivity.this, "string", "CS_no_network_content"),
                    ResourceLoader.loadResourceId(RegisterPhoneNumActivity.this, "string",
                            "CS_no_network_title"));
            dialog.show();
        }
    }

    /**
     * @param dismissListener Called when the dialog is dismissed.
     * @param messageResource Resource id of the message that will be displayed.
     * @param titleResource Resource id of the dialog title.
     * @return A AlertDialog dialog object.
     */
    private AlertDialog createDialog(DialogInterface.OnDismissListener dismissListener,
            int messageResource, int titleResource) {

        // Builds a simple alert whose dismiss listener decides what follows the user's
        // acknowledgement.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(messageResource));
        builder.setTitle(getString(titleResource));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The OK button has no listener of its own, so pressing it only dismisses the dialog and
        // triggers dismissListener.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(dismissListener);
        addManagedDialog(alertDialog);
        return alertDialog;
    }

    /**
     * After the bad-code dialog closes, it marks the code field, focuses and selects it, and
     * disables submit until the next edit re-runs validCheck.
     */
    private DialogInterface.OnDismissListener authCodeErrorDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mVerifyCodeEdit
                    .setError(getString(ResourceLoader.loadResourceId(
                            RegisterPhoneNumActivity.this, "string", "CS_incorrect_verificode")));
            mVerifyCodeEdit.requestFocus();
            mVerifyCodeEdit.selectAll();
            mSubmitButton.setEnabled(false);
        }
    };

    /**
     * Leaves for a login screen prefilled with this phone number as account type "2", then
     * finishes this screen.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            Intent intent = new Intent();
            // Chooses LoginActivity when CloudAccount reports the account agent is in use, and
            // PhoneLoginActivity otherwise.
            if (CloudAccount.checkIsUseAccountAgent(RegisterPhoneNumActivity.this)) {
                intent.setClass(RegisterPhoneNumActivity.this, LoginActivity.class);
            } else {
                intent.setClass(RegisterPhoneNumActivity.this, PhoneLoginActivity.class);
            }
            intent.putExtra("loginWithUserName", true);
            intent.putExtra("loginWithUserType",
                    "2");
            intent.putExtra("authAccount", addAM_UserName);
            // CLEAR_TOP removes activities above an existing instance of the target, so the user
            // does not come back to this form.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            RegisterPhoneNumActivity.this.finish();
        }
    };

    private View.OnClickListener mSubmitBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The password is encrypted once here. The same encrypted value is sent by register,
            // sent again by login and saved with the account.
            mPassword = PasswordEncrypter.encrypter(mPasswordEdit.getText().toString());
            mAuthCode = mVerifyCodeEdit.getText().toString();
            userRegister(mUserName, mPassword);
        }
    };

    private View.OnClickListener mRetrieveBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Restarts the countdown; the delay passed is the current millions value, used as
            // milliseconds. A fresh SMS listener is then set to auto-fill the next code.
            mHandler.sendEmptyMessageDelayed(0, millions);
            mTool.setListener(RegisterPhoneNumActivity.this, new GetAuthCodeTool.onGetAuthCodeListener() {
                @Override
                public void onFinish(String AuthoCode) {
                    mVerifyCodeEdit.setText(AuthoCode);
                    LogX.v("AuthoCode:", "auth code received");
                }
            });
            // A leading plus becomes 00, for example "+86…" becomes "0086…". mUserName itself
            // keeps this form for later calls.
            if (!TextUtils.isEmpty(mUserName) && mUserName.contains("+")) {
                mUserName = mUserName.replace("+", "00");
            }
            // The request's verify field is the MD5 of the number followed by ":Realm",
            // lower-cased in getAuthCode.
            String md5str = MD5.getMD5str(mUserName + ":Realm");
            getAuthCode(mUserName, md5str);
        }
    };

    private View.OnClickListener mPreviousBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RegisterPhoneNumActivity.this.finish();
        }
    };

    /**
     * Logs in with the number and encrypted password after register succeeds or the account
     * already exists. The reply returns as LOGIN_REQUEST.
     */
    private void userLogin() {
        // The login progress dialog may be dismissed by the user, unlike the one for register.
        setProgressDialogDismissable(true);
        if (!TextUtils.isEmpty(mUserName) && mUserName.contains("+")) {
            mUserName = mUserName.replace("+", "00");
        }
        mLoginRequest.setUserAccount(mUserName);
        mLoginRequest.setAccountType(Util.checkAccountType(mUserName));
        mLoginRequest.setPassword(mPassword);
        // Sets the account type to "2", replacing the value from checkAccountType just above;
        // login always goes out with type "2".
        mLoginRequest.setAccountType("2");
        mLoginRequest.setDeviceAliasName(TerminalInfo.getDeviceName(this));
        // checkProperties is called before the DDID, MHID and UUID properties are read into the
        // request.
        Util.checkProperties(this);
        mLoginRequest.setDeviceId(Util.getProperties(this, "DDID"));
        mLoginRequest.setMHID(Util.getProperties(this, "MHID"));
        mLoginRequest.setUUID(Util.getProperties(this, "UUID"));
        mLoginRequest.setDeviceType(TerminalInfo.getDeviceType(this));
        mLoginRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(
                RegisterPhoneNumActivity.this, "string", "CS_logining_message")));
        mLoginRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mLoginRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mLoginRequest.setLoginChannel(Util.getAppChannel(this, getRequestTokenType()));
        mLoginRequest.setReqClientType(Util.getReqClientType(this));
        mLoginRequest.setExcludeAllErrorCode(true);
        // Falls back to the package name when no token type was passed in.
        mLoginRequest.setAppId(TextUtils.isEmpty(mTokenType) ? getPackageName() : mTokenType);
        sendRequestAsyn(mLoginRequest, mHandler.obtainMessage(LOGIN_REQUEST));
    }

    /**
     * Builds the register request from the number, encrypted password and entered code, with the
     * device language. The reply returns as REGISTER_REQUEST.
     */
    private void userRegister(String userName, String password) {
        // The register progress dialog cannot be dismissed by the user.
        setProgressDialogDismissable(false);
        if (!TextUtils.isEmpty(userName) && userName.contains("+")) {
            userName = userName.replace("+", "00");
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setLanguageCode(Util.getLanguage(this));

        mRegisterRequest.setUserInfo(userInfo);
        mRegisterRequest.setUserAccount(userName);
        mRegisterRequest.setAuthCode(mAuthCode);
        mRegisterRequest.setAccountType(Util.checkAccountType(userName));
        mRegisterRequest.setPassword(password);
        // As in userLogin, the account type finally sent is always "2".
        mRegisterRequest.setAccountType("2");
        mRegisterRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(
                RegisterPhoneNumActivity.this, "string", "CS_registering_message")));
        mRegisterRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mRegisterRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mRegisterRequest.setRegisterChannel(Util.getAppChannel(this, getRequestTokenType()));
        mRegisterRequest.setReqClientType(Util.getReqClientType(this));
        // The excluded codes match the cases registerProcess tests. The list is added to on every
        // submit because the request object is reused.
        mRegisterRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mRegisterRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
        mRegisterRequest.addExcludeErrorCode(70002039);
        mRegisterRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        sendRequestAsyn(mRegisterRequest, mHandler.obtainMessage(REGISTER_REQUEST));
    }

    /**
     * Requests an SMS code for the number, with request type "4" and account type "2". The reply
     * returns as GETAUTCHCODE_REQUEST.
     */
    private void getAuthCode(String mUserName, String md5str) {
        mGetSMSAuthCodeRequest.setUserAccount(mUserName);
        mGetSMSAuthCodeRequest.setLanguageCode(Util.getLanguage(this));
        mGetSMSAuthCodeRequest.setRequestType("4");
        mGetSMSAuthCodeRequest.setAccountType("2");
        // The MD5 string is lower-cased before sending.
        mGetSMSAuthCodeRequest.setVerifyCode(md5str.toLowerCase());
        mGetSMSAuthCodeRequest.setMobilePhone(mUserName);
        mGetSMSAuthCodeRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mGetSMSAuthCodeRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(
                RegisterPhoneNumActivity.this, "string", "CS_waiting_progress_message")));
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
        sendRequestAsyn(mGetSMSAuthCodeRequest, mHandler.obtainMessage(GETAUTCHCODE_REQUEST));
    }

    private CompoundButton.OnCheckedChangeListener mDisplayPasswordListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switching the input type shows or hides the typed password without changing its
            // text.
            if (isChecked) {
                // show password
                mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the tool's SMS listening when the screen is no longer visible. A later retrieve
        // click sets a new listener.
        if (mTool != null) {
            mTool.endGetAuth(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks, so the handler does not touch views after the activity
        // is destroyed.
        mHandler.removeMessages(SEND_TIME);
        super.onDestroy();
    }

    /**
     * Re-validates on every password edit and clears the error once the field has text.
     */
    private TextWatcher psdmTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validCheck();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPasswordEdit.getText().length() > 0) {
                mPasswordEdit.setError(null);
            }
        }
    };

    /**
     * Re-validates on every code edit, including codes filled in from SMS.
     */
    private TextWatcher verifyTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validCheck();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mPasswordEdit.getText().length() > 0) {
                mPasswordEdit.setError(null);
            }
        }
    };

    /**
     * Submit needs at least 6 allowed password characters and a non-empty code. For example,
     * "abc12" with any code leaves it disabled, and "abc123" with code "1" enables it, if Util
     * allows those characters.
     */
    private void validCheck() {
        if (mPasswordEdit.getText().length() >= 6
                && Util.isAllPasswordInputAllowed(mPasswordEdit)
                && mVerifyCodeEdit.getText().length() > 0) {
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setEnabled(false);
        }
    }

    /**
     * Resets the form after a rejected attempt. Clearing both fields runs the watchers and so
     * disables submit.
     */
    private void cleanAllValue() {
        mPasswordEdit.setText("");
        mVerifyCodeEdit.setText("");
        mRetrieveButton.setEnabled(true);
        mRetrieveButton.setText(getString(ResourceLoader.loadResourceId(
                RegisterPhoneNumActivity.this, "string", "CS_retrieve")));
        // Stops the countdown so the re-enabled retrieve button is not disabled again by a pending
        // tick.
        mHandler.removeMessages(0);
        millions = 60;
    }
}
