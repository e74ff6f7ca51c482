/*
 * Shows a cloud login screen with name and password fields, auto-login and remember-password
 * checkboxes, and a drop-down list of accounts already known to the cloud SDK. onCreate finds the
 * views, prefills the fields from the intent, the "Login" preferences and stored user rows, then
 * wires the listeners. Pressing login stores the user row and passes an AccountInfo to
 * CloudServiceSdkInterface. A registered callback then either sends an error code to mHandler for
 * a toast or saves the name and opens the next screen. Flags shared between the list click handler
 * and the two text watchers stop programmatic text changes from showing the clear buttons.
 */
package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.cloud.impl.UserDAOImpl;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.SharedPreferencesUtils;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.ENUMLOGINTYPE;
import com.huawei.stb.cloud.CloudCallBackInterface;
import com.huawei.stb.cloud.CloudServiceSdkInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Logon page
 * 
 */
public class HiCloudLoginActivity extends BaseActivity
{
    private static final String TAG = "IShare.Cloud.HiCloudLoginActivity";

    // Login page components
    private Button mBackBtn;

    private Button mRegisterBtn;

    private Button mLoginBtn;

    private CheckBox mAutoLoginCb;

    private CheckBox mRememberPasswordCb;

    private EditText mUserName;

    private EditText mPassword;

    private Button mNameInputDeleteBtn;

    private Button mPswInputDeleteBtn;

    /**
     * Clickable arrow area that toggles the logged-in users list; it is made visible only when a
     * current name is known in iniData.
     */
    private RelativeLayout alowIv;

    /**
     * Arrow icon inside alowIv, swapped between the up and down drawables to match whether the
     * list is open.
     */
    private ImageView downIv;

    private ListView mLoginedUsersLv;

    // Whether you need to automatically log in to the cloud
    private ENUMLOGINTYPE isAutoLogin = ENUMLOGINTYPE.LOGINTYPE_AUTO;

    // Memory Password
    private int isRemember = 1;

    /**
     * Created lazily by iniDaoImpl, so every path that reads or writes user rows calls iniDaoImpl
     * first.
     */
    private UserDAOImpl userDaoImpl;

    /**
     * Set by the list click just before it calls setText on the name field, so the name watcher
     * hides the clear button for that one change and then resets the flag.
     */
    private boolean isNameChangeFromItemClick = false;

    /**
     * Same one-shot role as isNameChangeFromItemClick, but for the password watcher and the
     * password that a list click fills in.
     */
    private boolean isPswChangeFromItemClick = false;

    /**
     * Names shown in the drop-down; the adapter reads this field on every call, so assigning a new
     * list takes effect after notifyDataSetChanged.
     */
    private List<String> nameList = new ArrayList<String>();

    /**
     * Accounts returned by the SDK in iniData; reused when the list is rebuilt after a list click.
     */
    private List<AccountInfo> usersInfoList;

    /**
     * Toggled by each click on the arrow; the list click forces it back to false when it closes
     * the list.
     */
    private boolean isShowLoginUsers = false;

    /**
     * Single adapter instance bound to mLoginedUsersLv; it holds no data of its own and reads
     * nameList directly.
     */
    private LoginedUsersAdapter dapter = new LoginedUsersAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate.............");
        // The layout must be set before iniView looks up views, and the views must exist before
        // iniData fills them and bindEvents attaches listeners.
        setContentView(R.layout.activity_hi_cloud);
        iniView();
        iniData();
        bindEvents();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clear and delete button display
        mNameInputDeleteBtn.setVisibility(View.GONE);
        mPswInputDeleteBtn.setVisibility(View.GONE);
    }

    /**
     * Initialize Component
     */
    private void iniView()
    {
        mBackBtn = (Button) findViewById(R.id.icon_back);
        mRegisterBtn = (Button) findViewById(R.id.registerBtn);
        alowIv = (RelativeLayout) findViewById(R.id.mediacontent_sortbutton_sjx);
        downIv = (ImageView) findViewById(R.id.downIv);
        mLoginBtn = (Button) findViewById(R.id.okBtn);
        mAutoLoginCb = (CheckBox) findViewById(R.id.autoLoginCb);
        mRememberPasswordCb = (CheckBox) findViewById(R.id.rememberPassCb);
        mUserName = (EditText) findViewById(R.id.user_name);
        mPassword = (EditText) findViewById(R.id.password);
        mNameInputDeleteBtn = (Button) findViewById(R.id.name_input_del_btn);
        mPswInputDeleteBtn = (Button) findViewById(R.id.psw_input_del_btn);
        mLoginedUsersLv = (ListView) findViewById(R.id.loginedUsers);

    }

    /**
     * Initialization data
     */
    private void iniData()
    {
        // Gets the current user name
        String currntName = null, password = null;
        // A new-user launch uses an empty name, which is non-null, so the account list is still
        // loaded but no name is taken from the intent or the preferences.
        if (getIntent().getBooleanExtra("isNew", false)) {
            currntName = "";
        } else {
            currntName = getIntent().getStringExtra("name");
            password = getIntent().getStringExtra("password");
            if (currntName == null) {
                // Falls back to the name saved by loginComplete; if that is also missing, the
                // whole prefill block below is skipped.
                currntName = this.getSharedPreferences("Login", 0).getString("NAME", null);
            }
        }

        if (null != currntName) {
            // Runs before setNameList, which reads usersInfoList to build the drop-down names.
            usersInfoList = CloudServiceSdkInterface.queryAccountsInfo(getThis());
            DebugLog.i(TAG, "logined users is " + usersInfoList);
            // Query List of processing logged-in users
            setNameList(currntName);

            alowIv.setVisibility(View.VISIBLE);
            mLoginedUsersLv.setAdapter(dapter);

            // When the account is stored with remember set to 1, the decrypted stored password
            // replaces any password passed in the intent; otherwise the intent password, possibly
            // null, is used as is.
            iniDaoImpl();
            // Query memory password
            isRemember = userDaoImpl.queryIsRememberByName(currntName);
            if (isRemember == 1) {
                mRememberPasswordCb.setChecked(true);
                String encryptPwd = userDaoImpl.queryPassWordByName(currntName);
                password = SharedPreferencesUtils.getUserPwd(getThis(), encryptPwd);
            } else {
                mRememberPasswordCb.setChecked(false);
            }
            mUserName.setText(currntName);
            // Puts the cursor after the last character of the prefilled name.
            mUserName.setSelection(currntName.toString().length());
            mPassword.setText(password);

        }
        // Boot logon initialization
        CloudServiceSdkInterface.getInstance().connect(this.getApplicationContext());
    }

    /**
     * Initialize UserDAOImpl instance
     */
    private void iniDaoImpl()
    {
        // Reuses the one instance once it exists, so repeated calls from clicks are cheap.
        if (userDaoImpl == null) {
            userDaoImpl = new UserDAOImpl(getThis());
        }
    }

    /**
     * Process the list of logged-in names
     * @param currentName user name info
     */
    private void setNameList(String currentName)
    {
        // Appends to nameList without clearing it, so callers that rebuild the list must reset it
        // first. Each account contributes its nickname, or its account name when the nickname is
        // null, and is skipped when both are null. Example: accounts with nickname "a" and with no
        // nickname but account name "b" give ["a", "b"].
        if (usersInfoList != null) {
            for (AccountInfo account : usersInfoList) {
                String name = account.getNickName();
                if (name == null) {
                    name = account.getAccountName();
                }
                if (name != null) {
                    nameList.add(name);
                }
            }
        }

        // When all login users are empty, the current user
        if (nameList.size() == 0) {
            nameList.add(currentName);
        }
    }

    /**
     * Binding events
     */
    private void bindEvents()
    {
        mBackBtn.setOnClickListener(mOnClickListener);
        mRegisterBtn.setOnClickListener(mOnClickListener);
        mLoginBtn.setOnClickListener(mOnClickListener);
        alowIv.setOnClickListener(mOnClickListener);
        mNameInputDeleteBtn.setOnClickListener(mOnClickListener);
        mPswInputDeleteBtn.setOnClickListener(mOnClickListener);
        mAutoLoginCb.setOnCheckedChangeListener(mCheckedChangeListener);
        mRememberPasswordCb.setOnCheckedChangeListener(mCheckedChangeListener);
        // The same key listener serves both fields and tells them apart by the view passed in.
        mUserName.setOnKeyListener(mEditKeyListener);
        mPassword.setOnKeyListener(mEditKeyListener);
        mUserName.addTextChangedListener(watcher);
        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
            {
            }

            @Override
            public void afterTextChanged(Editable arg0)
            {
                DebugLog.i(TAG, "password afterTextChanged....isPswChangeFromItemClick:"
                        + isPswChangeFromItemClick);
                // A list click filled this text, so the button stays hidden and the one-shot flag
                // is cleared for later typing.
                if (isPswChangeFromItemClick) {
                    mPswInputDeleteBtn.setVisibility(View.GONE);
                    isPswChangeFromItemClick = false;
                } else {
                    // Shows the clear button only while the field has text.
                    if ("".equals(mPassword.getText().toString())) {
                        mPswInputDeleteBtn.setVisibility(View.GONE);
                    } else {
                        mPswInputDeleteBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus)
            {
                DebugLog.i(TAG, "userName hasFocus:" + hasFocus);
                // On leaving the name field its clear button is hidden and the password cursor
                // moves to the end of the password text.
                if (!hasFocus) {
                    mNameInputDeleteBtn.setVisibility(View.GONE);
                    mPassword.setSelection(mPassword.getText().length());
                }
            }
        });

        mLoginedUsersLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Set control device INPUT TEXT
                isNameChangeFromItemClick = true;
                isPswChangeFromItemClick = true;
                String query = nameList.get(position);
                mUserName.setText(query);
                mUserName.setSelection(query.toString().length());
                downIv.setBackgroundResource(R.drawable.login_down_btn);
                iniDaoImpl();
                // Query Password
                isRemember = userDaoImpl.queryIsRememberByName(query);
                if (isRemember == 1) {
                    mRememberPasswordCb.setChecked(true);
                    mPassword.setText(SharedPreferencesUtils.getUserPwd(getThis(), userDaoImpl.queryPassWordByName(query)));
                } else {
                    mRememberPasswordCb.setChecked(false);
                    mPassword.setText("");
                }
                // Clear existing account information
                nameList = new ArrayList<String>();
                dapter.notifyDataSetChanged();
                setNameList(query);
                dapter.notifyDataSetChanged();
                // A choice closes the list and resets the toggle, so the next arrow click opens it
                // again.
                mLoginedUsersLv.setVisibility(View.GONE);
                isShowLoginUsers = false;

            }
        });
    }

    /**
     * One listener serves every button and compares the clicked view with each field; the checks
     * are separate ifs, so each one is tested on every click.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            if (v == mBackBtn) {
                finish();
            }

            if (v == mLoginBtn) {
                DebugLog.i(TAG, "begin to login, is Remember:" + isRemember);
                String encryptPwdS;
                iniDaoImpl();
                // Input made only of spaces counts as empty here, although the untrimmed text is
                // what gets stored and sent.
                if ("".equals(mUserName.getText().toString().trim())) {
                    Toast.makeText(getThis(),
                            getResources().getString(R.string.name_alert), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if ("".equals(mPassword.getText().toString().trim())) {
                    Toast.makeText(getThis(),
                            getResources().getString(R.string.password_alert),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // The password is saved and its encrypted form read back after the empty-field
                // checks. So no user row is written when those checks stop the login.
                SharedPreferencesUtils.setLastUserPwd(getThis(), mPassword.getText().toString());
                encryptPwdS = SharedPreferencesUtils.getEncryptPassWord(getThis());
                userDaoImpl
                        .insertUserInfo(mUserName.getText().toString(), encryptPwdS, isRemember);
                // The launch flags are read once and kept as finals for the callback, which
                // decides from them where to go after a result.
                final boolean isFromShare = getIntent()
                        .getBooleanExtra("isFromShare", false);
                final boolean isFromImagePlayer = getIntent().getBooleanExtra(
                        "isFromImagePlayer", false);
                final boolean isFromMyHiCloud = getIntent().getBooleanExtra(
                        "isFromMyHiCloud", false);
                AccountInfo mAccountInfo = new AccountInfo();
                mAccountInfo.setAccountName(mUserName.getText().toString());
                mAccountInfo.setPassword(mPassword.getText().toString());
                DebugLog.i(TAG, "isAutoLogin is " + String.valueOf(isAutoLogin));
                mAccountInfo
                        .setEnumLoginType(isAutoLogin);
                // The entered name, the plain password and the auto-login choice from the checkbox
                // are passed to the SDK; the callback below then handles the outcome.
                CloudServiceSdkInterface.login(HiCloudLoginActivity.this, 1001,
                        mAccountInfo);

                CloudCallBackInterface back = new CloudCallBackInterface() {

                    @Override
                    public void loginError(int errorCode)
                    {
                        DebugLog.i(TAG, "login failure:" + errorCode);
                        // The global login flag is cleared only when the screen was not opened
                        // from the cloud page.
                        if (!isFromMyHiCloud) {
                            GlobalVariables.isLogin = false;
                        }
                        // Each specific SDK error code maps to one handler message and so to one
                        // toast; any other code falls to ERROR_DEFAULT.
                        if (errorCode == 70001201 || errorCode == 70002001) {
                            mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.NO_USER));
                        } else if (errorCode == 70002003) {
                            mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.ERROR_PASSWORD));
                        } else if (errorCode == 70001005) {
                            mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.ERROR_NETWORK));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.ERROR_DEFAULT));
                        }
                    }

                    @Override
                    public void loginComplete(String name, int succCode)
                    {
                        DebugLog.i(TAG, "login success,name is " + name);
                        SharedPreferences sp = HiCloudLoginActivity.this.getSharedPreferences("Login",
                                0);
                        // The previous name is read before it is overwritten, so the cloud-page
                        // branch can tell whether the account changed.
                        String lastName = sp.getString("NAME", null);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("NAME", name);
                        editor.commit();
                        Intent intent = new Intent();
                        if (isFromShare) {
                            DebugLog.d(TAG, "fromShare。。。。。。");
                            intent.setClass(HiCloudLoginActivity.this,
                                    ShareAcivity.class);
                            // A single "urls" string from the launch intent is wrapped in a
                            // one-element list for the share screen.
                            String url = getIntent().getStringExtra("urls");
                            ArrayList<String> urlList = new ArrayList<String>();
                            urlList.add(url);
                            intent.putExtra("urls", urlList);
                            startActivity(intent);
                        } else {
                            if (isFromImagePlayer) {
                                finish();
                            } else if (isFromMyHiCloud) {
                                DebugLog.d(TAG, "fromMyHiCloud。。。。。。");
                                // When the new account differs from the saved one, or no name was
                                // saved, the previous name is logged out before the cloud page
                                // opens.
                                if (lastName == null || !lastName.equals(name)) {
                                    CloudServiceSdkInterface.logout(getThis(), 1001,
                                            lastName);
                                }
                                intent.setClass(getThis(),
                                        MyHiCloudActivity.class);
                                // Clears the activities above an existing cloud page in the task
                                // so it comes to the front rather than being stacked again.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                HiCloudLoginActivity.this.startActivity(intent);
                            } else {
                                intent.setClass(getThis(),
                                        MyHiCloudActivity.class);
                                startActivity(intent);
                            }
                        }
                        // Every success branch ends here, so the global flag is set and this
                        // screen closes whatever the origin.
                        GlobalVariables.isLogin = true;
                        finish();
                    }

                    @Override
                    public void deleteFinish()
                    {

                    }

                    @Override
                    public void onUploadReflush(int arg0, int arg1, String arg2)
                    {

                    }
                };
                // The callback is handed to the SDK instance; loginError and loginComplete above
                // are the only methods with bodies.
                CloudServiceSdkInterface.getInstance().registerCallBackInterface(back);
            }

            // Clearing the name also clears the password, as the key listener does when the name
            // is edited.
            if (v == mNameInputDeleteBtn) {
                mUserName.setText("");
                mPassword.setText("");
            }

            if (v == mPswInputDeleteBtn) {
                mPassword.setText("");
            }

            if (v == alowIv) {
                // Each click flips the state, then the list visibility and the arrow icon are set
                // to match it.
                isShowLoginUsers = !isShowLoginUsers;
                DebugLog.i(TAG, "click to show or hide logined users,isShowLoginUsers:"
                        + isShowLoginUsers);
                if (isShowLoginUsers) {
                    mLoginedUsersLv.setVisibility(View.VISIBLE);
                    downIv.setBackgroundResource(R.drawable.login_up_btn);
                } else {
                    mLoginedUsersLv.setVisibility(View.GONE);
                    downIv.setBackgroundResource(R.drawable.login_down_btn);
                }

            }
        }
    };

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            // The same listener serves both checkboxes and tells them apart by the button passed
            // in.
            if (button == mAutoLoginCb) {
                DebugLog.i(TAG, "is auto login:" + isChecked);
                if (isChecked) {
                    // Checked means automatic login and unchecked means manual; the value is only
                    // read when login is pressed.
                    isAutoLogin = ENUMLOGINTYPE.LOGINTYPE_AUTO;
                } else {
                    isAutoLogin = ENUMLOGINTYPE.LOGINTYPE_MANUAL;
                }
            }
            if (button == mRememberPasswordCb) {
                DebugLog.i(TAG, "is remember password:" + isChecked);
                if (isChecked) {
                    // Stored as 1 or 0 because insertUserInfo takes an int and the stored rows are
                    // compared with 1.
                    isRemember = 1;
                } else {
                    isRemember = 0;
                }
            }

        }
    };

    // Depress the return key to remove the remove button from the input box
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back first hides the name clear button, then the password clear button, consuming the
        // key each time; only when neither is shown does it reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mNameInputDeleteBtn.getVisibility() == View.VISIBLE) {
                mNameInputDeleteBtn.setVisibility(View.GONE);
                return true;
            } else if (mPswInputDeleteBtn.getVisibility() == View.VISIBLE) {
                mPswInputDeleteBtn.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handle the response of the asynchronous login request
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg)
        {
            // Each message code from loginError shows one long toast; unknown codes do nothing.
            switch (msg.what) {
                case GlobalVariables.NO_USER:
                    showToast(getResources().getString(R.string.no_account_exist),
                            Toast.LENGTH_LONG);
                    break;
                case GlobalVariables.ERROR_PASSWORD:
                    showToast(getResources().getString(R.string.password_error),
                            Toast.LENGTH_LONG);
                    break;
                case GlobalVariables.ERROR_NETWORK:
                    showToast(getResources().getString(R.string.login_network_error),
                            Toast.LENGTH_LONG);
                    break;
                case GlobalVariables.ERROR_DEFAULT:
                    showToast(getResources().getString(R.string.login_failur),
                            Toast.LENGTH_LONG);
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DebugLog.i(TAG, "release list");
        // Both lists are emptied and dropped; getCount checks for null, so the adapter reports
        // zero items if it is asked afterwards.
        if (null != nameList) {
            nameList.clear();
            nameList = null;
        }
        if (null != usersInfoList) {
            usersInfoList.clear();
            usersInfoList = null;
        }
    }

    /**
     * Key-listener
     */
    View.OnKeyListener mEditKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Any delete key press in the name field clears the password, so a changed name never
            // keeps another account's password.
            if (v == mUserName && event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_DEL) {
                DebugLog.i(TAG, "click del SoftInputFromWindow");
                mPassword.setText("");
            }
            if (v == mPassword && event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                mPswInputDeleteBtn.setVisibility(View.GONE);
                InputMethodManager cImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                cImm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);

            }
            // Returns false so the fields still handle the keys themselves after this listener
            // runs.
            return false;
        }
    };

    TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int bafore, int count)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void afterTextChanged(Editable e)
        {
            DebugLog.i(TAG, "userName afterTextChanged...isNameChangeFromItemClick:"
                    + isNameChangeFromItemClick);
            // A list click filled this text, so the button stays hidden and the one-shot flag is
            // cleared for later typing.
            if (isNameChangeFromItemClick) {
                mNameInputDeleteBtn.setVisibility(View.GONE);
                isNameChangeFromItemClick = false;
            } else {
                // Shows the clear button only while the name field has text.
                if ("".equals(mUserName.getText().toString())) {
                    mNameInputDeleteBtn.setVisibility(View.GONE);
                } else {
                    mNameInputDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Backs the drop-down of logged-in names; each row shows one entry of the activity's nameList.
     */
    public class LoginedUsersAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Zero after onDestroy has set nameList to null.
            return nameList == null ? 0 : nameList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return nameList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewItemHolder viewHolder = null;
            // A new row is inflated and its holder stored in the view tag only when no recycled
            // view is given; recycled rows reuse the holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewItemHolder();
                convertView = LayoutInflater.from(getThis()).inflate(
                        R.layout.simple_item_logined_users, null);
                viewHolder.mSectionName = (TextView) convertView.findViewById(R.id.userName);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewItemHolder) convertView.getTag();
            }

            viewHolder.mSectionName.setText(nameList.get(position));

            return convertView;
        }

    }

}
