/*
 * Runs a cloud-account login with no user input and reports the outcome by broadcast. onCreate
 * reads the account id, name and encrypted password from the launching intent, sets the channel
 * and client type, and calls userLogin. userLogin builds a LoginRequest and sends it
 * asynchronously, with a LOGIN_MSG message as the completion callback. mHandler then runs
 * loginProcess, which maps the result code or error code to a status text and calls
 * sendMsgBackToProduct. That method broadcasts within this package and finishes the activity. A
 * forced progress-dialog dismissal or an unavailable network also ends in an error broadcast.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LoginRequest;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.AppInfoUtil;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.vademo.R;

/**
 * <p>
 * [简述功能]：代理登录
 */
public class HiCloudLoginActivity extends LoginBaseActivity
{
    /**
     * Static, set from the application context in onCreate and only logged in this class.
     */
    private static Context mAppContext;

    private LoginRequest mLoginRequest;// 登陆请求对象

    public static final String TAG = "HiCloudLoginActivity";

    /*
     * 登录请求结果
     */
    public static final int LOGIN_MSG = 1;

    public static final int SUCCESS_RESPONSE = 200;

    public final static String COUNTRY_CODE = "country_code";

    private static String mDeviceId = null;

    private static String mDeviceType = null;

    private static String mEmailAddr = null;

    private String mPhoneNum;

    private String mServiceToken;

    private String mUserName;

    public static final int NOANSWER_RESPONSE = 0;

    /**
     * Passed to saveUserAccountInfo on a successful login; nothing here changes it.
     */
    private String mCountryCode = "cn";

    private String mLoginType;

    private String mPassword;

    private int mAccountId; //账号ID
    
    private TextView    mTV;
    
    private LinearLayout mLL;

    /**
     * Replaced in onCreate: a fixed channel constant when the intent has extras, otherwise the
     * value from AppInfoUtil.
     */
    private String mAppChannel = "-1";

    /**
     * Stays "0" when the intent has extras; otherwise onCreate reads it from AppInfoUtil.
     */
    private String mClientType = "0";

    /**
     * Set in onCreate and used as the request's app id; if it were empty, userLogin would send the
     * package name instead.
     */
    private String mTokenType = "";

    /*
     * 处理登录请求结果
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // LOGIN_MSG comes from the completed login request. Any other what value, such as the
            // 2 posted by dismissProgressDialog, falls to the default branch.
            switch (msg.what)
            {
                case LOGIN_MSG:
                    loginProcess();
                    break;

                default:
                    // Only when no login result follows (LOGIN_MSG) and none was sent (finishing).
                    if (!hasMessages(LOGIN_MSG) && !isFinishing())
                    {
                        // The code reported is always 70002014, whatever caused the dismissal.
                        sendMsgBackToProduct("com.huawei.cloudserive.loginError",70002014);
                    }
                    break;
            }
            super.handleMessage(msg);

        }

    };

    /**
     * Always makes the dialog dismissable and dismisses it with true, whatever the argument. Only
     * a forced dismissal posts the what=2 message.
     */
    @Override
    protected synchronized void dismissProgressDialog(boolean isForceDismiss)
    {
        setProgressDialogDismissable(true);
        super.dismissProgressDialog(true);
        if (isForceDismiss)
        {
            this.mHandler.obtainMessage(2).sendToTarget();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);

		mTV = (TextView) findViewById(R.id.editText_content);
		// Kept hidden until sendMsgBackToProduct makes it visible just before finishing.
		mTV.setVisibility(View.GONE);	

        Util.printVersion(this);

        mLoginRequest = new LoginRequest();
        
        Log.D(TAG, "getAccountsByType:::context=" + this);
        mAppContext = getApplicationContext();
        Log.D(TAG, "getAccountsByType:::mAppContext=" + mAppContext);
        
        if(getIntent().getExtras()!=null)
        {
            mAppChannel = Constant.HicloudLoginMsg.ACCOUT_CHANNEL;
            Log.D(TAG, "bundle=" + getIntent().getExtras().getString("UserName"));
        }
        else
        {
            mAppChannel = AppInfoUtil.getAppChannel(this, getRequestTokenType());
            mClientType = AppInfoUtil.getClientType(this);            
        }
       
        Util.setProperties(this,"loginChannel",mAppChannel);
        Util.setProperties(this,"reqClientType",mClientType);

        mTokenType = Constant.HicloudLoginMsg.ACCOUNT_APP_ID;

        Log.D(TAG, "mAppChannel=" + mAppChannel + " mClientType=" + mClientType + " mTokenType=" + mTokenType);
               
		// Defaults to 0 when missing. The id is echoed unchanged in every result broadcast.
		mAccountId = getIntent().getIntExtra("ACCOUNTID", 0);

        mUserName = getIntent().getStringExtra("NAME");
        mLoginType = Util.checkAccountType(mUserName);
        mPassword = getIntent().getStringExtra("ENCRYPTPASSWORD");

        // The login starts straight from onCreate, with the credentials taken from the intent.
        userLogin(mUserName, mPassword);
    }
    /*
     * 进行登陆处理
     */
    public void userLogin(String username, String password)
    {
        mLoginRequest.setAccountType(mLoginType);
        String account = username;
        // A phone-type account that lacks the AHEAD_OF_PHONE prefix gets it prepended. One that
        // already starts with the prefix, or any non-phone type, is sent unchanged.
        if (mLoginType.equals(Constant.HicloudLoginMsg.LOGIN_TYPE_PHONE)
                && !username.startsWith(Constant.HicloudLoginMsg.AHEAD_OF_PHONE))
        {
            account = Constant.HicloudLoginMsg.AHEAD_OF_PHONE + username;
        }
        mLoginRequest.setUserAccount(account);
        mLoginRequest.setPassword(password);
        mLoginRequest.setDeviceAliasName(TerminalInfo.getDeviceName(this));
        // Runs before the DDID, MHID and UUID properties are read into the request.
        Util.checkProperties(this);
        mLoginRequest.setDeviceId(Util.getProperties(this, "DDID"));
        mLoginRequest.setDeviceType(TerminalInfo.getDeviceType(this));
        mLoginRequest.setMHID(Util.getProperties(this, "MHID"));
        mLoginRequest.setUUID(Util.getProperties(this, "UUID"));
        mLoginRequest.setPlmn(TerminalInfo.getDevicePLMN(this));
        mLoginRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        mLoginRequest.setWaitingPrompt(getResources().getString(R.string.CS_logining_message));
        mLoginRequest.setAppId(TextUtils.isEmpty(mTokenType) ? getPackageName() : mTokenType);
        mLoginRequest.setLoginChannel(mAppChannel);
        mLoginRequest.setReqClientType(Util.getReqClientType(this));
        // These four codes are the same ones loginProcess tests one by one.
        mLoginRequest.addExcludeErrorCode(70002003);
        mLoginRequest.addExcludeErrorCode(70001201);
        mLoginRequest.addExcludeErrorCode(70002014);
        mLoginRequest.addExcludeErrorCode(70002001);
        // The result arrives on mHandler as LOGIN_MSG, so loginProcess runs on the handler's
        // thread once the request completes.
        sendRequestAsyn(mLoginRequest, mHandler.obtainMessage(LOGIN_MSG));
    }
/*
 * 登陆结果处理，将结果以广播返回
 */
private void sendMsgBackToProduct(String msg,int errorcode)
	{
		// The action string is the event name, and setPackage limits delivery to this app. Because
		// finish() follows, the isFinishing() check in the handler's default branch suppresses any
		// later dismissal error.
		Intent intent = new Intent(msg);
		intent.setPackage(getPackageName());
		intent.putExtra("NAME", mUserName);
		intent.putExtra("ACCOUNTID", mAccountId);
		intent.putExtra("LOGINERRORCODE",errorcode);
		this.sendBroadcast(intent);

		mTV.setVisibility(View.VISIBLE);
		finish();
	}

    @Override
    protected AlertDialog.Builder networkUnavailableDialog(int errorCode, int errorServerCode)
    {
        // Reports 70001005 and finishes the activity, yet still returns the superclass's dialog
        // builder.
        sendMsgBackToProduct("com.huawei.cloudserive.loginError", 70001005);
        return super.networkUnavailableDialog(errorCode, errorServerCode);
    }
/*
 * 登陆结果的处理，包括UI的变化以及SDK设置信息的更新
 */
    public void loginProcess()
    {
        // On success the TGC is preferred as the token, falling back to getServiceToken() when the
        // TGC is empty.
        if (mLoginRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
        {
            mServiceToken = mLoginRequest.getTgc();
            if (TextUtils.isEmpty(mServiceToken))
            {
                mServiceToken = mLoginRequest.getServiceToken();
            }

            // When saving fails, this branch sends no broadcast and does not finish the activity.
            if (Util.saveUserAccountInfo(this, mUserName, mLoginType, mCountryCode, mPassword, mServiceToken,
                    mLoginRequest.getUserID(),
                    mLoginRequest.getSiteId(),
                    TerminalInfo.getUnitedId(this), TerminalInfo.getUnitedType(this, TerminalInfo.getUnitedId(this))))
            {

                Log.D(TAG, "loginProcess:Util.saveUserAccountInfo===>");
                setUserLoginInfo(mLoginRequest.getUserID(), mUserName, mServiceToken);
                Util.setUserId(mLoginRequest.getUserID());
                Log.D(TAG, "Use sdk:: mUserName=" + mUserName + " mDeviceID=" + mDeviceId + " mDeviceType=" + mDeviceType
                        + " mPhoneNum=" + mPhoneNum + " mEmailAddr=" + mEmailAddr
                        + "  Util.getUserId() = " + Util.getUserId());

                Log.D(TAG, "getAuthToken:: There is main token");

                mTV.setText(getResources().getString(R.string.CS_login_success));

				// Success is reported with action "HasLoginResult" and error code 0.
				sendMsgBackToProduct("HasLoginResult", 0);

            }

        }
        else if ((70002001 == mLoginRequest.getErrorCode())
                || (70001201 == mLoginRequest.getErrorCode()))
        {
            mTV.setText(getResources().getString(R.string.CS_username_not_exist));
			sendMsgBackToProduct("com.huawei.cloudserive.loginError", mLoginRequest.getErrorCode());

        }
        else
        {
            // 70002003 shows the wrong-password text, 70002014 the SSO text, and any other code
            // the network text. In each case the actual error code is broadcast.
            if (70002003 == mLoginRequest.getErrorCode())
            {
                mTV.setText(getResources().getString(R.string.CS_password_incorrect));          
            }
            else
            {
                if (70002014 == mLoginRequest.getErrorCode())
                {
                    // 提示用户sso失败
                    mTV.setText(getResources().getString(R.string.CS_SSO_Error));					
                }
                else
                {
                    // 其他错误
                	mTV.setText(getResources().getString(R.string.CS_network_connect_error));
                }

            }

			sendMsgBackToProduct("com.huawei.cloudserive.loginError", mLoginRequest.getErrorCode());

        }
    }

}
