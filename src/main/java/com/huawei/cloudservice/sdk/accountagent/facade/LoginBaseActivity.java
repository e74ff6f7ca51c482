/*
 * Base activity for login screens that keeps one login session's state and hands it to each screen
 * it starts. The state is the caller's top activity, the requested token type, the repeat-login
 * check flag and a map of userId, accountName and authToken. onCreate reads this state from the
 * launching intent, and launches through this class's startActivityForResult copy it on via
 * wrapIntent. The getters prefer map values and fall back to stored preferences, while
 * setUserLoginInfo fills the map after a login. mAlreadyLoginListener, when passed to
 * showAttentionDialog, turns the dialog's dismissal into onSetupComplete(true), which reopens the
 * re-login screen.
 */
package com.huawei.cloudservice.sdk.accountagent.facade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PhoneLoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.Serializable;
import java.util.HashMap;

public class LoginBaseActivity
extends BaseActivity {
    /**
     * Held so onPause can dismiss the dialog if it is still showing.
     */
    private AlertDialog mAlreadyLoginDialog;
    private boolean mCheckRepeatLogin;
    /**
     * Starts empty and is replaced in onCreate by a map found in the "loginData" extra.
     */
    private HashMap<String, String> mLoginData = new HashMap<>();
    private String mReqeustTokenType;
    private Bundle mSavedInstanceState;
    private String mTopActivity = "";
    /**
     * Dismissing the dialog in any way, the OK button included, reports a completed setup.
     */
    protected android.content.DialogInterface.OnDismissListener mAlreadyLoginListener = new android.content.DialogInterface.OnDismissListener(){

        public void onDismiss(DialogInterface dialogInterface){
            LoginBaseActivity.this.onSetupComplete(true);
        }
    };

    // Passes the login state on to the started activity.
    private void wrapIntent(Intent intent) {
        // A topActivity already set on the intent wins over the inherited one.
        if (!intent.hasExtra("topActivity") && !TextUtils.isEmpty(this.mTopActivity)) {
            intent.putExtra("topActivity", this.mTopActivity);
        }
        // Any loginData on the intent is dropped, so the next screen gets this activity's current
        // map.
        if (intent.hasExtra("loginData")) {
            intent.removeExtra("loginData");
        }
        intent.putExtra("ServiceTokenType", this.mReqeustTokenType);
        intent.putExtra("checkRepeatLogin", this.mCheckRepeatLogin);
        intent.putExtra("loginData", this.mLoginData);
    }

    protected boolean getCheckRepeatLogin() {
        return this.mCheckRepeatLogin;
    }

    @Override
    protected String getReLoginClassName() {
        // The re-login target depends on whether the account agent is in use.
        if (CloudAccount.checkIsUseAccountAgent(this)) {
            return LoginActivity.class.getName();
        }
        return PhoneLoginActivity.class.getName();
    }

    @Override
    protected String getUserId_2() {
        String string = "";
        // A non-empty map value wins. An empty or missing value falls back to the "userId"
        // preference, and a null from there becomes "". So a map holding "userId" = "" with no
        // stored preference yields "".
        if (this.mLoginData.containsKey("userId")) {
            string = this.mLoginData.get("userId");
        }
        String string2 = string;
        if (TextUtils.isEmpty(string)) {
            string2 = Util.getInfoFromPrefs(this, "userId");
        }
        string = string2;
        if (string2 == null) {
            string = "";
        }
        return string;
    }

    @Override
    protected String getAuthToken() {
        String string = "";
        if (this.mLoginData.containsKey("authToken")) {
            string = this.mLoginData.get("authToken");
        }
        String string2 = string;
        if (TextUtils.isEmpty(string)) {
            // The fallback preference key is "ServiceToken", not "authToken".
            string2 = Util.getInfoFromPrefs(this, "ServiceToken");
        }
        string = string2;
        if (string2 == null) {
            string = "";
        }
        return string;
    }

    @Override
    protected String getAccountName() {
        String string = "";
        if (this.mLoginData.containsKey("accountName")) {
            string = this.mLoginData.get("accountName");
        }
        String string2 = string;
        // Unlike the other two getters, the preference result is returned without turning null
        // into "".
        if (TextUtils.isEmpty(string)) {
            string2 = Util.getInfoFromPrefs(this, "AccountName");
        }
        return string2;
    }

    protected String getRequestTokenType() {
        // Returns "cloud" when the extra was missing or empty.
        if (!TextUtils.isEmpty(this.mReqeustTokenType)) {
            return this.mReqeustTokenType;
        }
        return "cloud";
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mSavedInstanceState = bundle;
        this.mTopActivity = this.getIntent().getStringExtra("topActivity");
        this.mReqeustTokenType = this.getIntent().getStringExtra("ServiceTokenType");
        // The repeat-login check defaults to true when the extra is absent.
        this.mCheckRepeatLogin = this.getIntent().getBooleanExtra("checkRepeatLogin", true);
        Serializable object = this.getIntent().getSerializableExtra("loginData");
        // The instanceof test skips a null or non-map extra, leaving the empty map in place.
        if (object instanceof HashMap) {
            this.mLoginData = (HashMap)object;
        }
        if (this.mLoginData == null) {
            this.mLoginData = new HashMap<>();
        }
    }

    protected void onPause() {
        super.onPause();
        if (this.mAlreadyLoginDialog != null && this.mAlreadyLoginDialog.isShowing()) {
            this.mAlreadyLoginDialog.dismiss();
        }
    }

    protected void onResume() {
        super.onResume();
        if (this.mSavedInstanceState != null) {
            this.mSavedInstanceState = null;
        }
    }

    protected void onSetupComplete(boolean bl) {
        Intent intent = new Intent();
        intent.setClassName(this, this.getReLoginClassName());
        if (bl) {
            intent.putExtra("completed", true);
        } else {
            intent.putExtra("completed", false);
        }
        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. The superclass launch below bypasses
        // wrapIntent, so no session extras are attached.
        intent.setFlags(67108864);
        super.startActivityForResult(intent, -1);
    }

    protected void setUserLoginInfo(String string, String string2, String string3) {
        String string4 = "";
        // Null or empty arguments are stored as "".
        string = TextUtils.isEmpty(string) ? string4 : string;
        this.mLoginData.put("userId", string);
        string = string2;
        if (TextUtils.isEmpty(string2)) {
            string = "";
        }
        this.mLoginData.put("accountName", string);
        string2 = string4;
        if (!TextUtils.isEmpty(string3)) {
            string2 = string3;
        }
        // The stored authToken is derived by Util.getCloudServiceToken from the raw token, with an
        // empty string for a missing one, and the current request token type.
        string2 = Util.getCloudServiceToken(string2, this.getRequestTokenType());
        this.mLoginData.put("authToken", string2);
    }

    protected void showAttentionDialog(DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(android.R.string.dialog_alert_title);
        // The message is looked up by resource name at run time.
        builder.setMessage(ResourceLoader.loadResourceId(this, "string", "CS_attention_message"));
        builder.setPositiveButton(android.R.string.ok, null);
        this.mAlreadyLoginDialog = builder.create();
        this.mAlreadyLoginDialog.setOnDismissListener(onDismissListener);
        this.addManagedDialog(this.mAlreadyLoginDialog);
        this.mAlreadyLoginDialog.show();
    }

    public void startActivityForResult(Intent intent, int n) {
        // Each launch made through this method carries the session state.
        this.wrapIntent(intent);
        super.startActivityForResult(intent, n);
    }

}
