/*
 * Signs a user in with a name and password. A button click trims and validates the input on the UI
 * thread, then posts the pair to HttpHandler, whose looper runs on a HandlerThread started in
 * onCreate and quit in onDestroy. On that thread the credentials go into the application's shared
 * OttUserBO, the EPG server is configured and checked, and two tokens are requested through
 * UserManager. On success, the name, password and access token are saved to preferences. Results
 * go back to mHandler so that only the main thread touches the views.
 */
package com.huawei.ott.tj.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.logic.UserManager;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.ott.tj.util.UrlUtils;

/**
 * 账号登陆Activity
 */
public class MyAccountActivity extends BaseActivity {
	/**用户名*/
	private EditText editUserName;
	/**密码*/
	private EditText editUserPwd;
	/**登录按钮*/
	private TextView btnConfirm;
	/**提示登录进度*/
	private TextView txtMessage;



	/**HTTP请求线程*/
	private HttpHandler httpHandler;
	
	/**登录成功*/
	private static final int MSG_UI_LOAD_SUCCESS = 0; 
	/**登录失败*/
	private static final int MSG_UI_LOAD_Fail = 1;		
	/**更新画面线程*/
	private Handler mHandler = new Handler(){
		// mHandler is created with the activity, so its messages run on the main thread. For the
		// failure case, msg.obj carries the text to show.
		public void handleMessage(Message msg) {	
			switch(msg.what){
				case MSG_UI_LOAD_SUCCESS :
					txtMessage.setText(R.string.login_success);	
				break;				
				
				case MSG_UI_LOAD_Fail :
					txtMessage.setText((String)msg.obj);
					//光标移动到密码栏
					editUserPwd.setSelection(editUserPwd.getText().length());
					editUserPwd.requestFocus();
				break;
			}
		}
	};
	
	/**事件触发*/
	private View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			
			// Matched by identity with the login button, since this listener is the only click
			// handler bound.
			if(view == btnConfirm){
				login();
				return;
			}
		}
	};
	
	
	/**
	 * Activity创建
	 * @param savedInstanceState 保存的实例状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置画面
		setContentView(R.layout.phone_inc_my_account);
		//设置标题
		setMiddleTitle(R.string.my_account);
		//初始化画面迟件
		initViews();
		//事件绑定
		bindEvents();
		//创建线程
		createThread();
		//设置默认值
		getDefaultValues();
		//注册全局Context
		UserManager.registerContext(this.getApplicationContext(), this.getApplication());
	}
	

	
	/**
	 * 初始化画面迟件
	 */
	private void initViews(){
		//用户名
		editUserName = (EditText)findViewById(R.id.phoneMyAccountEmail);
		//密码
		editUserPwd = (EditText)findViewById(R.id.phoneMyAccountPwd);
		//登陆按钮
		btnConfirm = (TextView)findViewById(R.id.phoneMyAccountLogin);
		//提示登录
		txtMessage = (TextView)findViewById(R.id.phoneMyAccountForpwd);
	}
	
	
	/**
	 *事件绑定
	 */
	private void bindEvents(){		
		//登陆按钮事件绑定
		btnConfirm.setOnClickListener(onClickListener);
	}
	
	/**
	 * 创建线程
	 */
	private void createThread(){
		//HTTP请求线程
		HandlerThread httpThread = new HandlerThread("httpLogin");
		// The thread must be started first, because HandlerThread.getLooper returns null for a
		// thread that has not started.
		httpThread.start();	
		//创建异步请求处理
		this.httpHandler = new HttpHandler(httpThread.getLooper());
	}
	
	/**
	 * 设置默认值
	 */
	private void getDefaultValues() {
		//最近输入的用户名
		editUserName.setText(SharedPreferencesUtils.getLastUserName(this));
		//最近输入的密码
		editUserPwd.setText(SharedPreferencesUtils.getLastUserPwd(this));
		//移动到最末位
		CharSequence text = editUserName.getText();
		// An EditText's text is normally an Editable, which is Spannable, so the cursor lands
		// after the restored user name.
		if(text instanceof Spannable){
			Spannable spanText = (Spannable)text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	
	@Override
	protected void onDestroy() {
		//结束子线程
		this.httpHandler.getLooper().quit();
		super.onDestroy();
	}




	/**
	 * 登录处理
	 */
	private void login() {		
		//取得用户名
		String userName = editUserName.getText().toString();
		//取得密码
		String userPwd = editUserPwd.getText().toString();
		//去除前后空格
		userName = userName.trim();
		//去除前后空格
		userPwd = userPwd.trim();
		
		
		//判断输入是否为空
		if(userName.length() == 0 || userPwd.length() == 0){		
			// The checks run after trimming, so input made only of spaces counts as empty. Focus
			// goes to the first empty field.
			txtMessage.setText(R.string.input_account_pwd);
			if(userName.length() == 0){
				this.editUserName.requestFocus();
			}else{
				this.editUserPwd.requestFocus();
			}
			return;
		}
	
		//画面显示登录等待
		txtMessage.setText(R.string.logining);
		// The array order is relied on by HttpHandler: index 0 is the user name, index 1 the
		// password.
		String[] loginInfo = new String[]{userName,userPwd};		
		httpHandler.sendMessage(httpHandler.obtainMessage(HttpHandler.MSG_HTTP_LOGIN,loginInfo));
	}
	

	
	/**
	 * HTTP请求线程
	 */
	class HttpHandler extends Handler{	
		//HTTP登录
		public static final int MSG_HTTP_LOGIN = 0;
		
		public HttpHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_HTTP_LOGIN:
					// The user object belongs to the application and is changed here, on the login
					// thread.
					String[] loginInfo = (String[])msg.obj;
					//取得用户信息
					DlnaApplication myApp = (DlnaApplication)getApplication();
					OttUserBO user = myApp.getUserBO();
					//设置用户名
					user.setUserName(loginInfo[0]);
					//设置密码
					user.setPassword(loginInfo[1]);	
					
					
					//重新设置EPG地址
					UrlUtils.confEpgServer(MyAccountActivity.this, true);
					//地址无效
					if(!UrlUtils.isEpgServerValid(MyAccountActivity.this)){
						// With an invalid server address, the user is marked logged out and no
						// token request is made.
						user.setLogin(false);						
						mHandler.sendMessage(mHandler.obtainMessage(MSG_UI_LOAD_Fail, "无效的服务器地址"));
						break;
					}
					
					// Failure in either request means failure: the access token is requested only
					// if the encryption token request succeeds.
					if(httpRequestLogin()){
						//设置登陆标识
						user.setLogin(true);
						//设置用户名
						SharedPreferencesUtils.setLastUserName(MyAccountActivity.this, user.getUserName());
						//设置密码
						SharedPreferencesUtils.setLastUserPwd(MyAccountActivity.this, user.getPassword());
						//保存访问令牌
						SharedPreferencesUtils.setLastAccessToken(MyAccountActivity.this, user.getAccessToken());
						//清除密码					
						user.setPassword("");
						//发送登录成功消息
						mHandler.sendEmptyMessage(MSG_UI_LOAD_SUCCESS);
						//全局登录标识
						DlnaApplication.IS_LOGINED = true;	
					}else{
						user.setLogin(false);
						// The error tag is read into the message before being cleared, so the next
						// attempt starts without a stale tag or description.
						Message loadMsg =  mHandler.obtainMessage(MSG_UI_LOAD_Fail, getErrorMessageByTag(user.getErrorTag()));
						mHandler.sendMessage(loadMsg);
						user.setErrorTag(null);
						user.setErrorDescription(null);
					}
				break;
			}
			super.handleMessage(msg);
		}	
		
		/**
		 * Maps a server error tag to a string resource; for example, "invalid_grant" gives
		 * login_invalid_grant. A null tag means the server call failed, and an unmatched tag gives
		 * the unknown-error string.
		 */
		private String getErrorMessageByTag(String errorTag){
			Resources res = getResources();
			if(errorTag == null){
				return res.getString(R.string.login_server_fail);
			}else if(errorTag.equals("invalid_password")){
				return res.getString(R.string.login_invalid_password);
			}else if(errorTag.equals("user_notexist")){
				return res.getString(R.string.login_user_notexist);
			}else if(errorTag.equals("userstate_stopbyfee")){
				return res.getString(R.string.login_user_stopbyfee);
			}else if(errorTag.equals("userstate_stopbyself")){
				return res.getString(R.string.login_user_stopbyself);
			}else if(errorTag.equals("userstate_suspend")){
				return res.getString(R.string.login_user_suspend);
			}else if (errorTag.equals("access_denied")){
				return res.getString(R.string.login_access_denied);
			}else if (errorTag.equals("invalid_request")){
				return res.getString(R.string.login_invalid_request);
			}else if (errorTag.equals("invalid_client")){
				return res.getString(R.string.login_invalid_client);
			}else if (errorTag.equals("invalid_grant")){
				return res.getString(R.string.login_invalid_grant);
			}else if (errorTag.equals("unauthorized_client")){
				return res.getString(R.string.login_unauthorized_client);
			}else if (errorTag.equals("unsupported_grant_type")){
				return res.getString(R.string.login_unsupported_grant);
			}else if (errorTag.equals("invalid_scope")){
				return res.getString(R.string.login_invalid_scope);
			}else if (errorTag.equals("unsupported_response_type")){
				return res.getString(R.string.login_unsupported_response);
			}else if (errorTag.equals("invalid_certificate")){
				return res.getString(R.string.login_invalid_certificate);
			}else if (errorTag.equals("invalid_checkcode")){//验证码错误
				return res.getString(R.string.login_invalid_checkcode);
			}else if (errorTag.equals("checkcode_expire")){//验证码过期
				return res.getString(R.string.login_checkcode_expire);
			}
			return res.getString(R.string.login_unknown_error);
		}
		
		/**
		 * HTTP登录
		 * @return 登录是否成功
		 */
		private boolean httpRequestLogin(){
			// Performs the two token requests in order, stopping at the first failure.
			return UserManager.requestEncryToken() && UserManager.requestAccessToken();
		}


	}
	

}
