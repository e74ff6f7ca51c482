/*
 * Registers an email account and then logs straight into it. Text watchers and a focus listener
 * check the email and password fields and turn the submit button on or off. On submit the password
 * is encrypted and a RegisterRequest is sent asynchronously. Its reply reaches mHandler as
 * REGISTER_REQUEST, and eMailRegisterProcess then sends a LoginRequest whose reply comes back as
 * LOGIN_REQUEST to loginProcess, which stores the account and finishes setup. mUserName and
 * mPassword, set once at submit, are shared by both requests and by the stored account. Dialogs
 * that end in a dismiss or an OK listener send the user to LoginActivity with the email filled in.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.app.AlertDialog;
import android.app.Dialog;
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

import java.net.HttpURLConnection;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LoginRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.RegisterRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.AutoCompleteEmailEdit;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

/**
 * 
 * Register account activity. First is to register account informations,and then to login account
 *
 */
public class RegisterViaEmailActivity extends LoginBaseActivity {

    // Email input boxes
    private CheckBox mDisplayPassword = null;
    /**
     * Its plain text is read only at submit, where it is encrypted before anything is sent.
     */
    private EditText mPasswordEdit = null;
    private AutoCompleteEmailEdit mUserNameEdit = null;

    private Button mBackButton = null;
    private Button mSubmitButton = null;
    /**
     * Set at submit and reused for the login request, the saved account and the LoginActivity
     * prefill.
     */
    private String mUserName = null;
    /**
     * Holds the encrypted password, never the plain text; the same value is sent in both requests
     * and saved with the account.
     */
    private String mPassword = null;
    /**
     * Both requests are created once in initResourceRefs and reused; the result handlers read
     * result codes and ids back from these same objects.
     */
    private RegisterRequest mRegisterRequest = null;
    private LoginRequest mLoginRequest = null;

    /**
     * Filled in loginProcess with the TGC, or with the service token when the TGC is empty.
     */
    private String mAuthToken = null;

    private String mAppChannel = "";

    private String mTokenType = "";

    /**
     * Message codes for mHandler, telling which async reply has arrived.
     */
    private static final int REGISTER_REQUEST = 1;

    private static final int LOGIN_REQUEST = 2;

    /**
     * Runs only when the field loses focus. An empty field gets the email error, a value that
     * fails isValidUsername gets the username error, and a value that passes that but fails
     * isValidEmail gets the email error. A valid value makes no setError call.
     */
    private View.OnFocusChangeListener mUserNameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (mUserNameEdit.getText().length() != 0) {
                    if (!Util.isValidUsername(mUserNameEdit.getText().toString())) {
                        mUserNameEdit.setError(getString(ResourceLoader.loadResourceId(
                                    RegisterViaEmailActivity.this, "string", "CS_username_error")));
                    } else if (!Util.isValidEmail(mUserNameEdit.getText().toString())) {
                        mUserNameEdit.setError(getString(ResourceLoader.loadResourceId(
                                    RegisterViaEmailActivity.this,
                                    "string",
                                    "CS_email_address_error")));
                    }
                } else {
                    mUserNameEdit.setError(getString(ResourceLoader.loadResourceId(
                                RegisterViaEmailActivity.this, "string", "CS_email_address_error")));
                }
            }
        }
    };

    /**
     * Runs on password edits. Submit is enabled only if the password has at least 6 characters,
     * the email passes both the email and the username checks, every password character is
     * allowed, and the email field shows no error. A 5-character password therefore keeps the
     * button disabled.
     */
    private final TextWatcher psdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if ((s.length() >= 6) 
                && Util.isValidEmail(mUserNameEdit.getText().toString())
                && Util.isAllPasswordInputAllowed(mPasswordEdit)
                && Util.isValidUsername(mUserNameEdit.getText().toString())
                && TextUtils.isEmpty(mUserNameEdit.getError())) { 
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setEnabled(false);
            }
        }
    };

    /**
     * Keeps the email autocomplete candidates current, strips leading spaces and re-checks the
     * submit button on each email edit.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Candidates are built only from non-blank text, so clearing the field or typing only
            // spaces builds none.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                mUserNameEdit.createCandidateEmail(s.toString().trim());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

            if (s.toString().startsWith(" ") && s.toString().trim().length() > 0) {
                mUserNameEdit.setText(s.toString().trim());
                mUserNameEdit.setSelection(s.toString().trim().length());
            }
            // This re-check runs on username edits and leaves out the field-error test. The
            // button state therefore follows whichever field changed last.
            if ((mPasswordEdit.getText().length() >= 6)
                && Util.isValidEmail(s.toString())
                && Util.isAllPasswordInputAllowed(mPasswordEdit)
                && Util.isValidUsername(mUserNameEdit.getText().toString())) {
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setEnabled(false);
            }
        }
    };

    /**
     * The field values are read only here, so what was on screen at the moment of the click is
     * what gets registered.
     */
    private View.OnClickListener mSubmitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mUserName = mUserNameEdit.getText().toString();
            mPassword = PasswordEncrypter.encrypter(mPasswordEdit.getText().toString());
            userRegister(mUserName, mPassword);
        }
    };

    private View.OnClickListener mPreviousBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Created without a Looper, so it handles messages on the thread that builds the activity. It
     * sends each async reply to its processing method according to msg.what.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REGISTER_REQUEST:
                eMailRegisterProcess();
                break;
            case LOGIN_REQUEST:
                loginProcess(msg.getData());
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Both listeners lead to LoginActivity: this one when a dialog closes in any way, the other
     * one only through the OK button of the "already registered" dialog.
     */
    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            jumpToLoginActivity();
        }
    };

    private DialogInterface.OnClickListener mOkClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface id, int which) {
            jumpToLoginActivity();
        }
    };

    /**
     * Switches the password field between visible and masked input; the typed text stays as it is.
     */
    private CompoundButton.OnCheckedChangeListener mDisplayPasswordListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                //Show the password text
                mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
            } else {
                //Hide the password text
                mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(
            ResourceLoader.loadResourceId(this, "string", "CS_register_email"),
            ResourceLoader.loadResourceId(this, "drawable", "cloudservice_logo_01")
            );
        // initResourceRefs must run after this, because its findViewById calls need this layout.
        setContentView(ResourceLoader.loadResourceId(this,
            "layout", "cloudservice_register_email"));
        initResourceRefs();
    }

    private void initResourceRefs() {

        mRegisterRequest = new RegisterRequest();
        mLoginRequest = new LoginRequest();

        mAppChannel = getIntent().getStringExtra("loginChannel");
        mTokenType = getIntent().getStringExtra("ServiceTokenType");

        mUserNameEdit = (AutoCompleteEmailEdit) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_eMail_name"));
        mUserNameEdit.init();
        mUserNameEdit.addTextChangedListener(mTextWatcher);
        mUserNameEdit.setOnFocusChangeListener(mUserNameFocusListener);

        mPasswordEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_eMail_password"));
        mPasswordEdit.addTextChangedListener(psdTextWatcher);
        Util.setOnPasswordFocusChangeListener(this, mPasswordEdit,null);

        mDisplayPassword = (CheckBox) findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_display_password"));
        mDisplayPassword.setOnCheckedChangeListener(mDisplayPasswordListener);

        mBackButton = (Button) findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_btn_back"));
        mBackButton.setOnClickListener(mPreviousBtnListener);

        mSubmitButton = (Button) findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_btn_submit"));
        // Starts disabled; only the two text watchers can enable it.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setOnClickListener(mSubmitBtnListener);
    }

    /**
     * Fills the shared register request and sends it. Account type "1" is used for this email flow
     * everywhere: in the register request, the login request, the saved account and the
     * LoginActivity extras. The progress dialog cannot be dismissed while registering.
     */
    private void userRegister(String username, String password) {

        setProgressDialogDismissable(false);
        UserInfo userInfo = new UserInfo();
        userInfo.setLanguageCode(Util.getLanguage(this));
        mRegisterRequest.setUserInfo(userInfo);
        mRegisterRequest.setUserAccount(username);
        mRegisterRequest.setPassword(password);
        mRegisterRequest.setAccountType("1");
        mRegisterRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mRegisterRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
     
        //set register channel according to the requested token type
        mRegisterRequest.setRegisterChannel(Util.getAppChannel(this, getRequestTokenType()));

        mRegisterRequest.setReqClientType(Util.getReqClientType(this));
        // Prompt shown while registering
        mRegisterRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(
                RegisterViaEmailActivity.this, "string", "CS_registering_message")));
        // If user name already registered ,server will return this error code
        mRegisterRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
        // The reply comes back to mHandler as REGISTER_REQUEST and is handled by
        // eMailRegisterProcess.
        sendRequestAsyn(mRegisterRequest, mHandler.obtainMessage(REGISTER_REQUEST));
    }

    /**
     * Checks the HTTP status from the message bundle first and the server result code second. A
     * status other than 200 shows the no-network dialog. A 200 with a bad result code shows the
     * server-unavailable dialog. Both dialogs use mDismissListener, so closing them moves to
     * LoginActivity.
     */
    private void loginProcess(Bundle msgBundle) {

        if (HttpURLConnection.HTTP_OK == msgBundle.getInt("responseCode")) {
            if (HttpStatusCode.RESPONSE_RESULT_OK == mLoginRequest.getResultCode()) {
                mAuthToken = mLoginRequest.getTgc();
                if (TextUtils.isEmpty(mAuthToken)) {
                    mAuthToken = mLoginRequest.getServiceToken();
                }
                // Stores the encrypted password together with the token, the user id taken from
                // the register reply and the site id taken from the login reply. The session is
                // set and setup is completed only if this save returns true.
                if (true == Util.saveUserAccountInfo(this, mUserName, "1", null, mPassword,
                        mAuthToken, 
                        mRegisterRequest.getUserID(), 
                        mLoginRequest.getSiteId(),
                        TerminalInfo.getUnitedId(this),
                        TerminalInfo.getUnitedType(this, TerminalInfo.getUnitedId(this)))) {

                    setUserLoginInfo(
                        mRegisterRequest.getUserID(), mUserName, mAuthToken);
                    // Email accounts have no bound phone number
                    Util.savePhoneBindStatus(this, "unbind");
                    onSetupComplete(true);
                }
            } else {
                createDialog(mDismissListener,
                        ResourceLoader.loadResourceId(this, "string",
                            "CS_server_unavailable_message"),
                        ResourceLoader.loadResourceId(this, "string",
                            "CS_server_unavailable_title")).show();
            }
        } else {
            createDialog(mDismissListener,
                    ResourceLoader.loadResourceId(this, "string", "CS_no_network_content"),
                    ResourceLoader.loadResourceId(this, "string", "CS_no_network_title")).show();
        }
    }

    /**
     * Fills the login screen with the registered email and account type "1".
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity back to the top and drops the
     * activities above it, and finish removes this screen.
     */
    private void jumpToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginWithUserName", true);
        intent.putExtra("loginWithUserType", "1");
        intent.putExtra("authAccount", mUserName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The OK button has no click listener of its own, so pressing it only closes the dialog, and
     * the close runs the given dismiss listener. Passing null, as the server-error branch after
     * registration does, leaves the user on the form.
     */
    private AlertDialog createDialog(DialogInterface.OnDismissListener listener, int messageId,
            int titleId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(messageId));
        builder.setTitle(getString(titleId));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
       
        dialog.setOnDismissListener(listener); 
        addManagedDialog(dialog);
        return dialog;
    }

    /**
     * On success it shows a toast, starts the login and stores a record for the email with an
     * empty phone value. If the user name already exists, a dialog built with mUserName leads to
     * LoginActivity through its OK button. Any other result shows the server-unavailable dialog
     * and keeps the user on the form so they can retry.
     */
    private void eMailRegisterProcess() {

        if (HttpStatusCode.RESPONSE_RESULT_OK == mRegisterRequest.getResultCode()) {
            Util.showToast(this, ResourceLoader.loadResourceId(this, "string", 
                "CS_email_verifysend_toast"));
            eMailUserLogin();
            // This runs right after the async login has been queued, not after it finishes.
            Util.savePhoneToDb(RegisterViaEmailActivity.this, mUserName, "");
        } else if (HttpStatusCode.USERNAME_EXIST == mRegisterRequest.getResultCode()) {
            Dialog msgDialog = Util.createDialog(RegisterViaEmailActivity.this,
                getString(ResourceLoader.loadResourceId(this, "string",
                "CS_username_already_register"), mUserName), mOkClickListener).show();
            addManagedDialog(msgDialog);
        } else {
            createDialog(null, ResourceLoader.loadResourceId(this, "string",
                "CS_server_unavailable_message"),
                ResourceLoader.loadResourceId(this, "string", "CS_server_unavailable_title"))
                .show();
        }
    }

    /**
     * Builds the login from the same email and encrypted password that were just registered. It
     * also adds device identifiers read after Util.checkProperties and a channel that follows the
     * same rule as the register request. This time the progress dialog can be dismissed.
     */
    private void eMailUserLogin() {

        setProgressDialogDismissable(true);
        mLoginRequest.setUserAccount(mUserName);
        mLoginRequest.setPassword(mPassword);
        mLoginRequest.setAccountType("1");
        mLoginRequest.setDeviceAliasName(TerminalInfo.getDeviceName(this));

        Util.checkProperties(this);

        mLoginRequest.setDeviceId(Util.getProperties(this, "DDID"));
        mLoginRequest.setMHID(Util.getProperties(this, "MHID"));
        mLoginRequest.setUUID(Util.getProperties(this, "UUID"));

        mLoginRequest.setDeviceType(TerminalInfo.getDeviceType(this));
        mLoginRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(
                RegisterViaEmailActivity.this, "string", "CS_logining_message")));
        mLoginRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mLoginRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        
        //set login channel
        mLoginRequest.setLoginChannel(Util.getAppChannel(this, getRequestTokenType()));
        
        mLoginRequest.setReqClientType(Util.getReqClientType(this));
        // loginProcess checks the result code itself and chooses which dialog to show.
        mLoginRequest.setExcludeAllErrorCode(true);
        //set token type
        mLoginRequest.setAppId(TextUtils.isEmpty(mTokenType) ? getPackageName() : mTokenType);
        sendRequestAsyn(mLoginRequest, mHandler.obtainMessage(LOGIN_REQUEST));
    }

    /**
     * Reloads the display-password label after the state is restored.
     * 
     * @param savedInstanceState
     *            Saved Instance State
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // super restores the widget state first, and then the checkbox label is set again from its
        // string resource.
        super.onRestoreInstanceState(savedInstanceState);
        mDisplayPassword
        .setText(ResourceLoader.loadResourceId(this, "string", "CS_display_password"));
    }
}
