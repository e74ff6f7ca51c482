/*
 * Reports a logout for an account without showing any UI. onCreate hides the window, reads the
 * account id and name from the intent, broadcasts "HasLogoutResult" with both to this package, and
 * finishes. userLogout builds a LogoutRequest from device details and the name, then sends it
 * asynchronously with a LOGOUT_MSG callback. mHandler routes that callback to logoutProcess, which
 * broadcasts on success and finishes on every path.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.LogoutRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.DeviceInfo;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.vademo.R;

/**
 * <p>
 * [简述功能]：登出，无界面
 */
public class HiCloudLogoutActivity extends LoginBaseActivity
{

    private static Context mAppContext;
  
    LogoutRequest mLogoutRequest;// 登出请求对象

    public static final String TAG = "HiCloudLogoutActivity";

    /*
     * 登出请求结果
     */
    private static final int LOGOUT_MSG = 0;

    public static final int SUCCESS_RESPONSE = 200;

  

    private String mUserName;

   
    private int mAccountId;

  

    /*
     * 处理登出请求结果
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOGOUT_MSG:
                    logoutProcess();
                    break;

                // The default branch broadcasts "HasLogoutResult" with no extras and makes the
                // window visible.
                default:
                    Intent intent = new Intent("HasLogoutResult");
                    intent.setPackage(HiCloudLogoutActivity.this.getPackageName());
					
					HiCloudLogoutActivity.this.sendBroadcast(intent);
					HiCloudLogoutActivity.this.setVisible(true);
                    break;
            }
            super.handleMessage(msg);

        }

    };

   
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
		// Hides the window so the activity has no visible UI.
		setVisible(false);

        Util.printVersion(this);

        mLogoutRequest = new LogoutRequest();
        
        mAppContext = getApplicationContext();
        Log.v(TAG, "getAccountsByType:::mAppContext=" + mAppContext);
        /*
         * 提取外部参数
         */       
		mAccountId = getIntent().getIntExtra("ACCOUNTID", 0);

        mUserName = getIntent().getStringExtra("NAME");

        // This broadcast is sent before any logout request and carries both NAME and ACCOUNTID,
        // the latter 0 when missing.
        Intent intent = new Intent("HasLogoutResult");
		intent.setPackage(getPackageName());
		intent.putExtra("NAME", mUserName);
		intent.putExtra("ACCOUNTID", mAccountId);
		
		HiCloudLogoutActivity.this.sendBroadcast(intent);
		
		finish();
		

    }

    /*
     * 进行登出处理
     */
    public void userLogout()
    {
        // Device details come from TerminalInfo, plus the DDID property.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceAliasName(TerminalInfo.getDeviceName(this));
        deviceInfo.setDeviceID(Util.getProperties(this, "DDID"));
        deviceInfo.setDeviceType(TerminalInfo.getDeviceType(this));
        deviceInfo.setTerminalType(TerminalInfo.getTerminalType());
        mLogoutRequest.setDeviceInfo(deviceInfo);

        Util.checkProperties(this);
        // The user name read from the intent is sent as the user id.
        mLogoutRequest.setUserID(mUserName);

        // These three codes are the ones logoutProcess handles by logging.
        mLogoutRequest.addExcludeErrorCode(70001201);
        mLogoutRequest.addExcludeErrorCode(70002014);
        mLogoutRequest.addExcludeErrorCode(70002001);
        sendRequestAsyn(mLogoutRequest, mHandler.obtainMessage(LOGOUT_MSG));
    }

    public void logoutProcess()
    {
        // The success broadcast carries only NAME, not ACCOUNTID. Error paths only log and send no
        // broadcast.
        if (mLogoutRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
        {
            Intent intent = new Intent("HasLogoutResult");
            intent.setPackage(getPackageName());
            intent.putExtra("NAME", mUserName);

            this.sendBroadcast(intent);
            finish();
        }

        else if ((70002001 == mLogoutRequest.getErrorCode())
                || (70001201 == mLogoutRequest.getErrorCode()))
        {
            Log.e(TAG, getResources().getString(R.string.CS_username_not_exist));
        }
        else
        {
            if (70002014 == mLogoutRequest.getErrorCode())
            {
                // 提示用户sso失败
                Log.e(TAG, getResources().getString(R.string.CS_SSO_Error));
            }
        }
        // Reached on every outcome, so the activity always finishes after a result.
        finish();
    }
}
