/*
 * Activity base that keeps user id, account name, auth token and a re-login flag in a static map,
 * so every instance in the process shares the same values. setCloudUserInfo stores empty strings
 * for empty input, the getters return an empty string for absent keys, and onStart marks re-login
 * when checking is enabled and any of the three values is empty.
 */
package com.huawei.cloudservice.sdk.accountagent.facade;

import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;

import java.util.HashMap;

public class CloudBaseActivity extends BaseActivity {

    private static final String TAG = "CloudBaseActivity";

    private static final boolean LOGV = true;

    private boolean mCheckUserData = true;

    /**
     * Static, so values set from one activity are seen by all others and outlive the activity that
     * set them.
     */
    private static HashMap<String, Object> mUserData = new HashMap<String, Object>();


    @Override
    protected String getUserId_2()
    {
        return mUserData.containsKey(KEY_USERID) ? (String) mUserData.get(KEY_USERID) : "";
    }

	@Override
	protected String getAccountName() {
		return mUserData.containsKey(KEY_ACCOUNT_NAME) ? (String) mUserData
				.get(KEY_ACCOUNT_NAME) : "";
	}

    @Override
    protected String getAuthToken() {
        return mUserData.containsKey(KEY_AUTHTOKEN) ? (String) mUserData
                .get(KEY_AUTHTOKEN) : "";
    }

	@Override
	protected String getReLoginClassName() {
		return null;
	}

    protected void setCloudUserInfo(String uid, String accountName, String authToken) {
        mUserData.put(KEY_USERID, TextUtils.isEmpty(uid) ? "" : uid);
        mUserData.put(KEY_ACCOUNT_NAME, TextUtils.isEmpty(accountName) ? "" : accountName);
        mUserData.put(KEY_AUTHTOKEN, TextUtils.isEmpty(authToken) ? "" : authToken);
    }

    protected void setReLogin(final boolean reLogin) {
    	mUserData.put(KEY_RELOGIN, reLogin);
    	if (LOGV) {
    		LogX.v(TAG,"setReLogin: new reLogin = " + reLogin);
    	}
    }

	/**
	 * An absent flag reads as false.
	 */
	private boolean getReLogin() {
		return mUserData.containsKey(KEY_RELOGIN) ? (Boolean) mUserData
				.get(KEY_RELOGIN) : false;
	}

    protected void setCheckUserData(final boolean check) {
        mCheckUserData = check;
    }

    @Override
    protected void onStart() {

    	if (mCheckUserData) {
    		// Only sets the flag; no login starts here, and a later setCloudUserInfo with full
    		// data does not clear it.
    		if (TextUtils.isEmpty(getUserId_2()) || TextUtils.isEmpty(getAccountName()) || TextUtils.isEmpty(getAuthToken())) {
        		setReLogin(true);
        		LogX.v(TAG,"user data is empty, we will relogin later");
        	}

    	}


        super.onStart();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }



}
