/*
 * A phone-number login screen that collects a country calling code, a phone number and a password,
 * then sends one asynchronous LoginRequest. initResourceRefs wires the views. Each change to the
 * number, the password or the country button re-runs validLoginButton, which gates the login
 * button. A click prefixes the number with the code and fills the request in userLogin. The reply
 * comes back through mHandler to loginProcess, which reads the same mLoginRequest to save the
 * account or flag a field. Side links open the country picker, password recovery, registration and
 * the privacy policy. onNewIntent turns a "completed" extra into a package-scoped broadcast.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LoginRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.password.FindpwdbyPhonenumberActivity;
import com.huawei.cloudservice.sdk.accountagent.util.AppInfoUtil;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

import java.util.ArrayList;

/**
 *
 * PhoneLoginActivity.
 * <ul>
 * <li>This is entrance for cloud, user to: login/register etc.
 *
 */

public class PhoneLoginActivity extends LoginBaseActivity {

    /**
     * Message "what" value for a finished login send; mHandler forwards only this value to
     * loginProcess.
     */
    private static final int LOGIN_REQUEST = 1;
    /**
     * National area code
     */
    public static final String COUNTRY_CODE = "country_code";
    /**
     * Tag for the verbose log of channel, client type and token type written at the end of
     * initResourceRefs.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Actions of the broadcasts sent from onNewIntent; setPackage there limits delivery to this
     * application's package.
     */
    private static final String ACTION_LOGIN_SUCCESS = "com.huawei.cloudserive.loginSuccess";
    private static final String ACTION_LOGIN_CANCEL = "com.huawei.cloudserive.loginCancel";

    /**
     * Request code for SelectCountryActivity; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int SELECT_COUNTRY_RESPONSE_CODE = 2;

    private EditText mPhoneNameEdit;
    private EditText mPhonePasswordEdit;
    private Button mPhoneLoginBtn;
    private TextView mForgetPasswordBtn;
    private TextView mRegisterBtn;
    private TextView mCloudIntro;
    /**
     * One request object reused by every attempt; loginProcess reads its result fields, so
     * whatever the last send left there decides the outcome.
     */
    private LoginRequest mLoginRequest;

    /**
     * Request code passed when starting the password recovery screen.
     */
    private static final int FIND_PWD = 100;
    private String mUserName;
    private String mPassword;
    private String mServiceToken;
    /**
     * The number exactly as typed, without the calling code; this is what gets saved and passed to
     * setUserLoginInfo, unlike mUserName.
     */
    private String addAM_UserName;
    private Button mBtnSelectCountry = null;
    /**
     * Snapshot of the country button text taken at click time, later saved with the account.
     */
    private String mCountryCode = null;
    /**
     * Sent as the account type on every request and saved with the account on success.
     */
    private String mLoginType = "2";
    /**
     * Defaults "-1" and "0" survive only when a launch bundle is present but lacks the key or has
     * an empty value.
     */
    private String mAppChannel = "-1";
    private String mClientType = "0";
    /**
     * Filled from the "ServiceTokenType" extra in initResourceRefs; it can be null when that extra
     * is absent.
     */
    private String mTokenType = "";

    /**
     * Opens the country picker for a result; the chosen code arrives in onActivityResult.
     */
    View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PhoneLoginActivity.this, SelectCountryActivity.class);
            startActivityForResult(intent, SELECT_COUNTRY_RESPONSE_CODE);
        }
    };

    /**
     * PhoneLoginActivity.onCreate
     *
     * @param savedInstanceState
     *            Bundle, saved Bundle
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.printVersion(this);
        mLoginRequest = new LoginRequest();

        // The layout must be set before initResourceRefs, because every view it wires comes from
        // findViewById.
        setContentView(ResourceLoader.loadResourceId(this, "layout", "cloudservice_phone_login_activity"));
        initResourceRefs();
    }

    /**
     * Finds the views, attaches listeners and spans, pre-fills the last account, and settles
     * channel, client type and token type from the launch intent.
     */
    private void initResourceRefs() {
        mPhoneLoginBtn = (Button) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_phone_login"));
        // Starts disabled; only validLoginButton turns it on, after the watchers see valid input.
        mPhoneLoginBtn.setEnabled(false);
        mPhoneLoginBtn.setOnClickListener(mLoginBtnListener);

        mForgetPasswordBtn = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_forget_password"));
        initClickText(mForgetPasswordBtn, new PsdClickableSpan());

        mRegisterBtn = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_register"));
        initClickText(mRegisterBtn, new RegisterClickableSpan());

        mCloudIntro = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_intro_agent"));
        mCloudIntro.setText(getString(ResourceLoader.loadResourceId(this, "string", "CS_privacy_policies"),
            getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy"))));
        mCloudIntro.setClickable(false);
        // Only the policy substring inside the formatted intro text becomes clickable; see
        // initClickPrivacyText.
        initClickPrivacyText(mCloudIntro, new ClickSpan());

        mBtnSelectCountry = (Button) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_Btn_select_country"));
        mBtnSelectCountry.setOnClickListener(selectListener);
        // The default code is set before the watcher is attached. Attaching first would run
        // validLoginButton while mPhoneNameEdit is still null.
        setDefaultCountryCode();

        mBtnSelectCountry.addTextChangedListener(mBtnSelectCountryWatcher);

        // USER_NAME
        mPhoneNameEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_phone_name"));
        mPhoneNameEdit.addTextChangedListener(mPhoneTextWatcher);

        // PASSWORD
        mPhonePasswordEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_phone_password"));
        mPhonePasswordEdit.addTextChangedListener(mPhonePwdTextWatcher);
        Util.setOnPasswordFocusChangeListener(this, mPhonePasswordEdit, null);

        mPhoneNameEdit.setOnFocusChangeListener(new UserNameFocusListener());
        // A stored account made only of digits has its calling code stripped, so the field shows
        // the bare number the user types.
        String userName = Util.getLastLoginAccount(this);
        if (Util.isValidAllNumber(userName)) {
            userName = Util.getPhoneNoCountryCode(this, userName);
        }
        if (!TextUtils.isEmpty(userName)) {
            // This setText fires mPhoneTextWatcher. That is safe here because the number, the
            // password and the country views are all assigned by now.
            mPhoneNameEdit.setText(userName);
            // judge user account or simcard change
            TextView welcome = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_welcome_title"));
            // The welcome title is replaced only when a pre-filled account exists and
            // AccountOrSimCardChange reports a change.
            if (AccountOrSimCardChange(userName)) {
                welcome.setText(getString(ResourceLoader.loadResourceId(this, "string", "CS_account_simcard_change")));
            }
        }
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        // if intent contains param, re set it
        if (bundle != null) {
            // Bundle values override the defaults only when non-empty. Without a bundle, both
            // values come from AppInfoUtil instead.
            String temp = bundle.getString("loginChannel");
            if (!TextUtils.isEmpty(temp)) {
                mAppChannel = temp;
            }

            temp = bundle.getString("reqClientType");
            if (!TextUtils.isEmpty(temp)) {
                mClientType = temp;
            }
        } else {
            mAppChannel = AppInfoUtil.getAppChannel(PhoneLoginActivity.this, getRequestTokenType());
            mClientType = AppInfoUtil.getClientType(PhoneLoginActivity.this);
        }
        // store login channel and client type
        Util.setProperties(this, "loginChannel", mAppChannel);
        Util.setProperties(this, "reqClientType", mClientType);

        // get ServiceTokenType
        mTokenType = this.getIntent().getStringExtra("ServiceTokenType");
        Log.v(TAG,  "mAppChannel=" + mAppChannel + " mClientType=" + mClientType + " mTokenType=" + mTokenType);
    }

    /**
     * Chooses the initial calling code: the last one used, else one from
     * Util.getIpCountryCallingCode. The candidate is kept only if some SMSCountryInfo in the
     * available list has the same calling code. For example, a last code "+44" stays only if the
     * list contains "+44". An empty candidate, an empty list or no match all fall back to the
     * literal "+86".
     */
    private void setDefaultCountryCode() {
        String CountryCallingCode = Util.getLastCountryCode(this);

        if (TextUtils.isEmpty(CountryCallingCode)) {
            CountryCallingCode = Util.getIpCountryCallingCode(this);
        }
        boolean flag = false;
        if (!TextUtils.isEmpty(CountryCallingCode)) {
            ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(this);
            // The loop does not stop at the first match; duplicate entries just set the flag
            // again.
            for (SMSCountryInfo info : list) {
                if (CountryCallingCode.equals(info.getCallingCode())) {

                    flag = true;
                }
            }
        }
        if (!flag) {
            CountryCallingCode  = "+86";
        }
        mBtnSelectCountry.setText(CountryCallingCode);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SELECT_COUNTRY_RESPONSE_CODE == requestCode) {
            // A cancelled picker leaves the current code. A new code fires
            // mBtnSelectCountryWatcher, which revalidates the button.
            if (resultCode == Activity.RESULT_OK) {
                String countryCallingCode = data.getStringExtra("countryCalling_code");
                mBtnSelectCountry.setText(countryCallingCode);
            }
        }
    }
    // if user change account or sim card turn true
    private boolean AccountOrSimCardChange(String userName) {
        boolean flag = false;
        if (!TextUtils.isEmpty(userName)) {
            String token = Util.getAuthToken(this);
            if (TextUtils.isEmpty(token)) {
                // no auth token: compare the last and the current IMSI
                String lastImsi = Util.getLastImsi(this);
                TelephonyManager telephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                // getSubscriberId can return null, for example with no SIM; the TextUtils.isEmpty
                // checks below cover that case.
                String currentImsi = telephonyMgr.getSubscriberId();
                if (!TextUtils.isEmpty(lastImsi) && !TextUtils.isEmpty(currentImsi) && !lastImsi.equals(currentImsi)) {
                    flag = true;
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Spans the whole current text with one clickable span. LinkMovementMethod is what routes
     * touches to the span; without it the click would not fire.
     */
    private void initClickText(TextView clickText, ClickableSpan clickableSpan) {
        SpannableString spanableInfo = new SpannableString(clickText.getText());
        spanableInfo.setSpan(clickableSpan, 0, clickText.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickText.setText(spanableInfo);
        clickText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Finds the policy string inside the already formatted intro text and spans only that range.
     * Example: in a text of "Read P now" with policy "P", indexOf gives 5 and the span covers 5 to
     * 6.
     */
    private void initClickPrivacyText(TextView clickText, ClickableSpan clickableSpan) {
        SpannableString spanableInfo = new SpannableString(clickText.getText());
        int startIndex = clickText.getText().toString().indexOf(getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy")));
        int endIndex = startIndex + (getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy")).toString().length());
        spanableInfo.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickText.setText(spanableInfo);
        clickText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the privacy policy screen. updateDrawState keeps the superclass link styling and then
     * overrides only the color with CS_blue.
     */
    private class ClickSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PhoneLoginActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(
                ResourceLoader.loadResourceId(PhoneLoginActivity.this, "color", "CS_blue")));
        }
    }

    /**
     * Hands the typed number and the raw country button text to the recovery screen, started for a
     * result under FIND_PWD.
     */
    private class PsdClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("phonenumber", mPhoneNameEdit.getText().toString());
            intent.putExtra("callingCode", mBtnSelectCountry.getText().toString());
            intent.setClass(PhoneLoginActivity.this, FindpwdbyPhonenumberActivity.class);
            startActivityForResult(intent,FIND_PWD);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(
                ResourceLoader.loadResourceId(PhoneLoginActivity.this, "color", "CS_blue")));
        }
    }

    /**
     * Starts registration with the current channel and token type; no result is awaited.
     */
    private class RegisterClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("loginChannel", mAppChannel);
            intent.putExtra("ServiceTokenType", mTokenType);
            intent.setClass(PhoneLoginActivity.this, RegisterViaPhoneNumberActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(
                ResourceLoader.loadResourceId(PhoneLoginActivity.this, "color", "CS_blue")));
        }
    }

    /**
     * The button is enabled only when every check passes: a number of at least 2 characters, a
     * password of at least 6, a valid username, a number valid for the selected code, and allowed
     * password characters. Example: number "13" with password "abc12" fails on the password
     * length, so the button stays disabled.
     */
    private void validLoginButton() {
        if (mPhoneNameEdit.getText().length() >= 2 && mPhonePasswordEdit.getText().length() >= 6
                && Util.isValidUsername(mPhoneNameEdit.getText().toString()) && Util.isValidAllPhoneNumber
                (mBtnSelectCountry.getText().toString(), mPhoneNameEdit.getText().toString())
                && Util.isAllPasswordInputAllowed(mPhonePasswordEdit)) {
            mPhoneLoginBtn.setEnabled(true);
        } else {
            mPhoneLoginBtn.setEnabled(false);
        }
    }

    /**
     * Created as a field of the activity, so handleMessage runs on the main thread. That matters
     * because loginProcess touches views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_REQUEST:
                    loginProcess();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs only when the number field loses focus. Empty shows the empty-number error. A number
     * longer than 2 characters that is valid for the selected code shows nothing. Anything else,
     * including every number of 2 characters or fewer, shows the incorrect-number error.
     */
    class UserNameFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // show error when focus is lost
            if (!hasFocus) {
                if (v != null && v instanceof EditText) {
                    EditText et = (EditText) v;

                    // phone number not allowed empty
                    if (et.length() == 0) {
                        et.setError(PhoneLoginActivity.this.getString(ResourceLoader.loadResourceId(
                            PhoneLoginActivity.this, "string", "CS_phonenumber_not_allowed_empty")));
                        return;
                    }
                    if (et.length() > 2 && Util.isValidAllPhoneNumber(mBtnSelectCountry.getText().toString(),et.getText().toString())) {
                        return;
                    }
                    et.setError(PhoneLoginActivity.this.getString(ResourceLoader.loadResourceId(
                        PhoneLoginActivity.this, "string", "CS_phonenumber_incorrect")));
                }
            }
        }
    }

    private View.OnClickListener mLoginBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            addAM_UserName = mPhoneNameEdit.getText().toString();
            mCountryCode = mBtnSelectCountry.getText().toString();
            // Builds the account from the first space-separated token of the button text passed
            // through Util.replacePlus, then appends the typed number. Example: button "+44" and
            // number "7700" give replacePlus("+44") followed by "7700".
            mUserName = Util.replacePlus(mCountryCode.split(" ")[0]).concat(mPhoneNameEdit.getText().toString());
            // The output of PasswordEncrypter.encrypter is both sent and later saved, so the plain
            // text is not kept in a field.
            mPassword = PasswordEncrypter.encrypter(mPhonePasswordEdit.getText().toString());
            userLogin(mUserName, mPassword);
        }
    };

    /**
     * On an OK result, it prefers the TGC and falls back to the service token when the TGC is
     * empty. Login info is set and setup completed only if saveUserAccountInfo returns true.
     * Unknown-user and bad-parameter errors flag the number field and clear the password. A wrong
     * password flags the password field. Any other result changes nothing here.
     */
    private void loginProcess() {
        if (mLoginRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
            mServiceToken = mLoginRequest.getTgc();
            if (TextUtils.isEmpty(mServiceToken)) {
                mServiceToken = mLoginRequest.getServiceToken();
            }

            if (Util.saveUserAccountInfo(PhoneLoginActivity.this, addAM_UserName, mLoginType, mCountryCode, mPassword,
                mServiceToken, mLoginRequest.getUserID(), mLoginRequest.getSiteId(), TerminalInfo
                .getUnitedId(PhoneLoginActivity.this), TerminalInfo.getUnitedType(PhoneLoginActivity.this, TerminalInfo
                .getUnitedId(PhoneLoginActivity.this)))) {
                LogX.v("jdoe", "loginProcess:Util.saveUserAccountInfo===>");
                setUserLoginInfo(mLoginRequest.getUserID(), addAM_UserName, mServiceToken);
                onSetupComplete(true);
            }
        } else if ((mLoginRequest.getErrorCode() == HttpStatusCode.USERNAME_NOT_EXIST)
                || (mLoginRequest.getErrorCode() == HttpStatusCode.ERROR_PARAMS)) {

            mPhoneNameEdit
                .setError(getString(ResourceLoader.loadResourceId(this, "string", "CS_username_not_exist")));
            mPhoneNameEdit.requestFocus();
            mPhoneNameEdit.selectAll();
            // Clearing the password fires its watcher, which disables the login button again.
            mPhonePasswordEdit.setText("");

        } else if (mLoginRequest.getErrorCode() == HttpStatusCode.ERROR_PASSWORD) {

            mPhonePasswordEdit.setError(getString(ResourceLoader.loadResourceId(this, "string",
                "CS_password_incorrect")));
            mPhonePasswordEdit.requestFocus();
            mPhonePasswordEdit.setText("");
            mPhoneNameEdit.selectAll();
        }
    }

    /**
     * do user login
     *
     * @param username
     *            String, the phone number with its country calling code
     * @param password
     *            String, the encrypted password
     */
    private void userLogin(String username, String password) {
        // Fills the shared request with the account, the device identity and the environment, then
        // sends it asynchronously with a message bound for mHandler.
        mLoginRequest.setAccountType(mLoginType);
        mLoginRequest.setUserAccount(username);
        mLoginRequest.setPassword(password);

        mLoginRequest.setDeviceAliasName(TerminalInfo.getDeviceName(this));
        Util.checkProperties(this);
        mLoginRequest.setDeviceId(Util.getProperties(this, "DDID"));
        mLoginRequest.setMHID(Util.getProperties(this, "MHID"));
        mLoginRequest.setUUID(Util.getProperties(this, "UUID"));
        mLoginRequest.setDeviceType(TerminalInfo.getDeviceType(this));
        mLoginRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mLoginRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mLoginRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this, "string", "CS_logining_message")));
        // Falls back to this package name when no token type came with the launch intent.
        mLoginRequest.setAppId(TextUtils.isEmpty(mTokenType) ? getPackageName() : mTokenType);
        mLoginRequest.setLoginChannel(Util.getAppChannel(PhoneLoginActivity.this, getRequestTokenType()));
        mLoginRequest.setReqClientType(Util.getReqClientType(PhoneLoginActivity.this));
        // These are the three error codes loginProcess handles itself with field errors.
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PASSWORD);
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        sendRequestAsyn(mLoginRequest, mHandler.obtainMessage(LOGIN_REQUEST));
    }

    /**
     * Register Menu
     *
     * @param menu
     *            Menu
     * @return boolean
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Picks the settings target by SDK level. ICE_CREAM_SANDWICH and later use the generic
        // settings action. From GINGERBREAD_MR1 up to that level, the phone settings component is
        // used. Older levels use the wireless settings component.
        Intent settingIntent = new Intent();
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settingIntent.setAction("android.settings.SETTINGS");
        } else {
            ComponentName cn = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                cn = new ComponentName("com.android.phone", "com.android.phone.Settings");
            } else {
                cn = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            }
            settingIntent.setComponent(cn);
        }

        // Menu item id 1 carries the intent, so selecting it launches settings directly without a
        // selection handler.
        menu.add(0, 1, 0, ResourceLoader.loadResourceId(this, "string", "CS_menu_network_setting")).setIcon(
            ResourceLoader.loadResourceId(this, "drawable", "cloudservice_ic_menu_network_setting")).setIntent(
            settingIntent);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("completed")) {
            if (intent.getBooleanExtra("completed", false)) {
                Intent localIntent = new Intent(ACTION_LOGIN_SUCCESS);
                localIntent.putExtra("isUseSDK", true);
                localIntent.setPackage(getPackageName());
                sendBroadcast(localIntent);
            } else {
                Intent localIntent = new Intent(ACTION_LOGIN_CANCEL);
                localIntent.putExtra("isUseSDK", true);
                localIntent.setPackage(getPackageName());
                sendBroadcast(localIntent);
            }
            finish();
        } else if (intent.hasExtra("tokenInvalidate")) {
            mPhonePasswordEdit.setText("");
        } else if (intent.hasExtra("loginWithUserName")) {
            // getExtras is non-null here, since hasExtra just found an extra.
            String userName = intent.getExtras().getString("authAccount");
            if (!TextUtils.isEmpty(userName)) {
                mPhoneNameEdit.setText(userName);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass; it reports an unfinished setup through
        // onSetupComplete(false) instead.
        onSetupComplete(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After the superclass restores view state, the texts are set again and the spans are
        // rebuilt on the fresh strings, so the three links stay clickable.
        super.onRestoreInstanceState(savedInstanceState);
        mCloudIntro.setText(getString(ResourceLoader.loadResourceId(this, "string", "CS_privacy_policies"),
            getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy"))));
        mCloudIntro.setClickable(false);

        mForgetPasswordBtn.setText(ResourceLoader.loadResourceId(this, "string", "CS_forget_password"));
        mRegisterBtn.setText(ResourceLoader.loadResourceId(this, "string", "CS_register_now"));

        initClickPrivacyText(mCloudIntro, new ClickSpan());
        initClickText(mForgetPasswordBtn, new PsdClickableSpan());
        initClickText(mRegisterBtn, new RegisterClickableSpan());
    }

    /**
     * Revalidates on each edit and clears the field error once the number is non-empty.
     */
    private final TextWatcher mPhoneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validLoginButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (mPhoneNameEdit.getText().length() > 0) {
                mPhoneNameEdit.setError(null);
            }
        }
    };

    /**
     * Same as the number watcher, applied to the password field.
     */
    private final TextWatcher mPhonePwdTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validLoginButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (mPhonePasswordEdit.getText().length() > 0) {
                mPhonePasswordEdit.setError(null);
            }
        }
    };
    /**
     * Only revalidates, because a new calling code can change whether the typed number is valid.
     */
    private final TextWatcher mBtnSelectCountryWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validLoginButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
