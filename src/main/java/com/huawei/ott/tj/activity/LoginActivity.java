/*
 * Collects an account name and password, runs the login on a background HandlerThread and reports
 * the outcome back to the main thread. onCreate builds the views, wires the click listener, starts
 * the worker thread and prefills the fields from SharedPreferencesUtils. login() checks the input
 * and posts the name and password as a String array to HttpHandler. HttpHandler checks
 * connectivity, configures and checks the EPG server, then asks UserManager for an encryption
 * token and an access token, recording the result on the application-wide OttUserBO. It replies
 * through mHandler, which either opens ChannelActivity and finishes, or shows the error text and
 * focuses the password field.
 */
package com.huawei.ott.tj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.logic.UserManager;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.ott.tj.util.StringUtils;
import com.huawei.ott.tj.util.UrlUtils;

public class LoginActivity extends Activity {

    /**
     * Message codes for mHandler; they reuse the values of HttpHandler.MSG_HTTP_LOGIN, which is
     * safe only because each code goes to a different handler.
     */
    private static final int MSG_UI_LOAD_SUCCESS = 0;
    private static final int MSG_UI_LOAD_Fail = 1;

    private EditText editUserName;
    private EditText editUserPwd;    
    private TextView txtMessage;

    private Button btnConfirm;
    private Button btnCancle;

    private ImageView imgAutoLogin;
    private TextView txtAutoLogin;

    /**
     * Mirrors the stored auto-login setting; it is loaded by getDefaultValues and flipped by
     * changeAutoLogin.
     */
    private boolean isAutoLogin = false;

    /**
     * Bound to the looper of the "httpLogin" thread, so login work queued here runs off the UI
     * thread; onDestroy quits that looper.
     */
    private HttpHandler httpHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        setContentView(R.layout.login_dialog);

        // Order matters: bindEvents and getDefaultValues use the view fields that initViews fills,
        // and createThread must run before a click can reach login(), which uses httpHandler.
        initViews();
        bindEvents();
        createThread();
        getDefaultValues();
        UserManager.registerContext(getApplicationContext(), getApplication());
    }

    private void initViews()
    {
        editUserName = (EditText)findViewById(R.id.editUserName);
        editUserPwd = (EditText)findViewById(R.id.editUserPwd);
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        btnCancle = (Button)findViewById(R.id.btnCancle);
        imgAutoLogin = (ImageView)findViewById(R.id.imgAutoLogin);
        txtAutoLogin = (TextView)findViewById(R.id.txtAutoLogin);
        txtMessage = (TextView)findViewById(R.id.txtMessage);
    }

    private void bindEvents()
    {
        btnConfirm.setOnClickListener(onClickListener);
        btnCancle.setOnClickListener(onClickListener);
        imgAutoLogin.setOnClickListener(onClickListener);
        txtAutoLogin.setOnClickListener(onClickListener);
    }

    private void createThread()
    {
        // Each activity instance starts its own worker thread, which lives until onDestroy quits
        // its looper.
        HandlerThread httpThread = new HandlerThread("httpLogin");
        httpThread.start();
        httpHandler = new HttpHandler(httpThread.getLooper());
    }

    /**
     * Flips the flag, swaps the icon and saves the choice at once: "autoLogin" when switched on
     * and an empty string when switched off, since getDefaultValues only treats the exact value
     * "autoLogin" as on.
     */
    private void changeAutoLogin()
    {
        if (isAutoLogin)
        {
            imgAutoLogin.setImageResource(R.drawable.auto_login_unselected);

            //自动登录
            SharedPreferencesUtils.setAutoLogin(this, "");
            isAutoLogin = false;
        }
        else
        {
            imgAutoLogin.setImageResource(R.drawable.auto_login_selected);

            //自动登录
            SharedPreferencesUtils.setAutoLogin(this, "autoLogin");
            isAutoLogin = true;
        }
    }


    private void getDefaultValues()
    {
        editUserName.setText(SharedPreferencesUtils.getLastUserName(this));
        editUserPwd.setText(SharedPreferencesUtils.getLastUserPwd(this));

        // Moves the cursor to the end of the prefilled name; this only happens when the text is
        // Spannable.
        CharSequence text = editUserName.getText();
        if (text instanceof Spannable)
        {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

        // The caller can pass a "txtMessage" extra to show text when the screen opens; it is
        // applied only when it is not empty.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("txtMessage")))
        {
            txtMessage.setText(getIntent().getStringExtra("txtMessage"));
        }

        //自动登录选择框
        if (SharedPreferencesUtils.getAutoLogin(this).equals("autoLogin"))
        {
            // The field starts false and is only ever set true here, so any other stored value
            // leaves auto-login off.
            isAutoLogin = true;
        }

        if (isAutoLogin)
        {
            imgAutoLogin.setImageResource(R.drawable.auto_login_selected);
        }
        else
        {
            imgAutoLogin.setImageResource(R.drawable.auto_login_unselected);
        }
    }

    protected void onDestroy() 
    {
        // Quitting the looper ends the worker thread; a login message still waiting in its queue
        // is dropped and never handled.
        httpHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it can reach the activity's resources, mHandler and preferences
     * from the worker thread.
     */
    class HttpHandler extends Handler
    {
        public static final int MSG_HTTP_LOGIN = 0;

        public HttpHandler(Looper loop)
        {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_HTTP_LOGIN:
                // The array is built by login(): index 0 holds the trimmed name and index 1 holds
                // the trimmed password.
                String info[] = (String[])msg.obj;

                // 用户信息实体存储用户信息
                OttUserBO userBO = ((DlnaApplication)getApplication()).getUserBO();
                userBO.setUserName(info[0]);
                userBO.setPassword(info[1]);

                // 没有网络
                if (!isNetWorkConnect())
                {
                    userBO.setLogin(false);
                    // Every failure path marks the user as logged out and sends MSG_UI_LOAD_Fail
                    // with the text as obj, because mHandler casts obj to String.
                    Message loadMsg = mHandler.obtainMessage(MSG_UI_LOAD_Fail, getResources().getString(R.string.invalid_network));
                    mHandler.sendMessage(loadMsg);
                    return;
                }

                // 获取epg地址
                UrlUtils.confEpgServer(LoginActivity.this, true);

                // epg地址是否有效
                if (!UrlUtils.isEpgServerValid(LoginActivity.this))
                {
                    userBO.setLogin(false);
                    // The server is configured first and then checked; if the check fails, a fixed
                    // message is reported and no token request is made.
                    Message loadMsg = mHandler.obtainMessage(MSG_UI_LOAD_Fail, "\u65e0\u6548\u7684\u670d\u52a1\u5668\u5730\u5740");
                    mHandler.sendMessage(loadMsg);
                    return;
                }

                //登录
                if (httpRequestLogin())
                {
                    //登录成功
                    userBO.setLogin(true);
                    //保存登录用户名、密码、AccessToken
                    SharedPreferencesUtils.setLastUserName(LoginActivity.this, userBO.getUserName());
                    // The name, password and token are saved for the next launch; the in-memory
                    // password is cleared only after saving, so the saved value is the one that
                    // was entered.
                    SharedPreferencesUtils.setLastUserPwd(LoginActivity.this, userBO.getPassword());
                    SharedPreferencesUtils.setLastAccessToken(LoginActivity.this, userBO.getAccessToken());

                    //清空
                    userBO.setPassword("");
                    mHandler.sendEmptyMessage(MSG_UI_LOAD_SUCCESS);

                    // 整个应用的登陆状态
                    DlnaApplication.IS_LOGINED = true;
                }
                else
                {
                    //登录失败
                    userBO.setLogin(false);
                    // The message is built before the error fields are reset; resetting first
                    // would turn every failure into the login_server_fail text.
                    Message loadMsg = mHandler.obtainMessage(MSG_UI_LOAD_Fail, getErrorMessageByTag(userBO.getErrorTag()));
                    mHandler.sendMessage(loadMsg);
                    userBO.setErrorTag(null);
                    userBO.setErrorDescription(null);
                }
                break;
            }
            super.handleMessage(msg);
        }

        /**
         * Maps a server error tag to a user-facing string with exact, case-sensitive matches. A
         * null tag gives login_server_fail, for example "invalid_grant" gives login_invalid_grant,
         * and any tag not listed gives login_unknown_error.
         */
        private String getErrorMessageByTag(String errorTag)
        {
            Resources res = LoginActivity.this.getResources();
            if (errorTag == null)
            {
                return res.getString(R.string.login_server_fail);
            }
            else if (errorTag.equals("invalid_password"))
            {
                return res.getString(R.string.login_invalid_password);
            }
            else if(errorTag.equals("user_notexist"))
            {
                return res.getString(R.string.login_user_notexist);
            }
            else if(errorTag.equals("userstate_stopbyfee"))
            {
                return res.getString(R.string.login_user_stopbyfee);
            }
            else if(errorTag.equals("userstate_stopbyself"))
            {
                return res.getString(R.string.login_user_stopbyself);
            }
            else if(errorTag.equals("userstate_suspend"))
            {
                return res.getString(R.string.login_user_suspend);
            }
            else if(errorTag.equals("access_denied"))
            {
                return res.getString(R.string.login_access_denied);
            }
            else if(errorTag.equals("invalid_request"))
            {
                return res.getString(R.string.login_invalid_request);
            }
            else if(errorTag.equals("invalid_client"))
            {
                return res.getString(R.string.login_invalid_client);
            }
            else if(errorTag.equals("invalid_grant"))
            {
                return res.getString(R.string.login_invalid_grant);
            }
            else if(errorTag.equals("unauthorized_client"))
            {
                return res.getString(R.string.login_unauthorized_client);
            }
            else if(errorTag.equals("unsupported_grant_type"))
            {
                return res.getString(R.string.login_unsupported_grant);
            }
            else if(errorTag.equals("invalid_scope"))
            {
                return res.getString(R.string.login_invalid_scope);
            }
            else if(errorTag.equals("unsupported_response_type"))
            {
                return res.getString(R.string.login_unsupported_response);
            }
            else if(errorTag.equals("invalid_certificate"))
            {
                return res.getString(R.string.login_invalid_certificate);
            }
            else if(errorTag.equals("invalid_checkcode"))
            {
                return res.getString(R.string.login_invalid_checkcode);
            }
            else if(errorTag.equals("checkcode_expire"))
            {
                return res.getString(R.string.login_checkcode_expire);
            }
            else
            {
                return res.getString(R.string.login_unknown_error);
            }
        }

     /**
       * 登录
       * 包括：获取重加密因子，获取token
      */
        private boolean httpRequestLogin()
        {
            // With && short-circuiting, the access-token request runs only when the
            // encryption-token request returns true; if either call returns false, the login
            // counts as failed.
            return UserManager.requestEncryToken() && UserManager.requestAccessToken();
        }

    }

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler uses the
     * main looper and its handleMessage can safely touch views.
     */
    private Handler mHandler=new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_UI_LOAD_SUCCESS:
                    Intent intent=new Intent();
                    intent.setClass(LoginActivity.this, ChannelActivity.class);
                    LoginActivity.this.startActivity(intent);
                    
                    // Finishing removes the login screen, so pressing back from ChannelActivity
                    // does not return here.
                    LoginActivity.this.finish();
                    break;
                case MSG_UI_LOAD_Fail:
                    txtMessage.setText((String)msg.obj);
                    //光标移到密码末尾并获取焦点
                    editUserPwd.setSelection(editUserPwd.getText().length());
                    editUserPwd.requestFocus();
                    break;
            }
        }

    };


    /**
     * A single listener serves all four views and tells them apart by identity; both the icon and
     * its label toggle auto-login.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (v == btnConfirm)
            {
                login();
            }

            if (v == btnCancle)
            {
                cancle();
            }

            if (v == imgAutoLogin || v == txtAutoLogin)
            {
                changeAutoLogin();
            }
        }
    };


    /**
     * Both values are trimmed before the empty check. For example, a name of "  " with a password
     * of "x" shows the prompt and focuses the name field, and no request is sent.
     */
    private void login()
    {
        String userName = editUserName.getText().toString();
        String userPwd = editUserPwd.getText().toString();

        userName = userName.trim();
        userPwd = userPwd.trim();

        if (userName.length() == 0 || userPwd.length() == 0)
        {
            txtMessage.setText(R.string.input_account_pwd);
            if (userName.length() == 0)
            {
                //定位账号输入框获取焦点，以便用户直接填写
                editUserName.requestFocus();
            }
            else
            {
                //定位密码输入框获取焦点，以便用户直接填写
                editUserPwd.requestFocus();
            }
            return;
        }

        // The progress text is shown before the request is queued; repeated taps queue more
        // requests, which the single worker thread handles one at a time in order.
        txtMessage.setText(R.string.logining);
 
        String info[] = {userName, userPwd};

        httpHandler.sendMessage(httpHandler.obtainMessage(HttpHandler.MSG_HTTP_LOGIN, info));

    }

    /**
     * Closes the screen without any login attempt; the worker thread is stopped in onDestroy.
     */
    private void cancle()
    {
        finish();
    }

    /**
     * Returns true as soon as any reported network is CONNECTED; a null array or no connected
     * entry gives false.
     */
    private boolean isNetWorkConnect()
    {
        ConnectivityManager mg = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = mg.getAllNetworkInfo();
        if (info != null)
        {
            for (int i = 0; i < info.length; i++)
            {
                if (info[i].getState() == NetworkInfo.State.CONNECTED)
                {
                    return true;
                }
            }
        }
        return false;
    }

}
