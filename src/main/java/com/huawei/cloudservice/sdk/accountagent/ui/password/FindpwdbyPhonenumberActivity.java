/*
 * Implements the phone-number step of password reset: the user picks a country calling code, types
 * a number, and asks the server to send an SMS verification code. The text watcher enables the
 * submit button once the number has at least two characters that pass Util.isValidAllNumber. The
 * submit listener turns the calling code's "+" into "00", prefixes it to the number, and sends the
 * reusable GetSMSAuthCodeRequest asynchronously; it also registers a GetAuthCodeTool listener that
 * stores the received code in mVerifyCode. On a successful AUTHCODE message the handler opens
 * ResetPwdByPhoneNumberActivity with the full number and mVerifyCode. That screen's result either
 * closes this one with RESULT_OK or shows an error on the phone field.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSAuthCodeRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.SelectCountryActivity;
import com.huawei.cloudservice.sdk.accountagent.util.GetAuthCodeTool;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;

import java.util.ArrayList;

/**
 * 
 * FindpwdbyPhonenumberActivity description: find password by phone
 * 
 */
public class FindpwdbyPhonenumberActivity extends LoginBaseActivity
{
    
    /** request result*/
    private static final int REQUEST_START_CODE = 2;
    
    /** error prompt*/
    public static final String ERROR_PORMPT = "error_prompt";
    
    /** country reponse*/
    private static final int SELECT_COUNTRY_RESPONSE_CODE = 100;
    
    /** country region button*/
    private Button mCountryRegionButton = null;
    
    /** country code*/
    private TextView mCountryCode = null;
    
    /** back button*/
    private Button mBackButton = null;
    
    /** edittext of phone number*/
    private EditText mPhoneNumberEdit;
    
    /** submit button*/
    private Button mSubmitButton = null;
    
    /** request object*/
    private GetSMSAuthCodeRequest mGetSMSAuthCodeRequest = null;
    
    /** authcode*/
    private final int AUTHCODE = 0;
    
    /** autocodetool*/
    private GetAuthCodeTool mTool = null;
    
    /** authcode value*/
    private String mVerifyCode = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceLoader.loadResourceId(this,
            "string",
            "CS_reset_pwd_label"),
            ResourceLoader.loadResourceId(this,
                "drawable",
                "cloudservice_logo_02"));
        setContentView(ResourceLoader.loadResourceId(this,
            "layout",
            "cloudservice_findpwd_phonenumber"));
        // Must run after setContentView, because every view is looked up in the layout inflated
        // there.
        initResourceRefs();
    }
    
    /**
     * Creates the one request object reused by every submit, binds the views, attaches the
     * listeners, and seeds the number and calling code from the launching intent's "phonenumber"
     * and "callingCode" extras.
     */
    private void initResourceRefs()
    {
        
        mGetSMSAuthCodeRequest = new GetSMSAuthCodeRequest();
        
        mCountryCode = (TextView) findViewById(ResourceLoader.loadResourceId(this,
            "id",
            "CS_country_code"));
        mCountryRegionButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
            "id",
            "CS_countryregion_spinner"));
        // open country selection activity
        mCountryRegionButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent(FindpwdbyPhonenumberActivity.this,
                    SelectCountryActivity.class);
                // The chosen code and name come back in onActivityResult under
                // SELECT_COUNTRY_RESPONSE_CODE.
                startActivityForResult(intent, SELECT_COUNTRY_RESPONSE_CODE);
            }
        });
        mPhoneNumberEdit = (EditText) findViewById(ResourceLoader.loadResourceId(this,
            "id",
            "CS_phone_number"));
        // The focus listener checks the field only when it loses focus, while the text watcher
        // re-evaluates the submit button on every edit.
        mPhoneNumberEdit.setOnFocusChangeListener(mUserNameFocusListener);
        mPhoneNumberEdit.addTextChangedListener(mTextWatcher);
        mBackButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
            "id",
            "CS_btn_back"));
        mBackButton.setOnClickListener(mPreviousBtnListener);
        mSubmitButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
            "id",
            "CS_btn_next"));
        mSubmitButton.setOnClickListener(mSubmitBtnListener);
        // The button starts disabled. The watcher is attached before the prefill below, so setting
        // a prefilled number runs validSubmitButton and can enable it at once.
        mSubmitButton.setEnabled(false);
        String phoneNum = getIntent().getStringExtra("phonenumber");
        if (!TextUtils.isEmpty(phoneNum))
        {
            mPhoneNumberEdit.setText(phoneNum);
        }
        String callingCode = getIntent().getStringExtra("callingCode");
        setDefaultCountryCode(callingCode);
        // The tool is created only here, after the views are bound, and onStop checks it for null
        // before use.
        mTool = new GetAuthCodeTool();
    }
    
    /**
     * Picks the calling code in this order: the intent value, then the last used code, then the
     * IP-derived code. Any candidate that is empty or not among the SMS-capable countries becomes
     * "+86". Example: "+44" absent from the list gives "+86".
     */
    private void setDefaultCountryCode(String code)
    {
        if (TextUtils.isEmpty(code))
        {
            // get last used country code
            code = Util.getLastCountryCode(this);
        }
        // fall back to the country derived from the IP
        if (TextUtils.isEmpty(code))
        {
            code = Util.getIpCountryCallingCode(this);
        }
        // if the code is not among the SMS-capable countries, show china info
        boolean flag = false;
        if (!TextUtils.isEmpty(code))
        {
            ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(this);
            // Scanning goes on after a match; a single match is enough to keep the code.
            for (SMSCountryInfo info : list)
            {
                if (code.equals(info.getCallingCode()))
                {
                    flag = true;
                }
            }
            
        }
        if (!flag)
        {
            code = "+86";
        }
        // The button text and the code view are both set from the final code, so they always
        // agree.
        mCountryRegionButton.setText(Util.getCountryNameByCountryCallingCode(this,
            code));
        mCountryCode.setText(code);
    }
    
    /**
     * Expects the full 00-prefixed number built by the submit listener. The response arrives later
     * at mHandler as an AUTHCODE message, not as a return value.
     */
    private void getAuthCode(String phoneNum)
    {
        mGetSMSAuthCodeRequest.setUserAccount(phoneNum);
        mGetSMSAuthCodeRequest.setLanguageCode(Util.getLanguage(this));
        //notify type
        mGetSMSAuthCodeRequest.setRequestType("1");
        mGetSMSAuthCodeRequest.setAccountType("2");
        // The verify code sent with the request is the MD5 of the number followed by ":Realm".
        mGetSMSAuthCodeRequest.setVerifyCode(MD5.getMD5str(phoneNum + ":Realm"));
        mGetSMSAuthCodeRequest.setMobilePhone(phoneNum);
        mGetSMSAuthCodeRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mGetSMSAuthCodeRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this,
            "string",
            "CS_waiting_progress_message")));
        // This overrides the "2" set above with the type Util.checkAccountType derives from the
        // number.
        mGetSMSAuthCodeRequest.setAccountType(Util.checkAccountType(phoneNum));
        // These two result codes are registered as excluded on the request, and the handler reacts
        // to USERNAME_NOT_EXIST itself.
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
        mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        sendRequestAsyn(mGetSMSAuthCodeRequest,
            mHandler.obtainMessage(AUTHCODE));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // RESULT_OK from the reset screen is passed on to this screen's caller and closes it.
        // Result code 1 with a non-empty ERROR_PORMPT extra shows that error on the field and
        // disables submit until the number is edited.
        if (REQUEST_START_CODE == requestCode && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
        if (REQUEST_START_CODE == requestCode && resultCode == 1)
        {
            String errorString = data.getStringExtra(ERROR_PORMPT);
            if (!TextUtils.isEmpty(errorString))
            {
                mPhoneNumberEdit.setError(errorString);
                // get focus
                mPhoneNumberEdit.requestFocus();
                // set edittext select
                mPhoneNumberEdit.selectAll();
                mSubmitButton.setEnabled(false);
            }
        }
        // Handles the country picker's reply; the extras "countryCalling_code" and "country_name"
        // carry the choice.
        if (SELECT_COUNTRY_RESPONSE_CODE == requestCode
            && resultCode == RESULT_OK)
        {
            //get user select country
            String countryCallingCode = data.getStringExtra("countryCalling_code");
            String countryName = data.getStringExtra("country_name");
            
            if (mCountryCode.getText().toString() != null
                && countryCallingCode != null && !countryCallingCode
                .equals(mCountryCode.getText().toString()))
            {
                // Re-enables submit when the code changed and the number still passes the check
                // validSubmitButton uses. This covers a button disabled by an earlier error, since
                // a new country makes a different full number to try.
                if (mPhoneNumberEdit.getText().length() >= 2
                    && Util.isValidAllNumber(mPhoneNumberEdit.getText()
                    .toString()) && !mSubmitButton.isEnabled())
                {
                    mSubmitButton.setEnabled(true);
                }
            }
            // Applied even when the chosen code equals the current one.
            mCountryCode.setText(countryCallingCode);
            mCountryRegionButton.setText(countryName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /** mHandler*/
    private Handler mHandler = new Handler()
    {
        
        public void handleMessage(Message msg)
        {
            
            switch (msg.what)
            {
                case AUTHCODE:
                    // On success the full number is rebuilt the same way as in the submit
                    // listener. For example, "+86" and "12345" give "008612345", which is shown in
                    // the toast and passed on.
                    if (mGetSMSAuthCodeRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
                    {
                        
                        String temp = "";
                        if (mCountryCode.getText() != null && mCountryCode
                            .getText()
                            .toString()
                            .contains("+"))
                        {
                            temp = mCountryCode.getText().toString() //
                                .replace("+", "00");
                        }
                        temp += mPhoneNumberEdit.getText().toString();
                        LogX.v(FindpwdbyPhonenumberActivity.class.getSimpleName(), "temp:"+temp);
                        Util.showToast(FindpwdbyPhonenumberActivity.this,
                            getString(ResourceLoader.loadResourceId(FindpwdbyPhonenumberActivity.this,
                                "string",
                                "CS_verification_send"),
                                Util.fomatPhoneNumberToPlus(FindpwdbyPhonenumberActivity.this,
                                    temp)));
                        Intent intent = new Intent();
                        intent.putExtra("phoneNumber", temp);
                        // Holds the last value delivered by the GetAuthCodeTool listener, or null
                        // if that listener has not fired yet.
                        intent.putExtra("verify_code", mVerifyCode);
                        intent.setClass(FindpwdbyPhonenumberActivity.this,
                            ResetPwdByPhoneNumberActivity.class);
                        // Started for result under REQUEST_START_CODE, so onActivityResult can
                        // close this screen or show the returned error.
                        startActivityForResult(intent, REQUEST_START_CODE);
                    }
                    else if (mGetSMSAuthCodeRequest.getResultCode() == HttpStatusCode.USERNAME_NOT_EXIST)
                    {
                        // Any result code other than OK and USERNAME_NOT_EXIST gets no handling in
                        // this branch.
                        mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(FindpwdbyPhonenumberActivity.this,
                            "string",
                            "CS_username_not_exist")));
                        // get focus
                        mPhoneNumberEdit.selectAll();
                        mPhoneNumberEdit.requestFocus();
                        mSubmitButton.setEnabled(false);
                    }
                    break;
                
                default:
                    break;
            }
            
            super.handleMessage(msg);
        }
        
    };
    
    private View.OnClickListener mPreviousBtnListener = new View.OnClickListener()
    {
        
        public void onClick(View v)
        {
            // Closes without calling setResult, so the caller does not get RESULT_OK from this
            // path.
            finish();
        }
    };
    
    private final TextWatcher mTextWatcher = new TextWatcher()
    {
        // Runs on every change, including programmatic setText, so the button state always follows
        // the current text.
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            validSubmitButton();
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
        {
        }
        
        public void afterTextChanged(Editable s)
        {
            //user input ,error hide
            if (mPhoneNumberEdit.getText().length() > 0)
            {
                mPhoneNumberEdit.setError(null);
            }
        }
    };
    
    private View.OnFocusChangeListener mUserNameFocusListener = new View.OnFocusChangeListener()
    {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Validation happens only on losing focus, and an empty field is never flagged.
            // Util.isValidUsername is checked before length, so input failing both shows only the
            // username error.
            if (hasFocus)
            {
                return;
            }
            
            if(mPhoneNumberEdit.length() != 0)
            {
                String userNameInput = mPhoneNumberEdit.getText().toString();
                if (!Util.isValidUsername(userNameInput))
                {
                    mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(FindpwdbyPhonenumberActivity.this,
                        "string",
                        "CS_username_error")));
                }
                else if (userNameInput.length() < 2)
                {
                    mPhoneNumberEdit.setError(getString(ResourceLoader.loadResourceId(FindpwdbyPhonenumberActivity.this,
                        "string",
                        "CS_username_short")));
                }
            }            
        }
    };
    
    private View.OnClickListener mSubmitBtnListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            
            // If the code view has no "+", the number is sent without any country prefix.
            String phoneNumber = "";
            if (mCountryCode.getText() != null && mCountryCode.getText()
                .toString()
                .contains("+"))
            {
                phoneNumber = mCountryCode.getText().toString() //
                    .replace("+", "00");
                
            }
            phoneNumber += mPhoneNumberEdit.getText().toString();
            getAuthCode(phoneNumber);
            // The listener is registered after the request is sent. Its onFinish stores the code
            // that the handler later forwards to the reset screen.
            mTool.setListener(FindpwdbyPhonenumberActivity.this,
                new GetAuthCodeTool.onGetAuthCodeListener()
                {
                    @Override
                    public void onFinish(String AuthoCode)
                    {
                        mVerifyCode = AuthoCode;
                        LogX.v("AuthoCode:", "received");
                    }
                });
        }
    };
    
    private void validSubmitButton()
    {
        // Example: "1" disables the button, while "12" enables it only if Util.isValidAllNumber
        // accepts it.
        if (mPhoneNumberEdit.getText().length() >= 2
            && Util.isValidAllNumber(mPhoneNumberEdit.getText().toString()))
        {
            mSubmitButton.setEnabled(true);
        }
        else
        {
            mSubmitButton.setEnabled(false);
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // onStop also fires when the reset screen covers this one, so endGetAuth runs then as well
        // as when the user leaves.
        if (mTool != null)
        {
            mTool.endGetAuth(this);
        }
    }
}
