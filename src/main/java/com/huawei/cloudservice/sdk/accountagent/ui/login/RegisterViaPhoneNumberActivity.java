/*
 * Runs the phone-number registration screen: the user picks a calling code (pre-filled by
 * setDefaultCountryCode) and types a number, and Next is enabled only once the number has at least
 * two characters and a country name is shown. Next joins code and number into mUserName and sends
 * a CheckHasPwdAccount request. mHandler hands its reply to checkAccountProcess, which either
 * reports an existing account or sends an SMS auth-code request. That reply goes through
 * getAuthCodeProcess to RegisterPhoneNumActivity. Failure dialogs and the existing-account dialog
 * all end in jumpToLoginActivity, which replaces this screen with a login screen.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.CheckHasPwdAccount;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetSMSAuthCodeRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.GetAuthCodeTool;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;

import java.util.ArrayList;

public class RegisterViaPhoneNumberActivity extends LoginBaseActivity
{
  private Button mBackButton = null;

  private Button mNextButton = null;

  private EditText mPhoneNumberEdit = null;

  private TextView mCountryCode = null;

  private Button mCountryRegionButton = null;

  private static final int SELECT_COUNTRY_RESPONSE_CODE = 100;

  private static final int REGISTER_RESPONSE_CODE = 101;

  /**
   * The two request ids are the Message.what values mHandler switches on; they only need to differ
   * from each other.
   */
  private static final int GETAUTCHCODE_REQUEST = 3;

  private static final int CHECKHASCLOUDACCOUNT_REQUEST = 4;
  
  public static final String USER_VERFIY_CODE = "verify_code";

  public static final String USER_NAME_PHONE = "user_phone";

  public static final String COUNTRY_CODE = "country_code";

  public static final String IS_HOTTALK_ACCOUNT = "is_hottalk_account";

  /**
   * Filled asynchronously by the GetAuthCodeTool listener registered on Next; it may still be null
   * when GoToRegisterPhoneActivity runs, in which case no verify_code extra is sent.
   */
  private String mVerifyCode = null;

  private CheckHasPwdAccount mCheckHaspwdAccount = null;

  /**
   * Set by checkAccountProcess from the server's cloud account type and forwarded to
   * RegisterPhoneNumActivity.
   */
  private boolean isHottalkAccount = false;

  private String mUserName = null;

  /**
   * Holds the bare number without the calling code; it is what jumpToLoginActivity pre-fills as
   * authAccount.
   */
  private String addAM_UserName = null;

  private String mAppChannel = "";

  private String mTokenType = "";

  private GetAuthCodeTool mTool;
  
  private GetSMSAuthCodeRequest mGetSMSAuthCodeRequest = null;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setTitle(ResourceLoader.loadResourceId(this, "string", "CS_register_via_phone_number"), ResourceLoader.loadResourceId(this, "drawable", "cloudservice_logo_01"));
    setContentView(ResourceLoader.loadResourceId(this, "layout", "cloudservice_register_via_phone_number"));
    initResourceRefs();
  }

  private void initResourceRefs()
  {
    mAppChannel = getIntent().getStringExtra("loginChannel");
    mTokenType = getIntent().getStringExtra("ServiceTokenType");
    mTool = new GetAuthCodeTool();
    mCheckHaspwdAccount = new CheckHasPwdAccount();
    mGetSMSAuthCodeRequest = new GetSMSAuthCodeRequest();
    this.mPhoneNumberEdit = ((EditText)findViewById(ResourceLoader.loadResourceId(this, "id", "CS_phone_number")));
    this.mPhoneNumberEdit.addTextChangedListener(this.mTextWatcher);
    this.mCountryCode = ((TextView)findViewById(ResourceLoader.loadResourceId(this, "id", "CS_country_code")));
    mBackButton = ((Button)findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_back")));
    mBackButton.setOnClickListener(this.mPreviousBtnListener);
    mNextButton = ((Button)findViewById(ResourceLoader.loadResourceId(this, "id", "CS_btn_next")));
    mNextButton.setOnClickListener(this.mNextBtnListener);
    mCountryRegionButton = ((Button)findViewById(ResourceLoader.loadResourceId(this, "id", "CS_countryregion_spinner")));
    this.mCountryRegionButton.addTextChangedListener(countrySelectTextWatcher);
    mCountryRegionButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent(RegisterViaPhoneNumberActivity.this, SelectCountryActivity.class);
        RegisterViaPhoneNumberActivity.this.startActivityForResult(intent, SELECT_COUNTRY_RESPONSE_CODE);
      }
    });
    setDefaultCountryCode();
  }

  /**
   * Called only after the SMS request succeeds; the login channel and token type received from the
   * caller are passed on.
   */
  void GoToRegisterPhoneActivity()
  {
    Intent intent = new Intent(this, RegisterPhoneNumActivity.class);
    intent.putExtra("loginChannel", mAppChannel);
    intent.putExtra("ServiceTokenType", mTokenType);
    // This local name shadows the field and is rebuilt from the views, so the extra keeps the '+'
    // form (e.g. "+86" and "1234567" give "+861234567"), not the "00" form sent to the server.
    String mUserName = new StringBuilder(String.valueOf(this.mCountryCode.getText().toString())).append(this.mPhoneNumberEdit.getText().toString()).toString();
    String mCode=this.mCountryCode.getText().toString();

    intent.putExtra("user_phone", mUserName);

    intent.putExtra("country_code", mCode);

    if(this.mVerifyCode != null)
    {
      intent.putExtra(USER_VERFIY_CODE, this.mVerifyCode); 
    }

    intent.putExtra(IS_HOTTALK_ACCOUNT, isHottalkAccount);
    startActivityForResult(intent, REGISTER_RESPONSE_CODE);
  }

  private final TextWatcher mTextWatcher = new TextWatcher()
  {
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    // Re-checks both conditions on every edit; e.g. "1" keeps Next disabled, "12" with a country
    // name shown enables it, and a valid edit also clears an error set by onActivityResult.
    public void afterTextChanged(Editable s)
    {
      if ((mPhoneNumberEdit.getText().length() >= 2) && (mCountryRegionButton.getText().toString().length() > 0))
      {
        mPhoneNumberEdit.setError(null);
        mNextButton.setEnabled(true);
      }
      else
      {
        mNextButton.setEnabled(false);
      }   
    }
  };

  private final TextWatcher countrySelectTextWatcher = new TextWatcher()
  {
    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    // Mirrors mTextWatcher for the country button, whose text changes when onActivityResult or
    // setDefaultCountryCode sets a country name.
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      if (mPhoneNumberEdit.getText().length() >= 2 && mCountryRegionButton.getText().toString().length() > 0)
      {
        mNextButton.setEnabled(true);
      }
      else
      {
        mNextButton.setEnabled(false);
      }
    }
  };

  private View.OnClickListener mNextBtnListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      addAM_UserName = mPhoneNumberEdit.getText().toString();
      // Example: code "+86" and number "1234567" give "+861234567", which the replace below turns
      // into "00861234567" before the account check.
      mUserName = new StringBuilder(String.valueOf(mCountryCode.getText().toString())).append(mPhoneNumberEdit.getText().toString()).toString();
      // The listener is set before the check request, so mVerifyCode can be captured while the
      // network round trips run.
      mTool.setListener(RegisterViaPhoneNumberActivity.this, new GetAuthCodeTool.onGetAuthCodeListener(){
            @Override
            public void onFinish(String AuthoCode) {
              mVerifyCode = AuthoCode;
          LogX.v("AuthoCode:",mVerifyCode);
            }});
      if(!TextUtils.isEmpty(mUserName) && mUserName.contains("+")) {//rulesaccountname only support 00,not support +
          mUserName = mUserName.replace("+", "00");
      }
      checkHaspwdCloudAccount(mUserName);

    }
  };

  private View.OnClickListener mPreviousBtnListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      finish();
    }
  };

  private Handler mHandler = new Handler()
  {
    // Runs on the thread that created the handler; the request id in msg.what selects which
    // request's bundle is processed.
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case GETAUTCHCODE_REQUEST:
        getAuthCodeProcess(msg.getData());
        break;

      case CHECKHASCLOUDACCOUNT_REQUEST:
        checkAccountProcess(msg.getData());
        break;
      default:
        break;
      }
      super.handleMessage(msg);
    }
  };

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Country results update both the code label and the button; the button's text change re-runs
    // the Next enablement check.
    if ((SELECT_COUNTRY_RESPONSE_CODE == requestCode) && (resultCode == RESULT_OK))
    {
      String countryCallingCode = data.getStringExtra("countryCalling_code");
      String countryName = data.getStringExtra("country_name");
      mCountryCode.setText(countryCallingCode);
      mCountryRegionButton.setText(countryName);
    }
    else if ((REGISTER_RESPONSE_CODE == requestCode) && (resultCode == RESULT_OK))
    {
      // The text read from the countryCalling_code extra is shown as the field's error, with the
      // field focused and selected for re-entry.
      String errorPrompt = data.getStringExtra("countryCalling_code");
      mPhoneNumberEdit.setError(errorPrompt);
      mPhoneNumberEdit.requestFocus();
      mPhoneNumberEdit.selectAll();
    }
  }

  private void checkHaspwdCloudAccount(String username)
  {
    // The progress dialog is made non-dismissable here; getAuthCode makes it dismissable again for
    // the second request.
    setProgressDialogDismissable(false);
    mCheckHaspwdAccount.setAccountType(Util.checkAccountType(username));
    mCheckHaspwdAccount.setUserAccount(username);
    mCheckHaspwdAccount.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this, "string", "CS_waiting_progress_message")));
    mCheckHaspwdAccount.addExcludeErrorCode(HttpStatusCode.ERROR_PARAMS);
    mCheckHaspwdAccount.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
    // The reply comes back as a CHECKHASCLOUDACCOUNT_REQUEST message, handled by
    // checkAccountProcess.
    sendRequestAsyn(mCheckHaspwdAccount, mHandler.obtainMessage(CHECKHASCLOUDACCOUNT_REQUEST));
  }

  protected void onStop()
{
    super.onStop();
    // Ends the auth-code tool whenever the screen stops, so the listener set on Next no longer
    // runs after leaving.
    if (mTool != null) {
        mTool.endGetAuth(this);
    }
}

  private void checkAccountProcess(Bundle bundle)
  {
    // A missing responseCode defaults to 0, so it takes the no-network path like any non-200
    // reply.
    if (200 == bundle.getInt("responseCode", 0))
    {
      if (mCheckHaspwdAccount.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
      {
        // A type of "1" means the number already has an account: the dialog's OK button leads to
        // login instead of registration.
        if ("1".equals(mCheckHaspwdAccount.getCloudAccountType()))
        {
          dismissProgressDialog(true);
          isHottalkAccount = true;
          Dialog dialog = Util.createDialog(this, getString(ResourceLoader.loadResourceId(this, "string", "CS_username_already_register"), new Object[]{mUserName}), mOkClickListener).show();
          addManagedDialog(dialog);
        }
        else
        {
          isHottalkAccount = false;
          // The verify value is the lowercase MD5 of the server-format name plus ":Realm", e.g. of
          // "00861234567:Realm".
          String md5str = MD5.getMD5str(new StringBuilder(String.valueOf(mUserName)).append(":Realm").toString());
          getAuthCode(mUserName,md5str);
        }
      }
      else {
         createDialog(mDismissListener, ResourceLoader.loadResourceId(this, "string", "CS_server_unavailable_message"), ResourceLoader.loadResourceId(this, "string", "CS_server_unavailable_title")).show();
      }
    }
    else {
       createDialog(mDismissListener, ResourceLoader.loadResourceId(this, "string", "CS_no_network_content"), ResourceLoader.loadResourceId(this, "string", "CS_no_network_title")).show();
    }
  }

    /**   * 请求获取验证码 */
  private void getAuthCode(String phoneNum,String md5Str) {
    setProgressDialogDismissable(true);
    mGetSMSAuthCodeRequest.setUserAccount(phoneNum);
    mGetSMSAuthCodeRequest.setLanguageCode(Util.getLanguage(this));
    // The request uses the "00" form of the name both as account and as mobile phone.
    mGetSMSAuthCodeRequest.setRequestType("4");
    mGetSMSAuthCodeRequest.setAccountType("2");
    mGetSMSAuthCodeRequest.setVerifyCode(md5Str.toLowerCase());
    mGetSMSAuthCodeRequest.setMobilePhone(phoneNum);
    mGetSMSAuthCodeRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
    mGetSMSAuthCodeRequest.setWaitingPrompt(getString(ResourceLoader.loadResourceId(this, "string", "CS_waiting_progress_message")));
    mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.PROMT_NOT_EXIST);
    mGetSMSAuthCodeRequest.addExcludeErrorCode(HttpStatusCode.USERNAME_EXIST);
    // The reply is routed through mHandler to getAuthCodeProcess.
    sendRequestAsyn(mGetSMSAuthCodeRequest, mHandler.obtainMessage(GETAUTCHCODE_REQUEST));
  }
  

  private void getAuthCodeProcess(Bundle bundle)
  {
    // A null bundle is treated like a non-200 reply and shows the no-network dialog, whose
    // dismissal goes to login.
    if ((bundle == null) || (200 != bundle.getInt("responseCode", 0))) {
    createDialog(mDismissListener, ResourceLoader.loadResourceId(this, "string", "CS_no_network_content"),
        ResourceLoader.loadResourceId(this, "string", "CS_no_network_title")).show();
  } else {
    if (this.mGetSMSAuthCodeRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
    {
      Util.showToast(this, getString(ResourceLoader.loadResourceId(this, "string", "CS_verification_send"), new Object[] { Util.fomatPhoneNumberToPlus(this, mUserName) }));
      GoToRegisterPhoneActivity();
    } else if (HttpStatusCode.USERNAME_EXIST == this.mGetSMSAuthCodeRequest.getResultCode()) {
      if (!this.isHottalkAccount) {
        Util.showToast(this, getString(ResourceLoader.loadResourceId(this, "string", "CS_verification_send"), new Object[] { Util.fomatPhoneNumberToPlus(this, mUserName) }));
      }

    } else {
      createDialog(mDismissListener, ResourceLoader.loadResourceId(this, "string", "CS_server_unavailable_message"),
          ResourceLoader.loadResourceId(this, "string", "CS_server_unavailable_title")).show();
    }
  }
   }


  private DialogInterface.OnClickListener mOkClickListener = new DialogInterface.OnClickListener()
  {
    public void onClick(DialogInterface dialog, int which)
    {
      jumpToLoginActivity();
    }
  };

  private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener()
  {
    public void onDismiss(DialogInterface dialog)
    {
      jumpToLoginActivity();
    }
  };

  /**
   * The login screen is chosen by CloudAccount.checkIsUseAccountAgent; the bare number is
   * pre-filled with user type "2", and this screen finishes.
   */
  private void jumpToLoginActivity()
  {
    Intent intent = new Intent();
    if(CloudAccount.checkIsUseAccountAgent(this)){
        intent.setClass(this, LoginActivity.class);
    }else{
    intent.setClass(this, PhoneLoginActivity.class);
    }
    intent.putExtra("loginWithUserName", true);
    intent.putExtra("loginChannel", mAppChannel);
    intent.putExtra("loginWithUserType", "2");
    intent.putExtra("authAccount", addAM_UserName);
    intent.setFlags(67108864);
    startActivity(intent);
    finish();
  }



  /**
   * The OK button has no click handler of its own; closing the dialog in any way fires
   * dismissListener, which this screen always sets to go to login.
   */
  private AlertDialog createDialog(DialogInterface.OnDismissListener dismissListener, int messageId, int titleId)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(messageId));
    builder.setTitle(getString(titleId));
    builder.setIcon(17301543);
    builder.setPositiveButton(android.R.string.ok, null);
    AlertDialog alertDialog = builder.create();
    alertDialog.setOnDismissListener(dismissListener);
    addManagedDialog(alertDialog);
    return alertDialog;
  }

  private void setDefaultCountryCode()
  {
    // The calling code comes from the last one used, falling back to the IP-based one.
    String CountryCallingCode = Util.getLastCountryCode(this);
    boolean flag = false;
    if (TextUtils.isEmpty(CountryCallingCode))
    {
      CountryCallingCode = Util.getIpCountryCallingCode(this);
    }
    // The candidate is kept only if it matches a calling code in the SMS-available country list;
    // an empty candidate or no match falls back to "+86".
    if (!TextUtils.isEmpty(CountryCallingCode))
    {
      ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(this);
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
      CountryCallingCode = "+86";
    }
    mCountryRegionButton.setText(Util.getCountryNameByCountryCallingCode(this, CountryCallingCode));
    mCountryCode.setText(CountryCallingCode);
  }
}
