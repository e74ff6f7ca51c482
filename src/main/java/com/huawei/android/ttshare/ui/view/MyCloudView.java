/*
 * Shows a cloud entry tile and, when it is tapped, opens the cloud screen, tries an automatic
 * re-login or opens the login screen. Both constructors connect the cloud SDK singleton and
 * inflate the layout before binding clicks, because bindEvents looks up views that exist only
 * after inflation. On a click, GlobalVariables.isLogin decides the route: when it is set, the
 * cloud screen opens; otherwise the name saved under "NAME" in the "Login" preferences is looked
 * up in the SDK. An account of the automatic login type is logged in directly, and a registered
 * callback either opens the cloud screen and saves the name, or posts an error code to mHandler,
 * which shows a toast.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.ui.HiCloudLoginActivity;
import com.huawei.android.ttshare.ui.MyHiCloudActivity;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.ENUMLOGINTYPE;
import com.huawei.stb.cloud.CloudCallBackInterface;
import com.huawei.stb.cloud.CloudServiceSdkInterface;

public class MyCloudView extends RelativeLayout {
  
    /**
     * Set by both constructors and used for preferences, activity launches, toasts and the SDK
     * calls.
     */
    private Context mContext;//上下文
    private LayoutInflater mInflater;
    private RelativeLayout mCloud;
    private static final String TAG = "IShare.View";
    /**
     * Refreshed from preferences on every click that finds no login; the success callback uses its
     * own userName parameter instead.
     */
    private String userName;
    /**
     * 点击事件绑定
     */
    OnClickListener mOnClickListener = new OnClickListener() {

        // The intent is built in one of three branches, and all of them except automatic login
        // share the startActivity call at the end.
        @Override
        public void onClick(View v) {
            // Only clicks on the inflated cloud tile lead anywhere.
            if (v == mCloud) {
                Intent intent = new Intent();
                if (GlobalVariables.isLogin) {
                    intent.setClass(mContext, MyHiCloudActivity.class);
                } else {
                    //先判断是否是上次自动登陆的账号
                    SharedPreferences sp = mContext.getSharedPreferences("Login",mContext.MODE_PRIVATE);
                    // Null when no name was ever saved, which sends the user to the login screen.
                    userName = sp.getString("NAME", null);
                    DebugLog.i(TAG, "last login user is " + userName);
                    if(userName != null) {
                        AccountInfo accountInfo = new AccountInfo();
                        // The object created on the line above is replaced by the lookup result,
                        // which may be null; 1001 is passed to the SDK as it stands.
                        accountInfo = CloudServiceSdkInterface.queryAccountInfo(mContext, 1001,userName);
                        //上次登录的账号是自动登录类型时，直接登录
                        if(accountInfo!=null&&(ENUMLOGINTYPE.LOGINTYPE_AUTO.equals(accountInfo.getEnumLoginType()))){
                            // The outcome of this login arrives through the callback object that
                            // is registered at the end of this branch.
                            CloudServiceSdkInterface.login(mContext,1001,accountInfo);
                            CloudCallBackInterface back = new CloudCallBackInterface() {
                                @Override
                                public void onUploadReflush(int max, int current, String account) {
                                    
                                }
                                
                                @Override
                                public void loginError(int error) {
                                    DebugLog.i(TAG, "login failure:" + error);
                                    Message processMsg;
                                    // Cleared on every failure, so the next click runs the
                                    // stored-account lookup again.
                                    GlobalVariables.isLogin = false;
                                    // Each code becomes one message for mHandler; for example
                                    // 70002003 posts ERROR_PASSWORD and shows password_error, and
                                    // any unlisted code falls to ERROR_DEFAULT.
                                    switch (error) {
                                        case 70001201:
                                        case 70002001:
                                            // Two different codes both end in the no-account
                                            // toast.
                                            processMsg = mHandler.obtainMessage(GlobalVariables.NO_USER);
                                            mHandler.sendMessage(processMsg);
                                            return;
                                        case 70002003:
                                            processMsg = mHandler.obtainMessage(GlobalVariables.ERROR_PASSWORD);
                                            mHandler.sendMessage(processMsg);
                                            return;
                                        case 70001005:
                                            processMsg = mHandler.obtainMessage(GlobalVariables.ERROR_NETWORK);
                                            mHandler.sendMessage(processMsg);
                                            return;
                                        default:
                                            processMsg = mHandler.obtainMessage(GlobalVariables.ERROR_DEFAULT);
                                            mHandler.sendMessage(processMsg);
                                            return;
                                    }
                                }

                                @Override
                                public void loginComplete(String userName, int netDisk) {
                                    DebugLog.i(TAG, "login success,name is " + userName);
                                    // A new intent is needed here because the click handler has
                                    // already returned by the time this runs.
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, MyHiCloudActivity.class);//跳转到网盘
                                    mContext.startActivity(intent);
                                    // Saving the name again keeps the automatic path available for
                                    // the next click; commit writes synchronously.
                                    SharedPreferences sp = mContext.getSharedPreferences("Login",mContext.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("NAME", userName);
                                    editor.commit();                               
                                    // Once this is set, a later click skips the lookup and opens
                                    // the cloud screen directly.
                                    GlobalVariables.isLogin = true;
                                }

                                @Override
                                public void deleteFinish() {
                                    
                                }
                            };
                            // Registered with the SDK singleton; every click that takes this
                            // branch registers another new callback object.
                            CloudServiceSdkInterface.getInstance().registerCallBackInterface(back);
                            // Returning here skips the shared startActivity, since the intent has
                            // no target class and the callback starts the screen instead.
                            return;
                        }else {
                            // Reached when the lookup returns null or the account is not of the
                            // automatic login type.
                            intent.setClass(mContext, HiCloudLoginActivity.class);//跳转到登陆界面
                            intent.putExtra("isFromShare", false);
                        }
                    }else {
                        intent.setClass(mContext, HiCloudLoginActivity.class);//跳转到登陆界面
                        intent.putExtra("isFromShare", false);
                    }
                }
                // Runs for the logged-in case and for both login-screen cases.
                mContext.startActivity(intent);
            }
        }
    };

    
    
    
    /**
     * Created with the looper of the constructing thread; it turns the four failure codes into
     * long toasts and ignores any other value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GlobalVariables.NO_USER:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.no_account_exist), Toast.LENGTH_LONG).show();
                    break;
                case GlobalVariables.ERROR_PASSWORD:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.password_error), Toast.LENGTH_LONG).show();
                    break;
                case GlobalVariables.ERROR_NETWORK:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_network_error), Toast.LENGTH_LONG).show();
                    break;
                case GlobalVariables.ERROR_DEFAULT:
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.login_failur), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used for inflation from XML; the order matters because bindEvents needs the views that
     * iniView adds.
     */
    public MyCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        iniView();
        bindEvents();
    }

    public MyCloudView(Context context) {
        super(context);
        mContext = context;
        iniView();
        bindEvents();
    }

    /**
     * The SDK singleton is connected with the application context every time one of these views is
     * built.
     */
    private void iniView() {
       mInflater = LayoutInflater.from(mContext);
       CloudServiceSdkInterface.getInstance().connect(mContext.getApplicationContext());
       this.addView(mInflater.inflate(R.layout.activity_cloud, null));
       // Found only after addView, because findViewById searches this layout's children.
       mCloud = (RelativeLayout) findViewById(R.id.cloud);

    }

    /**
     * Must run after iniView, otherwise mCloud is still null.
     */
    private void bindEvents() {
        
        mCloud.setOnClickListener(mOnClickListener);

        // Setting a listener makes the add-photo row clickable, but its handler takes no action.
        this.findViewById(R.id.rl_add_pho).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
    }

}
