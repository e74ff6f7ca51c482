/*
 * Opens the channel list when the user asks for internet video, logging in first when needed, and
 * can run as a whole activity screen or as an embedded view. onCreate inflates the layout, wires
 * the back button and the cloud list listener, and starts a background HandlerThread whose
 * HttpHandler performs the login. A request flows from doAccessInternetVideo through login() to
 * HttpHandler on the worker thread, which reports through mHandler on the constructing thread;
 * there the loading dialog closes and ChannelActivity or LoginActivity starts. onCreate must run
 * before any access request, and onDestroy quits the worker looper.
 */
package com.huawei.android.ttshare.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.activity.ChannelActivity;
import com.huawei.ott.tj.activity.LoginActivity;
import com.huawei.ott.tj.logic.UserManager;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.ott.tj.util.UrlUtils;

public class InternetVideoEvent {
    private static final String                  TAG                 = "IShare.Internet";
    
    private Activity activity;
    private ImageView mIvBackHome;
    private CloudListRelativeLayout mCloudListLayout;
    private View mContentView;
    
    /**
     * True when this object sets its layout as the activity's content; when false, the caller
     * embeds the view from getContentView() itself.
     */
    private boolean mIsIndependence;
    
    private static final int MSG_UI_LOAD_Fail = 0;
    /**
     * Derived as 0 + 1 = 1, so the two UI result codes stay distinct; HttpHandler's own code 0
     * lives on a different handler and cannot collide with them.
     */
    private static final int MSG_UI_LOAD_SUCCESS = MSG_UI_LOAD_Fail + 1;
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * results posted from the worker thread are handled there.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            // Closed first for every message, whatever its code, so the spinner never outlives a
            // result.
            closeLoadingDialog();
            switch(msg.what)
            {
                case MSG_UI_LOAD_Fail:
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(activity, LoginActivity.class);
                    // msg.obj carries the failure reason chosen by HttpHandler; it reaches
                    // LoginActivity under the "txtMessage" extra after a fixed auto-login-failure
                    // prefix.
                    loginIntent.putExtra("txtMessage", "自动登录失败：" +(String)msg.obj);
                    activity.startActivity(loginIntent);
                    break;
                case MSG_UI_LOAD_SUCCESS:
                    Intent intent = new Intent();
                    intent.setClass(activity, ChannelActivity.class);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        };
    };
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // backHome() returns false in this class, so a back button click falls through to the
            // activity's own back handling.
            if (v == mIvBackHome) {
                if (!backHome()) {
                    activity.onBackPressed();
                }
                
            }
            
        }
    };
    
    private CloudListRelativeLayout.AccessInternetVideoListener mInternetVideoListener = new CloudListRelativeLayout.AccessInternetVideoListener() {
        
        @Override
        public void doAccessInternetVideo(int accessType) {
            // Only access type 0 is acted on; any other type is ignored.
            if (accessType == 0) {
                if(DlnaApplication.IS_LOGINED){
                    Intent intent = new Intent(activity, ChannelActivity.class);
                    activity.startActivity(intent);
                }else{
                    // Auto-login is tried only when the stored preference equals exactly
                    // "autoLogin"; otherwise the user goes straight to the manual login screen.
                    if (SharedPreferencesUtils.getAutoLogin(activity).equals("autoLogin") ){
                        openLoadingDialog();
                        login();
                    }else{
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                }
            }
        }
    }; 
    
    
    /**
     * Defaults to independent mode, so onCreate sets the activity's content view.
     */
    public InternetVideoEvent(Activity activity){
        this(activity, true);
    }
    
    /**
     * @param activity  为外部界面提供本界面的内容嵌入
     * @param independence  标志本界面是否被用户以Activity的身份申请使用
     */
    public InternetVideoEvent(Activity activity, boolean independence){
        this.activity = activity;
        mIsIndependence = independence;
    }
    
    /**
     * The order matters: initViews needs mContentView, bindEvents needs the found views, and
     * setDefaultValues creates httpHandler, which login() posts to.
     */
    public void onCreate(){
        mContentView = View.inflate(activity, R.layout.activity_internet, null);
        if (mIsIndependence) {
            activity.setContentView(mContentView);
        }
        initViews();
        bindEvents();
        setDefaultValues();
        createThreads();
    }
    
    private void initViews() {
        mIvBackHome = (ImageView) mContentView.findViewById(R.id.iv_back_home);
        mCloudListLayout = (CloudListRelativeLayout) mContentView.findViewById(R.id.rl_cloud_list);
        
    }
    
    private void bindEvents() {
        mIvBackHome.setOnClickListener(mOnClickListener);
        mCloudListLayout.setInternetVideoListener(mInternetVideoListener);
        
    }
    
    private  void setDefaultValues() {
        // Each onCreate starts a new worker thread; its looper is kept only through httpHandler,
        // which is how onDestroy later stops it.
        HandlerThread mHttpThread = new HandlerThread("httpLogin");
        mHttpThread.start();
        httpHandler = new HttpHandler(mHttpThread.getLooper());
        
        // Registers the application context with UserManager before any login request can reach
        // the worker thread.
        UserManager.registerContext(activity.getApplicationContext(), activity.getApplication());
    }
    
    private  void createThreads() {
    }
    
    public void onStart(){
    }
    
    public void onResume(){
    }
    
    public void onRestart(){
    }
    
    public void onPause(){
    }
    
    public void onStop(){
        
    }
    
    /**
     * Quitting the looper ends the worker thread; messages still queued on it are discarded, so a
     * pending login then never reports back.
     */
    public void onDestroy(){
        if (httpHandler != null) {
            httpHandler.getLooper().quit();
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Returns true for every key, so the caller treats each key event as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
    
    public boolean backHome() {
        return false;
    }
    
    private  HttpHandler httpHandler;
    
    /**
     * Runs on the worker thread so the network login calls stay off the thread that owns mHandler;
     * every outcome is reported back through mHandler.
     */
    class HttpHandler extends Handler {
        public static final int MSG_HTTP_LOGIN = 0;

        public HttpHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HTTP_LOGIN:
                    // The two-element array built by login(): index 0 is the user name, index 1
                    // the password.
                    String[] names = (String[]) msg.obj;
                    
                    OttUserBO m_userBO = ((DlnaApplication)activity.getApplication()).getUserBO();
                    m_userBO.setUserName(names[0]);
                    m_userBO.setPassword(names[1]);
                    // Each failure path marks the user as not logged in and sends MSG_UI_LOAD_Fail
                    // with a reason string, returning before any server call.
                    if(!isNetWorkConnect())
                    {
                        m_userBO.setLogin(false);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_LOAD_Fail, "无效的网络连接"));
                        return;
                    }
                    // The EPG server is configured first and only then validated, so the check
                    // below sees the configured address.
                    UrlUtils.confEpgServer(activity, true);
                    
                    if (!UrlUtils.isEpgServerValid(activity)) {
                        m_userBO.setLogin(false);
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_LOAD_Fail, "无效的服务器地址"));
                        return;
                    } else if(httpRequestLogin()){
                        m_userBO.setLogin(true);
                        SharedPreferencesUtils.setLastUserName(activity, m_userBO.getUserName());
                        SharedPreferencesUtils.setLastUserPwd(activity, m_userBO.getPassword());
                        SharedPreferencesUtils.setLastAccessToken(activity, m_userBO.getAccessToken());
                        m_userBO.setPassword("");
                        
                        mHandler.sendEmptyMessage(MSG_UI_LOAD_SUCCESS);
                        DlnaApplication.IS_LOGINED = true;
                    }
                    else{
                        m_userBO.setLogin(false);
                        // The tag is turned into a message before it is cleared, and tag and
                        // description are reset so the next attempt does not inherit them.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_LOAD_Fail, getErrorMessageByTag(m_userBO.getErrorTag())));
                        m_userBO.setErrorTag(null);
                        m_userBO.setErrorDescription(null);
                    }
                    break;
                default:
                    break;
            }
            // Reached only on the break paths; the early returns above skip it.
            super.handleMessage(msg);
        }
        
        
        /**
         * A null tag yields the check-network message and any tag not listed yields the generic
         * unknown-error message, so the result is never null.
         */
        private String getErrorMessageByTag(String errorTag) {
            if (errorTag == null) {
                return "登录失败，请检查网络";
            }
            else if(errorTag.equals("invalid_password")){
                return "用户名或密码错误";
            }
            else if(errorTag.equals("user_notexist")){
                return "用户名不存在";
            }
            else if(errorTag.equals("userstate_stopbyfee")){
                return "用户名因欠费而停机";
            }
            else if(errorTag.equals("userstate_stopbyself")){
                return "用户名已停机";
            }
            else if(errorTag.equals("userstate_suspend")){
                return "用户名已被暂停";
            }
            else if(errorTag.equals("access_denied")){
                return "资源所有者或授权服务器拒绝请求";
            }
            else if(errorTag.equals("invalid_request")){
                return "请求参数异常";
            }
            else if(errorTag.equals("invalid_client")){
                return "客户端授权失败";
            }
            else if(errorTag.equals("invalid_grant")){
                return "授权凭证无效或过期";
            }
            else if(errorTag.equals("unauthorized_client")){
                return "该客户端没有权限使用授权凭证类型";
            }
            else if(errorTag.equals("unsupported_grant_type")){
                return "授权服务器不支持指定的授权凭证类型";
            }
            else if(errorTag.equals("invalid_scope")){
                return "超出资源所有者的授权范围";
            }
            else if(errorTag.equals("unsupported_response_type")){
                return "不支持的访问类型";
            }
            else if(errorTag.equals("invalid_certificate")){
                return "认证证书不合法";
            }
            else if(errorTag.equals("invalid_checkcode")){
                return "验证码错误";
            }
            else if(errorTag.equals("checkcode_expire")){
                return "验证码过期";
            }
            return "登录失败，未知的错误";
        }
        
        /**
         * The access token is requested only after the encryption token succeeds; failure of
         * either step returns false.
         */
        private boolean httpRequestLogin()
        {
            if(UserManager.requestEncryToken()){
                if ( UserManager.requestAccessToken()) {
                    return true;
                }
            }
            return false;
        }

    }
    
    /**
     * Reads the last saved credentials and trims them; a value such as "  " becomes empty, closing
     * the dialog and opening LoginActivity with no reason text instead of posting to the worker.
     */
    private void login() {
        String userName = SharedPreferencesUtils.getLastUserName(activity);
        String userPwd = SharedPreferencesUtils.getLastUserPwd(activity);
        userName = userName.trim();
        userPwd = userPwd.trim();
        
        if (userName.length() == 0
                || userPwd.length() == 0) {
            closeLoadingDialog();
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
        }else{
            String [] loginStr = new String [] {userName, userPwd};
            httpHandler.sendMessage(httpHandler.obtainMessage(HttpHandler.MSG_HTTP_LOGIN, loginStr));
        }
    }
    
    /**
     * Created lazily on the first openLoadingDialog call and reused afterwards.
     */
    private ProgressDialog progressDialog;
    
    /**
     * The first call builds and shows the dialog; later calls only re-show it when hidden. It can
     * be cancelled with the back key but not by touching outside, and the cancel listener does
     * nothing, so a login already posted still completes and opens its activity.
     */
    private void openLoadingDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.autoLogining));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            progressDialog.show();
        }
        else if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        
    }
    
    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void closeLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Returns true as soon as any network reports CONNECTED; a null array or no connected network
     * gives false.
     */
    private boolean isNetWorkConnect()
    {
        boolean flag = false; 
        ConnectivityManager mg = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info=mg.getAllNetworkInfo();
        if(info!=null)
        {
            for(int j=0;j<info.length;j++)
            {
                if(info[j].getState()==NetworkInfo.State.CONNECTED)
                {
                    flag=true;
                    break;
                }
            }
        }
        return flag;
    }
}
