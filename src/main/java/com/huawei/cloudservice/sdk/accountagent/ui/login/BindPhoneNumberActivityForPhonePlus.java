/*
 * Screen where a signed-in user binds a mobile number: the user picks a country calling code,
 * types the number, asks for an SMS code, enters it and submits. Both network calls go out through
 * sendRequestAsyn with a Message taken from mHandler. The handler routes each response by its what
 * value to a result method that reads "responseCode" from the message data and then the result or
 * error code held on the shared request object. The same handler runs the resend countdown, and
 * text watchers re-run validSubmitButton to gate both buttons. mUserName is the calling code with
 * "+" replaced by "00" plus the number, and is reused when a successful bind is saved and
 * reported.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.AddAccountRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSAuthCodeRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.GetAuthCodeTool;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Bind MobilePhoneActivity
 * <p>
 * Bind the MobilePhone to the Cloudservice account UI
 * </p>
 *  
 */
public class BindPhoneNumberActivityForPhonePlus extends LoginBaseActivity {
    /**
     * Message what values for mHandler: ADD_PHONE_ACCOUNT routes the bind response,
     * GETAUTCHCODE_REQUEST routes the SMS-code response, and SEND_TIME (0) drives the countdown,
     * so the three must stay distinct.
     */
    private static final int ADD_PHONE_ACCOUNT = 1;

    /**
     * Constant of GETAUTCHCODE
     */
    private static final int GETAUTCHCODE_REQUEST = 2;

    /**
     * Request code for selecting a country
     */
    private static final int SELECT_COUNTRY_RESPONSE_CODE = 100;
    /**
     * One request object is reused for every SMS-code request, so getAuthchCodeProcess reads the
     * result of the latest send from this field rather than from the message.
     */
    private GetSMSAuthCodeRequest mGetSMSAuthCodeRequest = null;

    private Button mSubmitButton = null;

    private Button mRetrieveButton = null;

    private Button mCountryRegionButton = null;

    private TextView mCountryCode = null;

    /**
     * Phone number the user input
     */
    private EditText mPhoneNumberEdit;

    /**
     * Verify code the user input
     */
    private EditText mVerifyCodeEdit;

    /**
     * Constant value indicate that send verify code
     */
    private final int SEND_TIME = 0;

    /**
     * Variable indicate the second of last time to send verify code
     */
    private int countDownSeconds = 60;

    public static final String LOG_OUT = "isLogOut";

    /**
     * Created in initResourceRefs; onStop and onRestart check it for null before stopping or
     * restarting it.
     */
    private GetAuthCodeTool mTool = null;


    /**
     * Set by both button listeners and read again in bindPhonenumberProcess, so the value saved on
     * success is the one built at the last click.
     */
    private String mUserName;

    private String mAuthCode;
    private AddAccountRequest mAddAccountRequest;
    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, and all
     * view updates in handleMessage run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_TIME:
                    // Countdown loop: each tick lowers the counter and posts the next tick 1050 ms
                    // later, so the label shows 59 down to 0. The tick after the one that shows 0
                    // finds the counter at 0, resets it to 60 and re-enables the button, which
                    // makes 61 ticks per cycle.
                    if (countDownSeconds > 0) {
                        mRetrieveButton.setEnabled(false);
                        countDownSeconds--;
                        mHandler.sendEmptyMessageDelayed(SEND_TIME, 1050);
                        mRetrieveButton.setText(getString(ResourceLoader.loadResourceId(
                                            BindPhoneNumberActivityForPhonePlus.this, "string",
                                            "CS_count_down"), String.valueOf(countDownSeconds)));
                    } else {
                        countDownSeconds = 60;
                        mRetrieveButton.setEnabled(true);
                        mRetrieveButton.setText(getString(ResourceLoader
                                .loadResourceId(BindPhoneNumberActivityForPhonePlus.this,
                                        "string", "CS_retrieve")));
                    }
                    break;

                // Both response cases pass the message's data Bundle, which must carry the
                // "responseCode" int read by the handlers below.
                case ADD_PHONE_ACCOUNT:
                    bindPhonenumberProcess(msg.getData());
                    break;

                case GETAUTCHCODE_REQUEST:
                    getAuthchCodeProcess(msg.getData());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceLoader.loadResourceId(this, "string", "CS_bind_phone_title"),
                ResourceLoader.loadResourceId(this, "drawable", "cloudservice_logo_02"));
        // The layout must be set before initResourceRefs, because every findViewById there looks
        // up views in it.
        setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_bind_phone_number"));
        initResourceRefs();
    }

    private void initResourceRefs() {
        mGetSMSAuthCodeRequest = new GetSMSAuthCodeRequest();
        mAddAccountRequest = new AddAccountRequest();
        // initialize layout
        mSubmitButton = (Button)findViewById(ResourceLoader.loadResourceId(this,
                "id", "btn_submit"));
        mSubmitButton.setOnClickListener(mSubmitBtnListener);
        // Both buttons start disabled and are enabled only through validSubmitButton when the
        // watchers fire.
        mSubmitButton.setEnabled(false);

        mRetrieveButton = (Button)findViewById(ResourceLoader.loadResourceId(this,
                "id", "btn_retrieve"));
        mRetrieveButton.setOnClickListener(mRetrieveBtnListener);
        mRetrieveButton.setEnabled(false);

        mVerifyCodeEdit = (EditText)findViewById(ResourceLoader.loadResourceId(this,
                "id", "verifycode_edittext"));
        mVerifyCodeEdit.addTextChangedListener(verifyTextWatcher);

        mPhoneNumberEdit = (EditText)findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_phone_number"));
        mPhoneNumberEdit.addTextChangedListener(mTextWatcher);
        mPhoneNumberEdit.setOnFocusChangeListener(mPhoneNumberFocusListener);

        mCountryCode = (TextView)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_country_code"));
        mCountryRegionButton = (Button)findViewById(ResourceLoader.loadResourceId(this, "id",
                "CS_countryregion_spinner"));
        // The watcher is attached before setDefaultCountryCode sets the button text, so setting
        // the default already runs the submit check.
        mCountryRegionButton.addTextChangedListener(countrySelectTextWatcher);

        mCountryRegionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindPhoneNumberActivityForPhonePlus.this,
                        SelectCountryActivity.class);
                startActivityForResult(intent, SELECT_COUNTRY_RESPONSE_CODE);
            }
        });
        setDefaultCountryCode();
        // The tool is built once here; the lifecycle callbacks below only stop it and re-register
        // its listener.
        mTool = new GetAuthCodeTool();
        startAuthCodeTool();
    }

    private void startAuthCodeTool() {
        mTool.setListener(this, new GetAuthCodeTool.onGetAuthCodeListener() {

            @Override
            public void onFinish(String AuthoCode) {
                // Filling the field fires verifyTextWatcher, so a received code can enable submit
                // with no typing.
                mVerifyCodeEdit.setText(AuthoCode);
                LogX.v("AuthoCode:", AuthoCode);
            }
        });

    }

    /**
     * set the default country code selected at the first time
     */
	private void setDefaultCountryCode() {
		// Picks the code in order: the last used code, then the code derived from the IP; if
		// neither is in the SMS-available list, or both are empty, it uses "+86". Example: a last
		// code of "+44" that is not in the list falls back to "+86".
		String CountryCallingCode = Util.getLastCountryCode(this);
		if (TextUtils.isEmpty(CountryCallingCode)) {
			CountryCallingCode = Util.getIpCountryCallingCode(this);
		}
		boolean flag = false;
		if (!TextUtils.isEmpty(CountryCallingCode)) {
			ArrayList<SMSCountryInfo> list = Util
					.getSMSAvailableCountryInfo(this);
			for (SMSCountryInfo info : list) {
				if (CountryCallingCode.equals(info.getCallingCode())) {
					flag = true;
				}
			}
		}
		if (flag == false) {
			CountryCallingCode = "+86";
		}
		// The button shows the country name and the TextView shows the calling code; later steps
		// build the account from the TextView.
		mCountryRegionButton.setText(Util.getCountryNameByCountryCallingCode(
				this, CountryCallingCode));
		mCountryCode.setText(CountryCallingCode);
	}

    private void getAuthchCodeProcess(Bundle data) {
        // Responses other than HTTP 200 and result codes not listed below leave the screen
        // unchanged.
        if (HttpURLConnection.HTTP_OK == data.getInt("responseCode")) {
            if (mGetSMSAuthCodeRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
                String temp = "";
                // Builds the number shown in the toast, for example "+86" and "13800000000" become
                // "008613800000000" before Util.fomatPhoneNumberToPlus. If the code has no "+",
                // only the typed number is used.
                if(mCountryCode.getText()!=null && mCountryCode.getText().toString().contains("+")) {
                    temp = mCountryCode.getText().toString().replace("+", "00");
                }
                temp = temp + mPhoneNumberEdit.getText().toString();
                Util.showToast(
                        this,
                        getString(ResourceLoader.loadResourceId(
                                        BindPhoneNumberActivityForPhonePlus.this, "string",
                                        "CS_verification_send"), Util.fomatPhoneNumberToPlus(this, temp)));
            } else if (HttpStatusCode.USERNAME_EXIST == mGetSMSAuthCodeRequest
                    .getErrorCode()) {
                mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(
                        BindPhoneNumberActivityForPhonePlus.this, "string",
                        "CS_username_already_exist")));
                // Focus and select-all put the flagged number ready for retyping; mTextWatcher
                // clears the error once the field is edited and holds text.
                mPhoneNumberEdit.requestFocus();
                mPhoneNumberEdit.selectAll();
            } else if (HttpStatusCode.USERNAME_NOT_EXIST == mGetSMSAuthCodeRequest
                    .getErrorCode()) {
                mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(
                        BindPhoneNumberActivityForPhonePlus.this, "string",
                        "CS_username_not_exist")));
                mPhoneNumberEdit.requestFocus();
                mPhoneNumberEdit.selectAll();
            }
        }
    }

    private void bindPhonenumberProcess(Bundle data) {
        if (HttpURLConnection.HTTP_OK == data.getInt("responseCode")) {
            if(mAddAccountRequest.getResultCode()==HttpStatusCode.RESPONSE_RESULT_OK){
                // Stores the number as Util.replacePlus of the calling code joined with the typed
                // digits, next to mUserName from the last click, then reports status 1 with the
                // user id before closing.
                Util.savePhoneToDb(BindPhoneNumberActivityForPhonePlus.this, mUserName,  Util.replacePlus(mCountryCode.getText()
                        .toString()).concat(mPhoneNumberEdit.getText().toString()));
                Util.notifyPhoneBindStatusChanged(BindPhoneNumberActivityForPhonePlus.this, 1, mUserName,getUserId_2());
                LogX.v("BindPhoneNumberActivityForPhonePlus", "set result ok");
                finish();
            } else if (HttpStatusCode.USERNAME_EXIST == mAddAccountRequest
                    .getResultCode()) {
                mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(
                        BindPhoneNumberActivityForPhonePlus.this, "string",
                        "CS_username_already_exist")));
                mPhoneNumberEdit.requestFocus();
                mPhoneNumberEdit.selectAll();
            } else if (HttpStatusCode.USERNAME_NOT_EXIST == mAddAccountRequest
                    .getResultCode()) {
                mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(
                        BindPhoneNumberActivityForPhonePlus.this, "string",
                        "CS_username_not_exist")));
                mPhoneNumberEdit.requestFocus();
                mPhoneNumberEdit.selectAll();
            } else if (HttpStatusCode.ERROR_PARAMS == mAddAccountRequest
                    .getResultCode() || 70002039 == mAddAccountRequest.getErrorCode()) {
                mVerifyCodeEdit.setError(getString(ResourceLoader.loadResourceId(
                        BindPhoneNumberActivityForPhonePlus.this, "string",
                        "CS_input_right_verifycode")));
                mVerifyCodeEdit.requestFocus();
                mVerifyCodeEdit.selectAll();
            }
        }
    }

    /**
     * Request for getting the verify code
     * 
     * @param phoneNum
     *            the phone number user input
     * @param md5Str
     *            md5String
     */
    private void getAuthCode(String phoneNum, String md5Str) {
        // Account and mobile phone are both set to the "00"-prefixed number built by
        // mRetrieveBtnListener; the verify code is the lower-cased MD5 passed in.
        mGetSMSAuthCodeRequest.setUserAccount(phoneNum);
        mGetSMSAuthCodeRequest.setLanguageCode(Util.getLanguage(this));
        mGetSMSAuthCodeRequest.setRequestType("3");
        mGetSMSAuthCodeRequest.setAccountType(Util.checkAccountType(phoneNum));
        mGetSMSAuthCodeRequest.setVerifyCode(md5Str.toLowerCase());
        mGetSMSAuthCodeRequest.setMobilePhone(phoneNum);
        mGetSMSAuthCodeRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mGetSMSAuthCodeRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this,
                "string", "CS_waiting_progress_message")));
        // add exclude error code
        mGetSMSAuthCodeRequest
                .addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mGetSMSAuthCodeRequest
                .addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
        mGetSMSAuthCodeRequest
                .addExcludeErrorCode(HttpStatusCode.REQUST_OVER_TIMES);
        mGetSMSAuthCodeRequest
		        .addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        sendRequestAsyn(mGetSMSAuthCodeRequest, mHandler.obtainMessage(GETAUTCHCODE_REQUEST));
    }

    /**
     * change the submit's state
     * 
     * @param flag
     *            variable indicate whether to change the state of the retrieve BUTTON
     */
    private void validSubmitButton(boolean flag) {
        // Only the phone-number watcher passes true, so only edits to the number change the
        // retrieve button; it needs at least 2 characters.
        if (flag) {
            if (mPhoneNumberEdit.getText().length() >= 2) {
                mRetrieveButton.setEnabled(true);
            } else {
                mRetrieveButton.setEnabled(false);
            }
        }
        // Submit needs a number of 2 or more characters that passes isValidAllNumber, a non-empty
        // code and a non-empty country name. Example: "13", code "1234" and a chosen country
        // enable it; "1" disables it.
        if (mPhoneNumberEdit.getText().length() >= 2
                && Util.isValidAllNumber(mPhoneNumberEdit.getText().toString())
                && mVerifyCodeEdit.getText().length() > 0
                && mCountryRegionButton.getText().toString().length() > 0) {
            mSubmitButton.setEnabled(true);
        } else {
            mSubmitButton.setEnabled(false);
        }

    }

    /**
     * bind the phone number account
     */
    private void addAccount(String bindAccount, String code) {
        mAddAccountRequest.setUserAccount(bindAccount);
        // The user id comes from getUserId_2; the bind is tied to the signed-in account, not to
        // mUserName.
        mAddAccountRequest.setUerId(getUserId_2());
        mAddAccountRequest.setAccountType(Util.checkAccountType(bindAccount));
        mAddAccountRequest.setAuthCode(code);
        // set waiting message
        mAddAccountRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this,
              "string", "CS_waiting_progress_message")));
        // add exclude error code
        mAddAccountRequest
              .addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mAddAccountRequest
              .addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
         mAddAccountRequest
              .addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
        mAddAccountRequest
              .addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
        mAddAccountRequest
                .addExcludeErrorCode(70002039);
        sendRequestAsyn(mAddAccountRequest, mHandler.obtainMessage(ADD_PHONE_ACCOUNT));
    }

    /**
     * the listener of submit button
     */
    private View.OnClickListener mSubmitBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Example: "+86" and "13800000000" give "008613800000000", the form sent as the
            // account to bind.
            mUserName = mCountryCode.getText().toString() + mPhoneNumberEdit.getText().toString();
            if (!TextUtils.isEmpty(mUserName) && mUserName.contains("+")) {
                mUserName = mUserName.replace("+", "00");
            }
            mAuthCode = mVerifyCodeEdit.getText().toString();
            addAccount(mUserName,  mAuthCode);

        }
    };

    /**
     * the listener of get verify code's button
     */
    private View.OnClickListener mRetrieveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty field sends nothing and starts no countdown.
            if (mPhoneNumberEdit.getText().toString().length() != 0) {
                // Posts the first countdown tick after countDownSeconds milliseconds; that tick
                // disables the retrieve button, and the handler continues the loop.
                mHandler.sendEmptyMessageDelayed(SEND_TIME, countDownSeconds);
                mUserName = mCountryCode.getText().toString() + mPhoneNumberEdit.getText().toString();
                if (!TextUtils.isEmpty(mUserName) && mUserName.contains("+")) {
                    mUserName = mUserName.replace("+", "00");
                }
                // The value sent as the verify code is the MD5 of the "00"-prefixed number joined
                // with ":Realm", lower-cased in getAuthCode.
                String md5str = MD5.getMD5str(mUserName + ":Realm");
                if (null != mUserName) {
                    getAuthCode(mUserName, md5str);
                }
            }

        }
    };

    /**
     * Listener for phone number display state
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            validSubmitButton(true);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Clears any error set by the response handlers once the field holds text again.
            if (mPhoneNumberEdit.getText().length() > 0) {
                mPhoneNumberEdit.setError(null);
            }
        }
    };

    /**
     * Listener for the phone number component
     */
    private View.OnFocusChangeListener mPhoneNumberFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && mPhoneNumberEdit.getText().length() != 0) {
                Util.isValidAllNumber(mPhoneNumberEdit.getText().toString());
            }

        }
    };

    /**
     * Listener for the verify code component
     */
    private final TextWatcher verifyTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            // Passing false leaves the retrieve button alone, so typing the code cannot re-enable
            // it during a countdown.
            validSubmitButton(false);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Do Nothing
        }
    };

    /**
     * Fires when the country name changes, from setDefaultCountryCode or from onActivityResult,
     * and re-runs the submit check.
     */
    private final TextWatcher countrySelectTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            validSubmitButton(false);
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {
            // Do nothing
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Do Nothing
        }
    };

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        // Back is consumed here: it reports status 2 with an empty name instead of the default
        // back handling; other keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitBindActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Callback the result and quit the bindActvity.
     */
    private void exitBindActivity() {
        // Status 2 with an empty name marks an exit without binding, in contrast to status 1 with
        // the number sent on success.
        Util.notifyPhoneBindStatusChanged(this, 2, "",getUserId_2());
        LogX.v("BindPhoneNumberActivityForPhonePlus", "exitBindActivity ");
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the auth-code tool whenever the activity leaves the foreground. It is set up again
        // in onRestart.
        if (mTool != null) {
            mTool.endGetAuth(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mTool != null) {
            // Only the listener is re-registered; the tool object built in initResourceRefs is
            // reused.
            startAuthCodeTool();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing pending SEND_TIME messages ends the countdown loop, so no tick touches the
        // button after the activity is destroyed.
        mHandler.removeMessages(SEND_TIME);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the country request is used; the extras "countryCalling_code"
        // and "country_name" are read from the returned Intent.
        if (SELECT_COUNTRY_RESPONSE_CODE == requestCode&&resultCode==RESULT_OK){
            String countryCallingCode  = data.getStringExtra("countryCalling_code");
            String countryName  = data.getStringExtra("country_name");
            mCountryCode.setText(countryCallingCode);
            // Setting the name fires countrySelectTextWatcher, and the new calling code is used
            // from the next request on.
            mCountryRegionButton.setText(countryName);
        }
    }
}
