/*
 * Presents a two-tab sign-in screen, one tab for email and one for phone number, checks the input
 * as the user types, and sends an asynchronous login request whose result is handled on the UI
 * thread. onCreate builds the request object and wires every view through initResourceRefs. The
 * text watchers and the tab listener call validLoginButton to enable or disable the active tab's
 * button. The button listener reads the active tab's fields, encrypts the password and calls
 * userLogin, which fills mLoginRequest and posts it with a LOGIN_REQUEST message to mHandler.
 * loginProcess then either saves the account and completes setup, or marks the failing field;
 * mTabName decides which tab's fields each of these steps reads.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LoginRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.password.FindpwdTypeActivity;
import com.huawei.cloudservice.sdk.accountagent.util.AppInfoUtil;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

import java.util.ArrayList;

/**
 * 
 * This class is used for user login.
 * 
 */
public class LoginActivity extends LoginBaseActivity
{
    private static final String TAG = "LoginActivity";

    /**
     * Broadcast by onNewIntent when a "completed" extra is false; limited to this app's own
     * package.
     */
    private static final String ACTION_LOGIN_CANCEL = "com.huawei.cloudserive.loginCancel";

    /**
     * Broadcast by onNewIntent when a "completed" extra is true; limited to this app's own
     * package.
     */
    private static final String ACTION_LOGIN_SUCCESS = "com.huawei.cloudserive.loginSuccess";

    // index of the phone login tab
    private static final int PHONE_LOGIN_TAB = 1;

    /**
     * The what value of the message handed to sendRequestAsyn; mHandler only reacts to this value.
     */
    private static final int LOGIN_REQUEST = 1;
    
    /**
     * Request code for the password recovery screen; onActivityResult does not act on this code.
     */
    private static final int FIND_PWD = 100;

    private TabHost mLoginTabHost;

    private LoginRequest mLoginRequest;

    private Button mEmailLoginBtn;

    private Button mPhoneLoginBtn;

    private TextView mForgetPasswordBtn;

    private TextView mRegisterBtn;

    private TextView mCloudIntro;

    private EditText mEmailNameEdit;

    private EditText mEmailPasswordEdit;

    private EditText mPhoneNameEdit;

    private EditText mPhonePasswordEdit;

    private Button mBtnSelectCountry = null;

    /**
     * Request code for SelectCountryActivity; onActivityResult only reads a result that comes back
     * with this code and RESULT_OK.
     */
    private static final int SELECT_COUNTRY_RESPONSE_CODE = 2;

    public static final String COUNTRY_CODE = "country_code";

    /**
     * Full text of the country button at login time on the phone tab, or null on the email tab;
     * passed to saveUserAccountInfo on success.
     */
    private String mCountryCode = null;

    /**
     * Localized label that serves as both the email tab's indicator text and its tag, so mTabName
     * is compared against it.
     */
    private String mEmail = null;

    /**
     * Localized label that serves as both the phone tab's indicator text and its tag.
     */
    private String mPhoneNum = null;

    /**
     * Tag of the tab that is showing; every branch that picks email or phone fields compares it
     * against mEmail or mPhoneNum.
     */
    private String mTabName = null;

    /**
     * "0" while the email tab is active and "2" while the phone tab is active; sent as the account
     * type and saved with the account.
     */
    private String mLoginType = "0"; // emailAccount

    /**
     * Read from the launching intent and only forwarded to the registration screen.
     */
    private boolean mNeedBind = false;

    private boolean mCanSkip = false;

    /**
     * Kept at "-1" only when a bundle is supplied without a non-empty loginChannel.
     */
    private String mAppChannel = "-1";

    /**
     * Kept at "0" only when a bundle is supplied without a non-empty reqClientType.
     */
    private String mClientType = "0";

    /**
     * When empty or null, userLogin sends the package name as the app id instead.
     */
    private String mTokenType = "";

    /**
     * Account text exactly as typed, without the country prefix; this is the value saved and
     * reported on success.
     */
    private String addAM_UserName;

    /**
     * Account sent to the server; for phone login the processed calling code is placed in front of
     * the typed digits.
     */
    private String mUserName;

    /**
     * Already encrypted by PasswordEncrypter; the same encrypted value is sent and, on success,
     * saved.
     */
    private String mPassword;

    /**
     * Filled by loginProcess from the response, preferring the TGC over the service token.
     */
    private String mServiceToken;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Util.printVersion(this);

        // Created before the views are wired so the login listener can fill it on the first click.
        mLoginRequest = new LoginRequest();

        setContentView(ResourceLoader.loadResourceId(this, "layout", "cloudservice_login_activity"));

        // Registers the listeners, restores the last account and reads the launch extras.
        initResourceRefs();
    }

    /**
     * init all resource refs
     */
    private void initResourceRefs()
    {
        // init TabHost and set xml for email and phone information
        mLoginTabHost = (TabHost) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_logintabhost"));
        // setup() is required before addTab on a TabHost found by id, as opposed to one hosted by
        // a TabActivity.
        mLoginTabHost.setup();
        mLoginTabHost.setFocusableInTouchMode(true);

        // email tab
        View emailView = View.inflate(this, ResourceLoader.loadResourceId(this, "layout", "cloudservice_tab_indicator"), null);
        TextView emailTitle = (TextView) emailView.findViewById(ResourceLoader.loadResourceId(this, "id", "CS_title"));
        // Tab tags reuse these label strings, so the tab listener receives them back unchanged.
        mEmail = getString(ResourceLoader.loadResourceId(this, "string", "CS_input_email"));
        emailTitle.setText(mEmail);
        // phone number tab
        View phoneView = View.inflate(this, ResourceLoader.loadResourceId(this, "layout", "cloudservice_tab_indicator"), null);
        TextView phoneTitle = (TextView) phoneView.findViewById(ResourceLoader.loadResourceId(this, "id", "CS_title"));
        mPhoneNum = getString(ResourceLoader.loadResourceId(this, "string", "CS_phone_number"));
        phoneTitle.setText(mPhoneNum);

        // The email tab is added first and the phone tab second, which is why setCurrentTab(1)
        // selects the phone tab.
        mLoginTabHost.addTab(mLoginTabHost.newTabSpec(mEmail).setIndicator(emailView).setContent(ResourceLoader.loadResourceId(this, "id", "CS_email_tab")));
        mLoginTabHost.addTab(mLoginTabHost.newTabSpec(mPhoneNum).setIndicator(phoneView).setContent(ResourceLoader.loadResourceId(this, "id", "CS_phone_tab")));

        // The listener is attached after the tabs are added, so no callback reports the initial
        // tab; mTabName is set by hand below.
        mLoginTabHost.setOnTabChangedListener(onTabChangeListener);

        mTabName = mEmail;

        // Create button monitor for email and phone login
        mEmailLoginBtn = (Button) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_email_login"));
        // Both buttons start disabled and are only enabled by validLoginButton once the fields
        // pass its checks.
        mEmailLoginBtn.setEnabled(false);
        mEmailLoginBtn.setOnClickListener(mLoginBtnListener);
        mPhoneLoginBtn = (Button) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_phone_login"));
        mPhoneLoginBtn.setEnabled(false);
        mPhoneLoginBtn.setOnClickListener(mLoginBtnListener);

        // Create button monitor for forget password and register
        mForgetPasswordBtn = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_forget_password"));
        initClickText(mForgetPasswordBtn, new PsdClickableSpan());

        mRegisterBtn = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_register"));
        initClickText(mRegisterBtn, new RegisterClickableSpan());

        mCloudIntro = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_intro_agent"));
        // The policy name is placed into the privacy format string so initClickPrivacyText can
        // find it and make just that part clickable.
        mCloudIntro.setText(getString(ResourceLoader.loadResourceId(this, "string", "CS_privacy_policies"),
                getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy"))));
        mCloudIntro.setClickable(false);
        initClickPrivacyText(mCloudIntro, new ClickSpan());

        // set email TextWatcher
        mEmailNameEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_email_name"));
        mEmailNameEdit.addTextChangedListener(mEmailTextWatcher);
        mEmailNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmailNameEdit.setOnFocusChangeListener(mUserNameFocusListener);

        mEmailPasswordEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_email_password"));
        mEmailPasswordEdit.addTextChangedListener(mEmailPwdTextWatcher);
        Util.setOnPasswordFocusChangeListener(this, mEmailPasswordEdit, null);

        // set phone TextWatcher
        mBtnSelectCountry = (Button) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_Btn_select_country"));
        mBtnSelectCountry.setOnClickListener(selectListener);
        // Must run after mBtnSelectCountry is assigned, because it writes the chosen code into
        // that button.
        setDefaultCountryCode();

        mPhoneNameEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_phone_name"));
        mPhoneNameEdit.addTextChangedListener(mPhoneTextWatcher);
        mPhonePasswordEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_phone_password"));
        mPhonePasswordEdit.addTextChangedListener(mPhonePwdTextWatcher);
        Util.setOnPasswordFocusChangeListener(this, mPhonePasswordEdit, null);

        // if the account exist ,display it
        String userName = Util.getLastLoginAccount(this);
        // An all-digit stored account is a phone number saved with its country prefix, so the
        // prefix is removed before it is shown.
        if (Util.isValidAllNumber(userName))
        {
            userName = Util.getPhoneNoCountryCode(this, userName);
        }
        if (!TextUtils.isEmpty(userName))
        {
            // A stored type of "2" selects the phone tab, which also fires the tab listener and
            // sets mLoginType to "2".
            if ("2".equals(Util.getLastLoginAccountType(this)))
            {
                mLoginTabHost.setCurrentTab(1);
                mPhoneNameEdit.setText(userName);
            }
            else
            {
                mEmailNameEdit.setText(userName);
            }

            // if account or sim card change,display the account or sim card change tip
            TextView welcome = (TextView) findViewById(ResourceLoader.loadResourceId(this, "id", "CS_welcome_title"));
            // Replaces the welcome text when a token is still stored or the SIM subscriber ID has
            // changed.
            if (AccountOrSimCardChange(userName))
            {
                welcome.setText(getString(ResourceLoader.loadResourceId(this, "string", "CS_account_simcard_change")));
            }
        }

        mNeedBind = getIntent().getBooleanExtra("BindPhoneNumber", false);
        mCanSkip = getIntent().getBooleanExtra("SkipBind", false);

        // Values from the bundle win only when non-empty; with no bundle at all, channel and
        // client type come from AppInfoUtil.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null)
        {
            String temp = bundle.getString("loginChannel");
            if (!TextUtils.isEmpty(temp))
            {
                mAppChannel = temp;
            }
            temp = bundle.getString("reqClientType");
            if (!TextUtils.isEmpty(temp))
            {
                mClientType = temp;
            }
        }
        else
        {
            mAppChannel = AppInfoUtil.getAppChannel(this, getRequestTokenType());
            mClientType = AppInfoUtil.getClientType(this);
        }
        // Stores the resolved channel and client type as properties under the keys "loginChannel"
        // and "reqClientType".
        Util.setProperties(this, "loginChannel", mAppChannel);
        Util.setProperties(this, "reqClientType", mClientType);

        mTokenType = getIntent().getStringExtra("ServiceTokenType");
        
        Log.v(TAG, "mAppChannel=" + mAppChannel +" mClientType=" + mClientType + " mTokenType=" + mTokenType);
    }

    /**
     * Chooses the calling code shown on the country button: the last used code, or else the
     * IP-derived one, but only if it is in the SMS-capable country list. Example: with no stored
     * code and an IP code missing from the list, flag stays false and "+86" is shown.
     */
    private void setDefaultCountryCode()
    {
        String CountryCallingCode = Util.getLastCountryCode(this);
        if (TextUtils.isEmpty(CountryCallingCode))
        {
            CountryCallingCode = Util.getIpCountryCallingCode(this);
        }
        boolean flag = false;
        // contains countryCallingCode
        if (!TextUtils.isEmpty(CountryCallingCode))
        {
            ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(this);
            // The loop does not stop at a match, but the result is the same because flag only ever
            // turns true.
            for (SMSCountryInfo info : list)
            {
                if (CountryCallingCode.equals(info.getCallingCode()))
                {
                    flag = true;
                }
            }
        }
        if (!flag)
        {
            CountryCallingCode = "+86"; //default:+86
        }
        mBtnSelectCountry.setText(CountryCallingCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the country picker's result is used; its code is shown on the button, and the login
        // listener later reads it back from there.
        if (SELECT_COUNTRY_RESPONSE_CODE == requestCode && resultCode == RESULT_OK)
        {
            String countryCallingCode = data.getStringExtra("countryCalling_code");
            mBtnSelectCountry.setText(countryCallingCode);
        }
    }

    /**
     * Returns true for a non-empty user name when an auth token is still stored, or when both the
     * stored and current IMSI exist and differ. If either IMSI is empty, the SIM check gives
     * false.
     */
    private boolean AccountOrSimCardChange(String userName)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(userName))
        {
            String token = Util.getAuthToken(this);
            if (!TextUtils.isEmpty(token))
            {
                flag = true;
            }
            else
            {
                String lastImsi = Util.getLastImsi(this);
                TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String currentImsi = telephonyMgr.getSubscriberId();

                if (!TextUtils.isEmpty(lastImsi) && !TextUtils.isEmpty(currentImsi))
                {
                    if (!lastImsi.equals(currentImsi))
                    {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Makes the whole text of the view one clickable span; LinkMovementMethod is needed or
     * ClickableSpan.onClick is never called.
     */
    private void initClickText(TextView clickText, ClickableSpan clickableSpan)
    {
        SpannableString spanableInfo = new SpannableString(clickText.getText());
        spanableInfo.setSpan(clickableSpan, 0, clickText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickText.setText(spanableInfo);
        clickText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes only the policy name clickable by locating it inside the formatted text. Example: text
     * "Read Policy" with name "Policy" gives start 5 and end 11.
     */
    private void initClickPrivacyText(TextView clickText, ClickableSpan clickableSpan)
    {
        SpannableString spanableInfo = new SpannableString(clickText.getText());

        int startIndex = clickText.getText().toString().indexOf(getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy")));
        int endIndex = startIndex
                + getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy")).toString().length();
        spanableInfo.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickText.setText(spanableInfo);
        clickText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * check username on focus change
     */
    private View.OnFocusChangeListener mUserNameFocusListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (!hasFocus && (0 != mEmailNameEdit.getText().length()))
            {
                if (!Util.isValidUsername(mEmailNameEdit.getText().toString()))
                {
                    mEmailNameEdit.setError(getString(ResourceLoader.loadResourceId(LoginActivity.this, "string", "CS_username_error")));
                }
            }
        }
    };

    /**
     * Opens the country picker; its result comes back through onActivityResult under
     * SELECT_COUNTRY_RESPONSE_CODE.
     */
    View.OnClickListener selectListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(LoginActivity.this, SelectCountryActivity.class);
            startActivityForResult(intent, SELECT_COUNTRY_RESPONSE_CODE);
        }
    };

    /**
     * change validbutton enable or disable when switch the tab
     */
    private TabHost.OnTabChangeListener onTabChangeListener = new TabHost.OnTabChangeListener()
    {
        @Override
        public void onTabChanged(String tabName)
        {

            mTabName = tabName;
            if (mTabName.equals(mPhoneNum))
            {
                mLoginType = "2";
            }
            else
            {
                mLoginType = "0";
            }
            validLoginButton();
        }
    };

    /**
     * call login method when user click email or phone's login button
     */
    private View.OnClickListener mLoginBtnListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mTabName.equals(mEmail))
            {
                addAM_UserName = mEmailNameEdit.getText().toString();
                mUserName = mEmailNameEdit.getText().toString();
                mPassword = PasswordEncrypter.encrypter(mEmailPasswordEdit.getText().toString());
                // Cleared so a country code left from an earlier phone attempt is not saved with
                // an email account.
                mCountryCode = null;
            }
            else if (mTabName.equals(mPhoneNum))
            {
                addAM_UserName = mPhoneNameEdit.getText().toString();
                mCountryCode = mBtnSelectCountry.getText().toString();
                // The server account is the first space-separated token of the button text, passed
                // through Util.replacePlus, followed by the typed number; mCountryCode keeps the
                // full button text.
                mUserName = Util.replacePlus(mCountryCode.split(" ")[0]).concat(mPhoneNameEdit.getText().toString());
                mPassword = PasswordEncrypter.encrypter(mPhonePasswordEdit.getText().toString());
            }
            // Encryption happens above, so userLogin only ever receives the encrypted password.
            userLogin(mUserName, mPassword);
        }
    };

    /**
     * check editText Watch change when the text change
     */
    private final TextWatcher mEmailTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            validLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (mEmailNameEdit.getText().length() > 0)
            {
                mEmailNameEdit.setError(null);
            }
        }
    };

    private final TextWatcher mEmailPwdTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            validLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (mEmailPasswordEdit.getText().length() > 0)
            {
                mEmailPasswordEdit.setError(null);
            }
        }
    };

    private final TextWatcher mPhoneTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            validLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (mPhoneNameEdit.getText().length() > 0)
            {
                mPhoneNameEdit.setError(null);
            }
        }
    };

    private final TextWatcher mPhonePwdTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            validLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (mPhonePasswordEdit.getText().length() > 0)
            {
                mPhonePasswordEdit.setError(null);
            }
        }
    };

    /**
     * Validate the editText to set button's enabled or disabled.
     */
    private void validLoginButton()
    {
        // check emailTab
        if (mTabName.equals(mEmail))
        {
            if (mEmailNameEdit.getText().length() >= 2 && 
                    mEmailPasswordEdit.getText().length() >= 6 && 
                    Util.isValidUsername(mEmailNameEdit.getText().toString()) &&
                    Util.isAllPasswordInputAllowed(mEmailPasswordEdit))
            {
                mEmailLoginBtn.setEnabled(true);
            }
            else
            {
                mEmailLoginBtn.setEnabled(false);
            }
        }
        // check phoneTab
        else if (mTabName.equals(mPhoneNum))
        {
            if (mPhoneNameEdit.getText().length() >= 2 && 
                mPhonePasswordEdit.getText().length() >= 6 &&
                    Util.isValidUsername(mPhoneNameEdit.getText().toString()) && 
                    Util.isAllPasswordInputAllowed(mPhonePasswordEdit))
            {
                mPhoneLoginBtn.setEnabled(true);
            }
            else
            {
                mPhoneLoginBtn.setEnabled(false);
            }
        }
    }

    /**
     * Handler for the result of the asynchronous login request
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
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
     * process after login finished from Server.
     */
    private void loginProcess()
    {
        if (HttpStatusCode.RESPONSE_RESULT_OK == mLoginRequest.getResultCode())
        {
            mServiceToken = mLoginRequest.getTgc();
            // Falls back to the service token when the response has no TGC.
            if (TextUtils.isEmpty(mServiceToken))
            {
                mServiceToken = mLoginRequest.getServiceToken();
            }
            // setUserLoginInfo and onSetupComplete(true) run only if saving succeeds; if saving
            // fails, the screen stays open with nothing shown.
            if (Util.saveUserAccountInfo(this, addAM_UserName, mLoginType, mCountryCode,
            		mPassword, mServiceToken, mLoginRequest.getUserID(), mLoginRequest.getSiteId(), 
                    TerminalInfo.getUnitedId(this), TerminalInfo.getUnitedType(this, TerminalInfo.getUnitedId(this))))
            {
            	LogX.v("devtrace", "loginProcess:Util.saveUserAccountInfo===>");
                setUserLoginInfo(mLoginRequest.getUserID(), addAM_UserName, mServiceToken);

                onSetupComplete(true);
            }
        }
        else if ((HttpStatusCode.USERNAME_NOT_EXIST == mLoginRequest.getErrorCode()) || (HttpStatusCode.ERROR_PARAMS == mLoginRequest.getErrorCode()))// user name is not exist
        {
            if (mTabName.equals(mEmail))
            {
                mEmailNameEdit.setError(getString(ResourceLoader.loadResourceId(this, "string", "CS_username_not_exist")));
                mEmailNameEdit.requestFocus();
                mEmailNameEdit.selectAll();
                mEmailPasswordEdit.setText("");
            }
            else if (mTabName.equals(mPhoneNum))
            {
                mPhoneNameEdit.setError(getString(ResourceLoader.loadResourceId(this, "string", "CS_username_not_exist")));
                mPhoneNameEdit.requestFocus();
                mPhoneNameEdit.selectAll();
                mPhonePasswordEdit.setText("");
            }
        }
        else if (HttpStatusCode.ERROR_PASSWORD == mLoginRequest.getErrorCode()) // password is incorrect
        {
            if (mTabName.equals(mEmail))
            {
                mEmailPasswordEdit.setError(getString(ResourceLoader.loadResourceId(this, "string", "CS_password_incorrect")));
                mEmailPasswordEdit.requestFocus();
                mEmailPasswordEdit.setText("");
                mEmailNameEdit.selectAll();
            }
            else if (mTabName.equals(mPhoneNum))
            {
                mPhonePasswordEdit.setError(getString(ResourceLoader.loadResourceId(this, "string", "CS_password_incorrect")));
                mPhonePasswordEdit.requestFocus();
                mPhonePasswordEdit.setText("");
                mPhoneNameEdit.selectAll();
            }   
        }
    }

    /**
     * user login
     * 
     * @param username
     *            username
     * @param password
     *            login password
     */
    private void userLogin(String username, String password)
    {
        mLoginRequest.setAccountType(mLoginType);
        mLoginRequest.setUserAccount(username);
        mLoginRequest.setPassword(password);
        mLoginRequest.setDeviceAliasName(TerminalInfo.getDeviceName(this));
        // Runs before the DDID, MHID and UUID properties are read so that they can be filled in
        // first.
        Util.checkProperties(this);
        mLoginRequest.setDeviceId(Util.getProperties(this, "DDID"));
        mLoginRequest.setMHID(Util.getProperties(this, "MHID"));
        mLoginRequest.setUUID(Util.getProperties(this, "UUID"));
        mLoginRequest.setDeviceType(TerminalInfo.getDeviceType(this));
        mLoginRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mLoginRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mLoginRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this, "string", "CS_logining_message")));
        // The requested token type, when one was passed in, takes the place of the package name as
        // the app id.
        mLoginRequest.setAppId(TextUtils.isEmpty(mTokenType) ? getPackageName() : mTokenType);
        mLoginRequest.setLoginChannel(Util.getAppChannel(this,getRequestTokenType()));
        mLoginRequest.setReqClientType(Util.getReqClientType(this));
        // These three error codes are the ones loginProcess handles itself, by marking the name or
        // password field.
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PASSWORD);
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        mLoginRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);

        // Returns at once; loginProcess runs when the LOGIN_REQUEST message is delivered.
        sendRequestAsyn(mLoginRequest, mHandler.obtainMessage(LOGIN_REQUEST));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu item opens system settings chosen by API level: the generic settings action
        // from API 14 on, the phone app's settings for API 10 to 13, and wireless settings below
        // 10.
        Intent settingIntent = new Intent();
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        if (Build.VERSION.SDK_INT >= 14)
        {
            settingIntent.setAction("android.settings.SETTINGS");
        }
        else
        {
            ComponentName cn;
            if (Build.VERSION.SDK_INT >= 10)
            {
                cn = new ComponentName("com.android.phone", "com.android.phone.Settings");
            }
            else
            {
                cn = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            }
            settingIntent.setComponent(cn);
        }
        menu.add(0, 1, 0, ResourceLoader.loadResourceId(this, "string", "CS_menu_network_setting"))
                .setIcon(ResourceLoader.loadResourceId(this, "drawable", "cloudservice_ic_menu_network_setting")).setIntent(settingIntent);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // "completed" is checked first and ends the screen in either case, broadcasting success or
        // cancel to this package.
        if (intent.hasExtra("completed"))
        {
            if (intent.getBooleanExtra("completed", false))
            {
                Intent itn = new Intent(ACTION_LOGIN_SUCCESS);
                itn.putExtra("isUseSDK", true);
                itn.setPackage(getPackageName());
                sendBroadcast(itn);
            }
            else
            {
                Intent itn = new Intent(ACTION_LOGIN_CANCEL);
                itn.putExtra("isUseSDK", true);
                itn.setPackage(getPackageName());
                sendBroadcast(itn);
            }
            finish();
        }
        else if (intent.hasExtra("tokenInvalidate"))
        {
            mEmailPasswordEdit.setText("");
            mPhonePasswordEdit.setText("");
        }
        else if(intent.hasExtra("loginWithUserName"))
        {
            String userName= intent.getExtras().getString("authAccount");
            String userType= intent.getExtras().getString("loginWithUserType");
            if (!TextUtils.isEmpty(userName))
            {
                if ("2".equals(userType))
                {
                    mPhoneNameEdit.setText(userName);
                    mLoginTabHost.setCurrentTab(1);
                }
                else
                {
                    mLoginTabHost.setCurrentTab(0);
                    mEmailNameEdit.setText(userName);
                }
            }
        }
        else
        {
            // Any other new intent closes the screen.
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back does not call the default handler; it reports that setup was not completed.
        onSetupComplete(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Rebuilds the three link texts from resources after state is restored and attaches their
        // spans again, so the links are clickable and styled.
        super.onRestoreInstanceState(savedInstanceState);
        mCloudIntro.setText(getString(ResourceLoader.loadResourceId(this, "string", "CS_privacy_policies"), getString(ResourceLoader.loadResourceId(this, "string", "CS_huawei_policy"))));
        mCloudIntro.setClickable(false);

        mForgetPasswordBtn.setText(ResourceLoader.loadResourceId(this, "string", "CS_forget_password"));
        mRegisterBtn.setText(ResourceLoader.loadResourceId(this, "string", "CS_register_now"));
        initClickPrivacyText(mCloudIntro, new ClickSpan());
        initClickText(mForgetPasswordBtn, new PsdClickableSpan());
        initClickText(mRegisterBtn, new RegisterClickableSpan());
    }

    /**
     * Opens the password recovery screen and draws the link in the CS_blue color.
     */
    private class PsdClickableSpan extends ClickableSpan
    {
        public void onClick(View view)
        {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, FindpwdTypeActivity.class);
            startActivityForResult(intent, FIND_PWD);
        }

        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(ResourceLoader.loadResourceId(LoginActivity.this, "color", "CS_blue")));
        }
    }

    /**
     * Opens the privacy policy screen; it covers only the policy name inside mCloudIntro.
     */
    private class ClickSpan extends ClickableSpan
    {
        public void onClick(View view)
        {
            Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }

        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(
                    ResourceLoader.loadResourceId(LoginActivity.this, "color", "CS_blue")));
        }
    }

    /**
     * Starts registration and passes on the bind flags, login channel and token type from this
     * screen's launch; the client type is not passed.
     */
    private class RegisterClickableSpan extends ClickableSpan
    {
        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.putExtra("BindPhoneNumber", mNeedBind);
            intent.putExtra("SkipBind", mCanSkip);
            intent.putExtra("loginChannel", mAppChannel);
            intent.putExtra("ServiceTokenType", mTokenType);
            intent.setClass(LoginActivity.this, RegisterTypeActivity.class);
            startActivity(intent);
        }

        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(
                    ResourceLoader.loadResourceId(LoginActivity.this, "color", "CS_blue")));
        }
    }
}
