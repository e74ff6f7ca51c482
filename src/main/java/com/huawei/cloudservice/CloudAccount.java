/*
 * Handles login and account state for a cloud account, either through an installed account-agent
 * app reached via AccountManager and its activities, or through an in-app SDK whose data sits in
 * preferences read via Util. getAccountsByType is the entry point: it stores the caller's
 * LoginHandler and application context, then either reports stored data at once or starts a login
 * screen and registers mBroadcastReceiver for the result. All account fields are static, so every
 * instance reports the same values. The CloudAccount objects handed to callers live in
 * mAccountsArray, which getNewCloudAccountInstance keeps at a single slot.
 */
package com.huawei.cloudservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.cloudservice.helper.GetUserInfoHelper;
import com.huawei.cloudservice.helper.ResetUserPwdByOldHelper;
import com.huawei.cloudservice.helper.exception.ParamsErrorException;
import com.huawei.cloudservice.sdk.accountagent.biz.service.CountryListService;
import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PhoneLoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CloudAccount {

    /**
     * Cloud account state is logout
     */
    public static final int ACCOUNT_STATE_LOGOUT = 0;
    private static final String TAG = "CloudAccount";

    /**
     * These three actions are the ones startListener registers mBroadcastReceiver for, and its
     * onReceive dispatches on them in this order: success, failure, cancel.
     */
    private static final String ACTION_LOGIN_SUCCESS = "com.huawei.cloudserive.loginSuccess";
    private static final String ACTION_LOGIN_FAILED = "com.huawei.cloudserive.loginFailed";
    private static final String ACTION_LOGIN_CANCEL = "com.huawei.cloudserive.loginCancel";
    /** Signature permission the app declares and holds: only its own screens can send the actions above. */
    private static final String PERMISSION_LOGIN_RESULT = "com.huawei.multi_screen.permission.LOGIN_RESULT";

    public static final String PARA_ACCOUNT_STATE = "AccountState";
    /**
     * Application context saved by getAccountsByType. The receiver unregisters itself through it,
     * and getAccountInfo reloads preferences through it. Both steps are skipped while it is still
     * null.
     */
    private static Context appContext;

    /**
     * Package names of the apps that use the sdk
     */
    private static final ArrayList<String> mPackageName = new ArrayList<String>();
    public static final String NODE_NAME = "package";
    /**
     * Set by getAccountsByType, and read by the receiver, invalidateAccount and the remove
     * callback. Each of these skips its callback while it is null.
     */
    private static LoginHandler mHandler = null;
    /**
     * Holds the most recent instance from getNewCloudAccountInstance. mAccounts is the array most
     * recently built from mAccountsArray.
     */
    private static CloudAccount mCloudAccount = null;
    private static CloudAccount[] mAccounts = null;
    private static String mUserName = null;
    private static String mServiceToken = null;

    /**
     * An instance getter over a static field, so every instance returns the same token. It is
     * filled by the login receiver, loadDataFromFile, the SDK branch of getAccountsByType or
     * setAuthToken.
     */
    public String getAuthToken() {
        return mServiceToken;
    }

    public static void setAuthToken(String authToken) {
        mServiceToken = authToken;
    }

    private static String mUserId = null;
    private static String mDeviceId = null;
    private static String mDeviceType = null;
    private static String mPhoneNum = null;
    private static String mEmailAddr = null;
    /**
     * Zero means unset, and getAccountInfo puts siteId into the bundle only when it is positive.
     */
    private static int mSiteId = 0;
    /**
     * True while mBroadcastReceiver is registered. onReceive unregisters only when it is set,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private static boolean isRegister = false;

    /**
     * To be used to store the CloudAccounts object
     */
    private static ArrayList<CloudAccount> mAccountsArray = new ArrayList<CloudAccount>();

    /**
     * Check the accountagent apk is installed or not
     *
     * @param context
     * @return
     */
    public static boolean checkIsInstallAccountAgent(final Context context) {
        boolean ret = false;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            // The agent counts as installed when the package manager can find its package. A
            // NameNotFoundException yields false.
            ApplicationInfo appInfo = mPackageManager.getApplicationInfo("com.huawei.accountagent",
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                ret = true;
            }
        } catch (NameNotFoundException e) {
            ret = false;
        }
        return ret;
    }

    private static void initPackageMap(final Context context) {
        Log.v(TAG, "initPackageMap size = " + mPackageName.size());
        // The list is parsed once per process: later calls see a non-empty list and skip parsing.
        // If the resource holds no package entries, the list stays empty and parsing repeats on
        // every call.
        if (mPackageName.size() == 0) {
            Resources resources = context.getResources();
            String packageEx = "cloudservice_usesdk_packagename";
            String packageXML = "xml";
            // The XML resource is looked up by its name at runtime through ResourceLoader, not
            // through a compiled resource constant.
            int parserXMId = ResourceLoader.loadResourceId(context, packageXML, packageEx);
            XmlResourceParser parser = resources.getXml(parserXMId);
            XmlPullParser xpp = parser;

            int eventType;
            try {
                // Walks the parser events up to END_DOCUMENT. For each package start tag, nextText
                // returns the element's text and moves the parser to the end tag; all other events
                // are ignored.
                for (eventType = xpp.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = xpp.next()) {
                    String nodeName = xpp.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("package".equals(nodeName)) {
                                mPackageName.add(xpp.nextText());
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (XmlPullParserException e) {
                Log.v(TAG, "Parser xml exception: XmlPullParserException");
            } catch (IOException e) {
                Log.v(TAG, "Parser xml exception: IOException");
            } finally {
                // The resource parser is closed on every path, including after an exception.
                parser.close();
            }
        }
    }

    /**
     * Check use E-HUI apk or sdk,if true using exchange apk
     *
     * @param context
     * @return
     */
    public static boolean checkIsUseAccountAgent(final Context context) {
        initPackageMap(context);
        String appPackageName = context.getPackageName();
        // True means use the external agent, and that happens when this app's package is not in
        // the listed packages. For example, if the list holds this app's package, the result is
        // false and the built-in SDK paths are taken.
        return !(mPackageName.contains(appPackageName));
    }

    /**
     * Constructor
     */
    private CloudAccount() {
    }

    /**
     * whether the account is login or not
     * 
     * @param context
     * @return
     */
    public static boolean hasLoginAccount(Context context) {
        // Starts at true and drops to false when no login is found. With the agent in use and
        // installed, that means AccountManager has no account of the agent's type; otherwise it
        // means the stored auth token is empty.
        boolean ret = true;
        if (CloudAccount.checkIsUseAccountAgent(context) && CloudAccount.checkIsInstallAccountAgent(context)) {
            AccountManager AccMgr = AccountManager.get(context);
            Account[] accounts = AccMgr.getAccountsByType("com.huawei.cloud");
            // no account means not logged in
            if (null == accounts || accounts.length <= 0) {
                ret = false;
            }
        } else {
            String authToken = Util.getAuthToken(context);
            if (TextUtils.isEmpty(authToken)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Get user information
     * 
     * @param context
     * @param userId
     * @param reqHandler
     */
    public void getUserInfo(final Context context, final String userId, CloudRequestHandler reqHandler) {
        // The lookup runs through a new helper on each call, and its outcome reaches the caller
        // only through reqHandler.
        GetUserInfoHelper getUserInfoHelper = new GetUserInfoHelper(context, 0, context.getPackageName());
        getUserInfoHelper.getUserInfo(userId, reqHandler);
    }

    /**
     * Launch the reset password UI
     * 
     * @param context
     * @param handler
     * @throws APKNotLoginException
     */
    public static void prepareToResetPassword(final Context context, ResetPswdHandler handler)
            throws APKNotLoginException {
        if (CloudAccount.checkIsUseAccountAgent(context) && CloudAccount.checkIsInstallAccountAgent(context)) {
            // The agent path needs a logged-in agent account first; without one,
            // APKNotLoginException is thrown and no screen starts.
            if (!CloudAccount.hasLoginAccount(context)) {
                // tips user should do login first
                Log.v(TAG, "apk is not logined");
                throw (new APKNotLoginException("apk is not logined"));
            } else {
                // start up the password reset screen in the exchange apk
                String resetPswdClassName = "com.huawei.accountagent.setting.ModifyPasswordActivity";
                Intent resetPswdIntent = new Intent();
                ComponentName cn;
                int tempWhetherFromE_HUI = 0;
                // The intent names the agent's password activity explicitly. context must be an
                // Activity, because it is cast for startActivityForResult with request code 1.
                cn = new ComponentName("com.huawei.accountagent", resetPswdClassName);
                // tempWhetherFromE_HUI is fixed at 0, so isFromApk is always sent as false.
                resetPswdIntent.putExtra("isFromApk", tempWhetherFromE_HUI == 0 ? false : true);
                resetPswdIntent.putExtra("requestTokenType", context.getPackageName());
                resetPswdIntent.setComponent(cn);
                ((Activity) context).startActivityForResult(resetPswdIntent, 1);
            }
        } else {
            // When the device does not install the exchange App, the reset
            // password will be called APPkit UI
            handler.toAppResetUI();
        }

    }

    /**
     * Reset the password
     * 
     * @param context
     * @param userAcct
     * @param oldPassword
     * @param newPassword
     * @param reqHandler
     * @throws ParamsErrorException
     * @throws NameNotFoundException
     */
    public void resetPasswordByOld(Context context, String userAcct, String oldPassword, String newPassword,
            CloudRequestHandler reqHandler) throws ParamsErrorException, NameNotFoundException {
        // A new helper is built for each call. The two declared exceptions pass to the caller
        // unhandled, and the reset result arrives through reqHandler.
        ResetUserPwdByOldHelper resetUserPwdByOldHelper = new ResetUserPwdByOldHelper(context);
        resetUserPwdByOldHelper.resetUserPwdByOld(userAcct, oldPassword, newPassword, reqHandler);
    }

    /**
     * Start binding phone activity
     * 
     * @param context
     */
    public void startBindPhoneNum(Context context) {
        // setPackage limits resolution of this action to activities inside this app's own package.
        Intent intent = new Intent("com.huawei.SDK.bindPhone");
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Receives the login result broadcasts
     */
    static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strBroadcast = intent.getAction();
            Log.v(TAG, "onReceive:::mAppContext=" + appContext + " action=" + strBroadcast);
            Log.v(TAG, "onReceive::isRegister=" + isRegister + " mBroadcastReceiver=" + mBroadcastReceiver);
            // The receiver unregisters itself on the first result it gets, so each startListener
            // call yields at most one login callback. isRegister prevents a second unregister.
            if (null != appContext && isRegister) {
                appContext.unregisterReceiver(mBroadcastReceiver);
                isRegister = false;
            }
            if (ACTION_LOGIN_SUCCESS.equals(strBroadcast)) {
                // if use sdk, then login and use account store userId,userName
                // if
                // use exchange , the userId is account
                boolean isUseSDK = intent.getBooleanExtra("isUseSDK", false);
                // If getCloudAccounts finds no login, a blank instance is put in slot 0. The
                // second call then takes its non-empty branch, so onLogin gets an array with at
                // least one entry.
                CloudAccount[] tempAccounts = CloudAccount.getCloudAccounts(context);
                if (null == tempAccounts) {
                    CloudAccount.getNewCloudAccountInstance();
                    tempAccounts = CloudAccount.getCloudAccounts(context);
                }

                if (null != mHandler) {
                    // An SDK login reads the account fields back from preferences. An agent login
                    // takes them from the broadcast's bundle, except device id and type, which
                    // still come from preferences.
                    if (isUseSDK) {
                        loadDataFromFile(context);
                        Log.v(TAG, "Use sdk:: mUserName=" + mUserName + " mUserId=" + mUserId + " mDeviceID=" + mDeviceId
                                + " mDeviceType=" + mDeviceType + " mPhoneNum=" + mPhoneNum + " mEmailAddr="
                                + mEmailAddr);
                        mHandler.onLogin(tempAccounts);
                    } else {

                        Bundle bundle = intent.getBundleExtra("bundle");
                        // use the bundle to set all information in the
                        // cloudaccount
                        // and when getters called use these data
                        mUserName = bundle.getString("AccountName");
                        mUserId = bundle.getString("userId");
                        mDeviceId = Util.getInfoFromPrefs(context, "deviceId");
                        mDeviceType = Util.getInfoFromPrefs(context, "deviceType");
                        mPhoneNum = bundle.getString("phonenumber");
                        mEmailAddr = bundle.getString("email");
                        // getInt yields 0 when siteId is absent from the bundle, which
                        // getAccountInfo treats as unset.
                        mSiteId = bundle.getInt("siteId");
                        mServiceToken = bundle.getString("ServiceToken");
                        Log.v(TAG, "Use apk:: mUserName=" + mUserName + " mUserId=" + mUserId + " mDeviceID="
                                + mDeviceId + " mDeviceType=" + mDeviceType + " mPhoneNum=" + mPhoneNum + " mEmailAddr="
                                + mEmailAddr);
                        mHandler.onLogin(tempAccounts);
                    }
                } else {
                    Log.v(TAG, "handler is null,so cannot handler message");
                }
            } else if (ACTION_LOGIN_FAILED.equals(strBroadcast)) {
                // Failure and cancel both end in onError. A failure passes on the status parcel
                // from the broadcast, while a cancel builds its own status with code 1.
                ErrorStatus status = (ErrorStatus) intent.getParcelableExtra("parce");
                if (null != mHandler) {
                    mHandler.onError(status);
                }
            } else if (ACTION_LOGIN_CANCEL.equals(strBroadcast)) {
                ErrorStatus status = new ErrorStatus(1, "use the sdk: press back key");
                if (null != mHandler) {
                    mHandler.onError(status);
                }

            }
        }
    };

    /**
     * Get account handler
     * 
     * @return
     */
    static LoginHandler getHandler() {
        return mHandler;
    }

    /**
     * Gets the cloud accounts for this user
     *
     * @return
     */
    private static CloudAccount[] getCloudAccounts(final Context context) {
        CloudAccount[] tempAccounts = null;
        Log.v(TAG, "getCloudAccounts :: size=" + mAccountsArray.size());

        // An empty list means no instance has been built yet. In that case a login is checked the
        // same way hasLoginAccount does it; with no login, null is returned and nothing changes.
        // Otherwise preferences are loaded and one new instance is added.
        if (0 == mAccountsArray.size()) {
            if (CloudAccount.checkIsUseAccountAgent(context) && CloudAccount.checkIsInstallAccountAgent(context)) {
                AccountManager AccMgr = AccountManager.get(context);
                Account[] accounts = AccMgr.getAccountsByType("com.huawei.cloud");
                // check account , if null return
                if (null == accounts || accounts.length <= 0) {
                    return tempAccounts;
                } else {
                    loadDataFromFile(context);
                }
            } else {
                String authToken = Util.getAuthToken(context);
                if (TextUtils.isEmpty(authToken)) {
                    return tempAccounts;
                } else {
                    loadDataFromFile(context);
                }
            }

            getNewCloudAccountInstance();
            // toArray fills the freshly sized array and returns it, so mAccounts and the returned
            // value are the same array.
            mAccounts = new CloudAccount[mAccountsArray.size()];
            tempAccounts = mAccountsArray.toArray(mAccounts);
        } else {
            mAccounts = new CloudAccount[mAccountsArray.size()];
            tempAccounts = mAccountsArray.toArray(mAccounts);
        }

        return tempAccounts;
    }

    public static CloudAccount[] getLoadSDKData(final Context context) {
        CloudAccount[] tempAccounts = null;
        // Only apps listed to use the SDK get data here; for any other app the result is null and
        // no state changes. When no login exists, a blank instance is still created, so a listed
        // app gets one account.
        if (!CloudAccount.checkIsUseAccountAgent(context)) {
            tempAccounts = CloudAccount.getCloudAccounts(context);

            if (null == tempAccounts) {
                CloudAccount.getNewCloudAccountInstance();
                tempAccounts = CloudAccount.getCloudAccounts(context);
            }
        }

        return tempAccounts;
    }

    private static void loadDataFromFile(final Context context) {
        // Refreshes every static account field from preferences, overwriting whatever an earlier
        // login broadcast set.
        mUserName = Util.getInfoFromPrefs(context, "AccountName");
        mUserId = Util.getInfoFromPrefs(context, "userId");
        mDeviceId = Util.getInfoFromPrefs(context, "deviceId");
        mDeviceType = Util.getInfoFromPrefs(context, "deviceType");
        mPhoneNum = Util.getInfoFromPrefs(context, "phonenumber");
        mEmailAddr = Util.getInfoFromPrefs(context, "email");
        String siteId = Util.getInfoFromPrefs(context, "siteId");
        // An empty or unparsable siteId leaves the previous mSiteId in place. For example, "12"
        // sets it to 12, while "x12" only prints a stack trace.
        if (!TextUtils.isEmpty(siteId)) {
            try {
                mSiteId = Integer.parseInt(siteId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mServiceToken = Util.getAuthToken(context);
    }

    /**
     * Get a new CloudAccounts instance
     *
     * @return
     */
    static CloudAccount getNewCloudAccountInstance() {
        mCloudAccount = new CloudAccount();

        // The list never grows past one entry through this path: a new instance replaces slot 0
        // when one exists, and is appended only when the list is empty.
        if (0 < mAccountsArray.size()) {
            mAccountsArray.set(0, mCloudAccount);
        } else {
            mAccountsArray.add(mCloudAccount);
        }

        return mCloudAccount;
    }

    public void invalidateAccount(final Context context) {
        // With the agent, the first account of the agent's type is removed asynchronously, and
        // removeAccountCallBack clears state and notifies the handler; if there is no such
        // account, this returns without any callback. Without the agent, the stored info and the
        // fields are cleared at once, and onLogout fires on the calling thread.
        if (CloudAccount.checkIsUseAccountAgent(context) && CloudAccount.checkIsInstallAccountAgent(context)) {
            AccountManager AccMgr = AccountManager.get(context);
            Account[] accounts = AccMgr.getAccountsByType("com.huawei.cloud");
            // check account , if null return
            if (null == accounts || accounts.length <= 0) {
                return;
            }
            AccMgr.removeAccount(accounts[0], new removeAccountCallBack(context), null);
        } else {
            Util.invalidateAccountInfo(context);
            this.clearAccInfo();
            if (null != mHandler) {
                mHandler.onLogout();
            }
        }
    }

    private void clearAccInfo() {
        // Fields become empty strings, not null, and siteId becomes 0. remove uses equality, which
        // is identity for this class, so the list shrinks only if this very object is the one it
        // holds.
        mUserName = "";
        mUserId = "";
        mDeviceId = "";
        mDeviceType = "";
        mPhoneNum = "";
        mEmailAddr = "";
        mServiceToken = "";
        mSiteId = 0;
        if (0 < mAccountsArray.size()) {
            mAccountsArray.remove(this);
        }
    }

    /**
     * An inner class rather than a static one, so it can clear the fields through the CloudAccount
     * that started the removal.
     */
    class removeAccountCallBack implements AccountManagerCallback<Boolean> {
        private Context mContext;

        public removeAccountCallBack(final Context context) {
            mContext = context;
        }

        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            // errCode 0 means no error. Each caught exception sets 1, 2 or 3 along with a
            // description, and only a non-zero code reaches onError.
            int errCode = 0;
            String errDescription = "";

            try {
                // A false result clears nothing and reports no error; only a true result clears
                // state and calls onLogout.
                boolean isRemoveSucc = future.getResult();
                Log.v(TAG, "isRemoveSucc=" + isRemoveSucc);

                if (isRemoveSucc) {
                    CloudAccount.this.clearAccInfo();
                    Util.invalidateAccountInfo(mContext);

                    if (null != mHandler) {
                        mHandler.onLogout();
                    }
                }

            } catch (OperationCanceledException e) {
                errCode = 1;
                errDescription = new String("removeAccount : OperationCanceledException occur");
                Log.v(TAG, e.toString(), e);
            } catch (AuthenticatorException e) {
                errCode = 2;
                errDescription = new String("removeAccount : AuthenticatorException occur");
                Log.v(TAG, e.toString(), e);
            } catch (IOException e) {
                errCode = 3;
                errDescription = new String("removeAccount : IOException occur");
                Log.v(TAG, e.toString(), e);
            }

            if (0 != errCode && !TextUtils.isEmpty(errDescription)) {
                ErrorStatus status = new ErrorStatus(errCode, errDescription);

                if (null != mHandler) {
                    mHandler.onError(status);
                }
            }
        }

    }

    /**
     * Returns the stored account data; without the account agent installed
     * it is reloaded from the preferences first.
     * 
     * @return bundle
     */
    public Bundle getAccountInfo() {

        Bundle bundle = new Bundle();
        // Before any getAccountsByType call, appContext is null, so nothing is reloaded and the
        // bundle reflects whatever the static fields hold, which may be null. When the agent is
        // installed, the fields are used as they are.
        if (null != appContext) {
            if (!CloudAccount.checkIsInstallAccountAgent(appContext)) {
                loadDataFromFile(appContext);
            }
        }
        Log.v(TAG, "mUserName=" + mUserName + " mUserId=" + mUserId + " mDeviceID=" + mDeviceId + " mDeviceType="
                + mDeviceType + " mPhoneNum=" + mPhoneNum + " mEmailAddr=" + mEmailAddr);
        bundle.putString("AccountName", mUserName);
        // By default siteId is zero. Only if we have a positive value set
        // it.
        if (mSiteId > 0) {
            bundle.putInt("siteId", mSiteId);
        }
        bundle.putString("userId", mUserId);
        bundle.putString("deviceId", mDeviceId);
        bundle.putString("deviceType", mDeviceType);
        bundle.putString("phonenumber", mPhoneNum);
        bundle.putString("email", mEmailAddr);

        return bundle;
    }

    public static void getAccountsByType(Context context, String requestTokenType, Bundle bundle, LoginHandler handler) {
        // The handler and application context are stored first, because the receiver, the logout
        // paths and getAccountInfo read them later. The application context is kept rather than
        // the caller's context.
        mHandler = handler;
        Log.v(TAG, "getAccountsByType:::context=" + context);
        appContext = context.getApplicationContext();
        Log.v(TAG, "getAccountsByType:::mAppContext=" + appContext);
        // The country-list service and country data are started on a separate thread, and the
        // login flow below does not wait for them.
        new Thread(new Runnable() {
            public void run() {
                Intent serivceIntent = new Intent();
                serivceIntent.setClass(appContext, CountryListService.class);
                appContext.startService(serivceIntent);
                Util.getCountries(appContext);
            }
        }).start();
        // There are three outcomes. If the agent is in use and installed, DummyActivity starts.
        // Otherwise, with no stored token, an SDK login screen starts. Otherwise the stored data
        // is reported to handler.onLogin at once on the calling thread.
        boolean isUseOtherApk = CloudAccount.checkIsUseAccountAgent(context)
                && CloudAccount.checkIsInstallAccountAgent(context);

        if (isUseOtherApk) {
            Log.v(TAG, "getAccountsByType use the apk");
            // start the dummy activity in other App
            Intent startLoginActivityIntent = new Intent();
            startLoginActivityIntent.setClass(context, DummyActivity.class);
            startLoginActivityIntent.putExtra("ServiceTokenType", Util.getPackageNameEx(context));
            if (null != bundle) {
                startLoginActivityIntent.putExtra("bundle", bundle);
            }
            // The receiver is registered before the activity starts, so a result broadcast sent
            // early is not lost. NEW_TASK lets a non-Activity context start the screen.
            startListener(appContext);
            startLoginActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startLoginActivityIntent);
        } else {
            Log.v(TAG, "getAccountsByType use the sdk");
            String authToken = Util.getAuthToken(context);
            if (TextUtils.isEmpty(authToken)) {
                // start up the login page
                Intent intent = new Intent();
                if (null != bundle) {
                    intent.putExtra("bundle", bundle);
                }
                intent.putExtra("ServiceTokenType", Util.getPackageNameEx(context));
                // Reaching here means the agent is either not in use or not installed. Apps not in
                // the package list get LoginActivity, and listed apps get PhoneLoginActivity.
                if (CloudAccount.checkIsUseAccountAgent(context)) {
                    intent.setClass(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setClass(context, PhoneLoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                }
                startListener(appContext);
                context.startActivity(intent);
            } else {
                // already logged in through the sdk: use the stored account data
                mUserName = Util.getInfoFromPrefs(context, "AccountName");
                mUserId = Util.getInfoFromPrefs(context, "userId");
                mDeviceId = Util.getInfoFromPrefs(context, "deviceId");
                mDeviceType = Util.getInfoFromPrefs(context, "deviceType");
                mPhoneNum = Util.getInfoFromPrefs(context, "phonenumber");
                mEmailAddr = Util.getInfoFromPrefs(context, "email");
                String siteId = Util.getInfoFromPrefs(context, "siteId");
                if (!TextUtils.isEmpty(siteId)) {
                    try {
                        mSiteId = Integer.parseInt(siteId);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
                mServiceToken = Util.getAuthToken(context);
                // Same fallback as in the receiver: a null result leads to a blank instance and a
                // second call, so onLogin gets at least one account.
                CloudAccount[] tempAccounts = getCloudAccounts(context);
                if (null == tempAccounts) {
                    getNewCloudAccountInstance();
                    tempAccounts = getCloudAccounts(context);
                }
                Log.v(TAG, "Use sdk:: mUserName=" + mUserName + " mUserId=" + mUserId + " mDeviceID=" + mDeviceId
                        + " mDeviceType=" + mDeviceType + " mPhoneNum=" + mPhoneNum + " mEmailAddr=" + mEmailAddr);
                handler.onLogin(tempAccounts);
            }
        }
    }

    private static void startListener(Context appContext) {
        Log.v(TAG, "startListener::register Receiver context=" + appContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN_SUCCESS);
        intentFilter.addAction(ACTION_LOGIN_FAILED);
        intentFilter.addAction(ACTION_LOGIN_CANCEL);
        // The result actions are delivered only from senders holding PERMISSION_LOGIN_RESULT.
        // Registering on the application context keeps the receiver independent of the calling
        // Activity's lifecycle.
        appContext.registerReceiver(mBroadcastReceiver, intentFilter, PERMISSION_LOGIN_RESULT, null);
        isRegister = true;
    }

    /**
     * Thrown by prepareToResetPassword when the agent is in use and installed but has no logged-in
     * account.
     */
    public static class APKNotLoginException extends Exception {
        public APKNotLoginException(String string) {
            super(string);
        }
    }
}
