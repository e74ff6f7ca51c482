/*
 * Shows the cloud account home screen: the title with the stored login name, a slide-down panel of
 * logged-in accounts, the user's picture count, a list of friends who share with the user, and
 * share notices. onCreate finds the views and registers a broadcast receiver. Each onStart reloads
 * the data, connects the cloud SDK and binds the listeners. The friend list is fetched on a worker
 * thread and handed to mHandler on the main thread, which then posts per-row unread badges.
 * Broadcasts append notices, and onDestroy unregisters the receiver, dismisses the delete popup
 * and empties the lists.
 */
package com.huawei.android.ttshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.cloud.impl.MyFriendsDAOImpl;
import com.huawei.android.ttshare.info.ShareNoticeInfo;
import com.huawei.android.ttshare.ui.adapter.FriendsShareToMeAdapter;
import com.huawei.android.ttshare.ui.adapter.LoginedUsersAdapter;
import com.huawei.android.ttshare.ui.adapter.NoticeAdapter;
import com.huawei.android.ttshare.ui.view.UnScrollListView;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.SharedPreferencesUtils;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.ENUMLOGINTYPE;
import com.huawei.stb.cloud.CloudCallBackInterface;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class MyHiCloudActivity extends BaseActivity
{
    /**
     * Tag passed to every DebugLog call in this class, including those inside the receiver and the
     * anonymous listeners.
     */
    private static final String TAG = "IShare.Cloud.MyHiCloudActivity";
    
    private RelativeLayout mTitleLayout;
    private TextView mTitleTv;
    private RelativeLayout loginedUsersLayout;
    private LinearLayout mMultiUserLayout;
    private LinearLayout mSingleAutoLoginUserLayout;
    private ScrollView mScrollView;
    private UnScrollListView mNoticeLv;
    
    private ListView friendsToMeLv;
    private ListView loginedUserLv;
    
    private RelativeLayout mCloudImage;
    private RelativeLayout mCloudAudio;
    
    private Button mBackBtn;
    private Button mLogoutBtn;
    private Button mLogoutBtn2;
    private Button mCancelAutoLoginBtn;
    private Button mNewUserBtn;
    private Button mNewUserBtn2;
    private TextView mImageAccount;

    private LinearLayout mBoard;
    
    /**
     * Open state of the accounts panel. It is set true when the slide-in starts and false when the
     * slide-out ends or the board is tapped; a title tap shows the panel when this is false and
     * hides it when true.
     */
    private boolean isLoginedUserShown = false;
    
    /**
     * Filled by setLoginedUsers; loginedUserLv row positions index straight into this list in
     * onItemClick.
     */
    private List<AccountInfo> usersInfoList;
    
    /**
     * Login name read from preferences in iniData; used for the title, the account query, logout
     * and cancelling auto login, and it still holds the old name while an account switch runs.
     */
    private String userName = null;
    private AccountInfo accountInfo;
    
    /**
     * Message codes for mHandler; they share one switch with the GlobalVariables login error
     * codes.
     */
    private static final int FRIEND_LIST_MEG = 1000;
    private static final int UNREAD_COUNT_MSG = 1002;
    
    private FriendsShareToMeAdapter friendsAdapter;
    private NoticeAdapter noticeAdapter;
    
    /**
     * Friend rows: index 0 is always a blank FriendInfo standing for the user's own shares, and
     * real friends start at index 1. It is replaced by mHandler and after a delete, and each new
     * reference is passed to friendsAdapter.
     */
    private ArrayList<FriendInfo> list = new ArrayList<FriendInfo>();
    private MyRecivier myRecivier;
    /**
     * Notices, loaded from the DAO in setNotice or built up one by one by MyRecivier.
     */
    private ArrayList<ShareNoticeInfo> shareInfoList;
    /**
     * Delete popup, built lazily by showDelPop and set back to null by dismissPop, so the next
     * long-press builds a new one that captures the new friend account.
     */
    private PopupWindow delPop;
    /**
     * True only while the hide animation runs; onKeyDown checks it so a back press does not start
     * a second hide.
     */
    private boolean isAnimation = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        DebugLog.i(TAG, "onCreate.............");
        
        setContentView(R.layout.activity_my_hi_cloud);
        
        // iniView must run first because every later step, starting with the scroll below, uses
        // the fields it assigns.
        iniView();
        
        // Scrolls back to the top after the content view is set.
        mScrollView.smoothScrollTo(0, 0);
        
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.huawei.friendShare");
        
        myRecivier=new MyRecivier();
        // Registered here and unregistered in onDestroy; the receiver only handles the single
        // action added to the filter above.
        this.registerReceiver(myRecivier, intentFilter);
        
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        DebugLog.i(TAG, "onStart...........");
        
        // Set true here and reset to false in onDestroy.
        GlobalVariables.IS_FROM_HICLOUD = true;
        
        // Runs on every onStart, so data is reloaded each time the screen becomes visible. It runs
        // before connect and before the listeners are bound, and bindEvents sets the same
        // listeners again on each start.
        iniData();

        CloudServiceSdkInterface.getInstance().connect(getApplicationContext());

        bindEvents();
    }
    
    /**
     * Only looks up views and stores them in fields; it sets no listeners and loads no data.
     */
    private void iniView()
    {
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_linearlayout);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        loginedUsersLayout = (RelativeLayout) findViewById(R.id.users_layout);
        mMultiUserLayout = (LinearLayout)findViewById(R.id.multi_user);
        mSingleAutoLoginUserLayout = (LinearLayout)findViewById(R.id.single_user);
        friendsToMeLv = (ListView) findViewById(R.id.othersLv);
        
        loginedUserLv = (ListView) findViewById(R.id.loginedUserLv);
        mCloudImage = (RelativeLayout)findViewById(R.id.rl_item_image);
        mCloudAudio = (RelativeLayout)findViewById(R.id.rl_item_audio);

        mBackBtn = (Button)findViewById(R.id.icon_back);
        mBoard = (LinearLayout)findViewById(R.id.board);
        mCancelAutoLoginBtn = (Button)findViewById(R.id.cancelAotoLoginBtn2);
        
        mScrollView = (ScrollView)findViewById(R.id.mScrollView);
        
        mImageAccount = (TextView)findViewById(R.id.tv_count_image);
        
        mLogoutBtn = (Button)findViewById(R.id.logoutBtn);
        mLogoutBtn2 = (Button)findViewById(R.id.logoutBtn2);
        mNewUserBtn = (Button)findViewById(R.id.newUserLoginBtn);
        mNewUserBtn2 = (Button)findViewById(R.id.newUserLoginBtn2);
        
        mNoticeLv = (UnScrollListView)findViewById(R.id.noticeLv);
    }
    
    private void iniData()
    {
        userName = SharedPreferencesUtils.getLoginName(this);
        DebugLog.i(TAG, "name is " + userName);
        // The login name is inserted into the title format string; a null name still formats.
        mTitleTv.setText(String.format(getResources().getString(R.string.my_hi_cloud_title), userName));
        // Only a non-null account that reports logged in gets the users panel, the friend list and
        // the picture count loaded.
        accountInfo = CloudServiceSdkInterface.queryAccountInfo(this, 1001,userName);
        DebugLog.i(TAG, "accountInfo is " + accountInfo);
        
        if(accountInfo != null && accountInfo.isLogined())
        {
            setLoginedUsers();
            
            initFriendsShareToMe();

            //my picture
            int count = CloudServiceSdkInterface.getStatics(this,1,null,true);
            DebugLog.i(TAG, "my picture count is:" + count);
            
            mImageAccount.setText(String.valueOf(count));
        }
        else
        {
            DebugLog.i(TAG, "current user is logoff");
            // In the logged-out case the global login flag is cleared and a toast is shown, but
            // the screen stays open with an empty friend list.
            GlobalVariables.isLogin = false;
            showToast(getResources().getString(R.string.account_is_logoff), 1);
        }
        
        // The adapter is created after the worker thread starts. This is fine because mHandler was
        // created on the main thread, so the thread's FRIEND_LIST_MEG message cannot be handled
        // until this method has returned and friendsAdapter exists.
        friendsAdapter = new FriendsShareToMeAdapter(this);
        friendsAdapter.setFriendsList(list);
        friendsToMeLv.setAdapter(friendsAdapter);
        
        // Notices are loaded whether or not the account is logged in.
        setNotice();
    }
    
    private void bindEvents()
    {
        mBoard.setOnClickListener(mOnClickListener);
        mBackBtn.setOnClickListener(mOnClickListener);
        mTitleLayout.setOnClickListener(mOnClickListener);
        mLogoutBtn.setOnClickListener(mOnClickListener);
        mLogoutBtn2.setOnClickListener(mOnClickListener);
        mNewUserBtn.setOnClickListener(mOnClickListener);
        mNewUserBtn2.setOnClickListener(mOnClickListener);
        mCloudImage.setOnClickListener(mOnClickListener);
        mCloudAudio.setOnClickListener(mOnClickListener);
        mCancelAutoLoginBtn.setOnClickListener(mOnClickListener);

        friendsToMeLv.setOnItemClickListener(mOnItemClickListener);
        
        loginedUserLv.setOnItemClickListener(mOnItemClickListener);
        
        // Row 0 is the placeholder for the user's own shares, so only rows from 1 up offer
        // deletion. Returning true consumes the long-press, so no item click follows it.
        friendsToMeLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(position > 0)
                {
                    String friendAccount = list.get(position).getSharedAccount();
                    DebugLog.i(TAG, "del friendAccount is:" + friendAccount);
                    
                    // The popup is anchored to that row's text view and captures the friend's
                    // account for the delete call.
                    showDelPop(view.findViewById(R.id.i_share_to_others_tv), friendAccount);
                }
                return true;
            }
        });
    }
    
    /**
     * Picks the single-user layout or the multi-user layout. If the query returns null, neither
     * layout's visibility is changed and no adapter is set.
     */
    private void setLoginedUsers()
    {
        usersInfoList = new ArrayList<AccountInfo>();
        
        usersInfoList = CloudServiceSdkInterface.queryAccountsInfo(this);
        DebugLog.i(TAG, "logined users is " + usersInfoList);
        if(usersInfoList != null)
        {
            // For example, accounts [alice] with userName alice show the single layout, while
            // [alice, bob], or [bob] alone, show the multi layout.
            if(usersInfoList.size() == 1 && usersInfoList.get(0).getAccountName().equals(userName))
            {
                mMultiUserLayout.setVisibility(View.GONE);
                mSingleAutoLoginUserLayout.setVisibility(View.VISIBLE);
                
                DebugLog.i(TAG, "only one user logined and isAutoLogin is " + accountInfo.getEnumLoginType().toInt());
                // The cancel-auto-login button is shown only when the current account logged in
                // with the auto type.
                if(accountInfo != null && ENUMLOGINTYPE.LOGINTYPE_AUTO.equals(accountInfo.getEnumLoginType()))
                {
                    mCancelAutoLoginBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    mCancelAutoLoginBtn.setVisibility(View.GONE);
                }
            }
            else
            {
                mMultiUserLayout.setVisibility(View.VISIBLE);
                mSingleAutoLoginUserLayout.setVisibility(View.GONE);
                // More than four accounts pin the list at 600 px (LayoutParams sizes are pixels),
                // so five accounts get a fixed 600 px; four or fewer keep the height from the
                // layout file.
                if(usersInfoList.size()>4){
                     RelativeLayout.LayoutParams layout =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 600);
                     loginedUserLv.setLayoutParams(layout);
                }
                loginedUserLv.setAdapter(new LoginedUsersAdapter(this, usersInfoList,userName));
            }
        }
    }
    
    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread. It takes the friend list from the worker thread, unread badges it posts to
     * itself, and login errors from the switch-account callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch(msg.what)
            {
                case FRIEND_LIST_MEG:
                    
                    // The list arrives from initFriendsShareToMe with the placeholder already at
                    // index 0.
                    list = (ArrayList<FriendInfo>) msg.obj;
                    DebugLog.i(TAG, "" + String.valueOf(list));

                    friendsAdapter.setFriendsList(list);
                    friendsAdapter.notifyDataSetChanged();
                    
                    if(list != null && list.size() > 0)
                    {
                        // The loop starts at 1 to skip the placeholder. Each count is queried
                        // synchronously on the main thread, and only positive counts are posted as
                        // UNREAD_COUNT_MSG, with the row index in arg1 and the count in arg2, so
                        // the badge is set after this message finishes.
                        for(int i = 1; i < list.size(); i++)
                        {
                            int unReadCount =  CloudServiceSdkInterface.getStatics(MyHiCloudActivity.this, 3, list.get(i).getSharedAccount(),true);
                            DebugLog.e(TAG, list.get(i).getSharedAccount()+":"+unReadCount);                            
                            if(unReadCount>0){
                                mHandler.sendMessage(mHandler.obtainMessage(UNREAD_COUNT_MSG,i,unReadCount));
                            }
                        }
                    }
                    break;
                case UNREAD_COUNT_MSG:
                    
                    // the row may not be laid out (or visible) yet
                    View child = friendsToMeLv.getChildAt(msg.arg1 - friendsToMeLv.getFirstVisiblePosition());
                    if(child != null)
                    {
                        final TextView unReadTv = (TextView)child.findViewById(R.id.unReadAlert);
                        unReadTv.setVisibility(View.VISIBLE);
                        unReadTv.setText((msg.arg2)+"");
                    }
                    break;
                // The four login error codes below each show a matching toast; they arrive from
                // the loginError callback.
                case GlobalVariables.NO_USER:
                    showToast(getResources().getString(R.string.no_account_exist), 1);
                    break;
                case GlobalVariables.ERROR_PASSWORD:
                    showToast(getResources().getString(R.string.password_error), 1);
                    break;
                case GlobalVariables.ERROR_NETWORK:
                    showToast(getResources().getString(R.string.login_network_error), 1);
                    break;
                case GlobalVariables.ERROR_DEFAULT:
                    showToast(getResources().getString(R.string.login_failur), 1);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Runs the network queries off the main thread on a thread named SearchThread, then passes the
     * result to mHandler as FRIEND_LIST_MEG.
     */
    private void initFriendsShareToMe()
    {
        Thread friendsShareToMeThread = new Thread(new Runnable()
        {
            public void run()
            {
                String myUrl = CloudServiceSdkInterface.getMyShareCoverPath(MyHiCloudActivity.this);
                
                ArrayList<FriendInfo> friends = CloudServiceSdkInterface.queryShareFriendsList(MyHiCloudActivity.this,1);
                DebugLog.i(TAG, "my friends list is :" + String.valueOf(friends));
                
                FriendInfo iShareToOthersInfo = new FriendInfo();
                // A null result still yields a one-item list holding only the placeholder, so row
                // 0 always exists.
                if(friends == null)
                {
                    friends = new ArrayList<FriendInfo>();
                    friends.add(iShareToOthersInfo);
                }
                else
                {
                    // Friends [a, b] become [placeholder, a, b], matching the row-0 checks in the
                    // click handlers.
                    friends.add(0,iShareToOthersInfo);
                }
                
                friends.get(0).setCoverPath(myUrl);
                
                Message msg = new Message();
                msg.what = FRIEND_LIST_MEG;
                msg.obj = friends;
                mHandler.sendMessage(msg);
            }
        }, "SearchThread");
        friendsShareToMeThread.start();
    }
    
    /**
     * Handles item clicks for both lists, told apart by comparing the parent view.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent;
            if(parent == loginedUserLv)
            {
                final AccountInfo accountInfo= usersInfoList.get(position);
                final String  name = accountInfo.getAccountName();
                DebugLog.i(TAG, "switch to user............" + name);
                // if logger user switch to current user
                // login current user
                // logout logined user
                // jump to myHiCloudActivity

                if(accountInfo != null && ENUMLOGINTYPE.LOGINTYPE_AUTO.equals(accountInfo.getEnumLoginType()))
                {
                    DebugLog.i(TAG, "aoto login............");
                    
                    // The callback below is registered with the SDK singleton after this login
                    // call is made.
                    CloudServiceSdkInterface.login(MyHiCloudActivity.this,1001,accountInfo);
                    
                    CloudCallBackInterface back = new CloudCallBackInterface()
                    {

                        @Override
                        public void loginComplete(String loginName,int result)
                        {
                            DebugLog.i(TAG, "login success,name is " + loginName);
                            // refresh restarts the screen for the new name. The logout that
                            // follows uses the field userName, which still holds the previous
                            // account, so the old account is the one logged out.
                            refresh(loginName);
                            
                            CloudServiceSdkInterface.logout(
                                    MyHiCloudActivity.this,1001, userName);
                            
                            GlobalVariables.isLogin = true;
                        }

                        @Override
                        public void loginError(int errorCode)
                        {
                            DebugLog.i(TAG, errorCode + " login failure");
                            // Error codes are turned into handler messages so the toasts are shown
                            // on the main thread: 70001201 or 70002001 give the no-account toast,
                            // 70002003 the password toast, 70001005 the network toast, and any
                            // other code the generic failure toast.
                            if(errorCode == 70001201 || errorCode == 70002001)
                            {
                                mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.NO_USER));
                            }
                            else if(errorCode == 70002003)
                            {
                                mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.ERROR_PASSWORD));
                            }
                            else if(errorCode == 70001005)
                            {
                                mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.ERROR_NETWORK));
                            }
                            else
                            {
                                mHandler.sendMessage(mHandler.obtainMessage(GlobalVariables.ERROR_DEFAULT));
                            }
                        }
                        
                        @Override
                        public void deleteFinish()
                        {
                        }

                        @Override
                        public void onUploadReflush(int arg0, int arg1, String arg2)
                        {
                            
                        }
                    };// end CloudCallBackInterface
                    
                    CloudServiceSdkInterface.getInstance().registerCallBackInterface(back);
                }
                else
                {
                    DebugLog.i(TAG, "goto login activity............");
                    intent = new Intent();
                    intent.setClass(MyHiCloudActivity.this, HiCloudLoginActivity.class);
                    intent.putExtra("isFromShare", false);
                    intent.putExtra("isFromMyHiCloud", true);
                    intent.putExtra("name", name);
                    intent.putExtra("password", accountInfo.getPassword());
                    // Started with request code 1001, the same value used for the new-user button.
                    startActivityForResult(intent, 1001);
                }
            }
            
            if(parent == friendsToMeLv)
            {
                intent = new Intent();
                // Row 0 opens the user's own shares. Any other row opens that friend's shares,
                // passing the friend's account as FriendName.
                if(position == 0)
                {
                    DebugLog.i(TAG, "i share to others");
                    intent.setClass(MyHiCloudActivity.this, MyShareActivity.class);
                    startActivity(intent);
                }
                else
                {
                    DebugLog.i(TAG, "others share to me");
                    intent.setClass(MyHiCloudActivity.this, FriendSharesToMeActivity.class);
                    intent.putExtra("FriendName", list.get(position).getSharedAccount());
                    startActivity(intent);
                }
            }
        }
    };
    
    /**
     * commit writes synchronously, so the name is stored before the new instance of this activity
     * starts and runs its own onStart. Finishing this one leaves only the new instance.
     */
    private void refresh(String name)
    {
        SharedPreferences sp = getSharedPreferences("Login",0);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("NAME", name);
        editor.commit();

        Intent intent = new Intent();
        intent.setClass(MyHiCloudActivity.this, MyHiCloudActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void setNotice()
    {
        // Notices are loaded from the DAO only when the launching intent sets isFromReceiver;
        // otherwise the notice list stays without an adapter until the first broadcast arrives.
        boolean isFromReceiver = getIntent().getBooleanExtra("isFromReceiver", false);
        DebugLog.i(TAG, "isFromReceiver:" + isFromReceiver);
       
        if(isFromReceiver)
        {
            MyFriendsDAOImpl myFriendsDAO = new MyFriendsDAOImpl(this);
            shareInfoList = myFriendsDAO.queryAllShareName();
            DebugLog.i(TAG, "shareInfoList is:" + shareInfoList);
                
            noticeAdapter = new NoticeAdapter(this);
            noticeAdapter.setShareInfoList(shareInfoList);
            mNoticeLv.setAdapter(noticeAdapter);
        }
    }

    /**
     * The checks are separate ifs rather than else-ifs, so a click runs every branch whose view
     * matches; each view matches at most one branch.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            DebugLog.d(TAG, "mOnClickListener.....");
            
            // The board only becomes visible after the show animation ends, so a tap on it closes
            // the open panel.
            if(v == mBoard)
            {
                isShowLoginedUser(false);
                isLoginedUserShown = false;
            }
            if(v == mBackBtn)
            {
                DebugLog.i(TAG, "go back....");
                // Back closes the panel if it is showing. Otherwise it deletes the stored friend
                // info and finishes, the same as the hardware back path in onKeyDown.
                if(loginedUsersLayout.getVisibility() == View.VISIBLE)
                {
                    isShowLoginedUser(false);
                }
                else
                {
                    DebugLog.i(TAG, "go back to clear friend info");
                    //when go back, clear the friendinfo 
                    MyFriendsDAOImpl impl=new MyFriendsDAOImpl(MyHiCloudActivity.this);
                    impl.deleteFriendInfo();
                    finish();
                }
            }
            if(v == mTitleLayout)
            {
                DebugLog.i(TAG, "isShowLoginedUser...." + !isLoginedUserShown);
                isShowLoginedUser(!isLoginedUserShown);
            }
            if(v == mLogoutBtn || v == mLogoutBtn2)
            {
                DebugLog.i(TAG, "logout。。。。。。。");
                // Logs out the current name, clears the global flag and replaces this screen with
                // the login screen.
                CloudServiceSdkInterface.logout( MyHiCloudActivity.this,1001, userName);
                GlobalVariables.isLogin = false;
                Intent intent = new Intent();
                intent.setClass(MyHiCloudActivity.this, HiCloudLoginActivity.class);
                startActivity(intent);
                finish();
            }
            if(v == mNewUserBtn || v == mNewUserBtn2)
            {
                DebugLog.i(TAG, "new user....");
                Intent intent = new Intent();
                intent.setClass(MyHiCloudActivity.this, HiCloudLoginActivity.class);
                intent.putExtra("isFromShare", false);
                intent.putExtra("isFromMyHiCloud", true);
                // isNew asks the login screen for a blank new-account login instead of a prefilled
                // one.
                intent.putExtra("isNew", true);
                startActivityForResult(intent, 1001);
            }
            if(v == mCloudImage)
            {
                DebugLog.i(TAG, "my cloud album");
                Intent intent = new Intent();
                intent.setClass(MyHiCloudActivity.this, MyHiCloudAlbumActivity.class);
                startActivity(intent);
            }
            if(v == mCloudAudio)
            {
                // The audio entry has no action beyond this log line.
                DebugLog.i(TAG, "my cloud audio");
            }
            
            if(v == mCancelAutoLoginBtn)
            {
                DebugLog.i(TAG, "cancel auto login....");
                int result = CloudServiceSdkInterface.cancelAutoload(MyHiCloudActivity.this, 1001, userName);
                // Result 0 counts as success: the panel closes and the button hides. Any other
                // value keeps the button and shows a toast.
                if(result == 0)
                {
                    DebugLog.i(TAG, "cancelAutoLogin success");
                    isShowLoginedUser(false);
                    mCancelAutoLoginBtn.setVisibility(View.GONE);
                }
                else
                {
                    DebugLog.i(TAG, "cancelAutoLogin failure");
                    showToast(getResources().getString(R.string.cancel_aoto_failure), 1);
                }
            }
        }
    };
    
    private void showDelPop(View mView,final String friendAccount)
    {
        // The delete listener captures friendAccount only when the popup is built, which is why
        // dismissPop sets delPop back to null.
        if(delPop == null){
            View myEditPop = LayoutInflater.from(this).inflate(R.layout.pop_friend_del, null);
            delPop = new PopupWindow(myEditPop, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            delPop.setOutsideTouchable(false);
            // Outside touches are not handled by the popup itself; dispatchTouchEvent dismisses it
            // on the next press in this window.
            delPop.setBackgroundDrawable(new BitmapDrawable());

            myEditPop.findViewById(R.id.del).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // On success (0), the friend list is queried again on the main thread and gets
                    // the same placeholder at index 0 as initFriendsShareToMe adds, before the
                    // adapter is refreshed and the popup closed. A result of 1 is only logged, and
                    // the popup stays open for any nonzero result.
                    int delResult = CloudServiceSdkInterface.deleteShareMeidaByType(MyHiCloudActivity.this, null, friendAccount,3);
                    if(delResult == 0)
                    {
                        DebugLog.i(TAG, "del friend success..........");
                        list = CloudServiceSdkInterface.queryShareFriendsList(MyHiCloudActivity.this,1);
                        DebugLog.i(TAG, "my friends list is :" + String.valueOf(list));
                        
                        FriendInfo iShareToOthersInfo = new FriendInfo();
                        if(list == null)
                        {
                            list = new ArrayList<FriendInfo>();
                            list.add(iShareToOthersInfo);
                        }
                        else
                        {
                            DebugLog.i(TAG, "list.size is:" + list.size());
                            list.add(0,iShareToOthersInfo);
                        }
                        
                        friendsAdapter.setFriendsList(list);
                        friendsAdapter.notifyDataSetChanged();
                        
                        dismissPop();
                    }
                    else if(1 == delResult)
                    {
                        DebugLog.i(TAG, "del friend failure..........");
                    }
                }
            });
        }
        if(!delPop.isShowing()){
            // The offsets are in pixels from the anchor's bottom-left corner: 50 to the right and
            // 200 up.
            delPop.showAsDropDown(mView, 50, -200);
        }
    }
    
    /**
     * Safe to call when no popup exists. Setting delPop to null makes the next long-press build a
     * fresh popup.
     */
    private void dismissPop()
    {
        if(delPop != null && delPop.isShowing())
        {
            DebugLog.i(TAG, "dismiss the pop");
            delPop.dismiss();
            delPop = null;
        }
    }
    
    /**
     * Showing makes the panel visible at once and slides it down, then shows the board at the end.
     * Hiding slides the panel up and makes both the panel and the board GONE only when the
     * animation ends. Both animations last 300 ms.
     */
    private void isShowLoginedUser(boolean isShow)
    {
        Animation animation;
        if(isShow)
        {
            DebugLog.i(TAG, "show users");
            animation = AnimationUtils.loadAnimation(MyHiCloudActivity.this,
                    R.anim.slide_down_in);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // The flag is set at the start, so a second title tap during the slide-in
                    // already toggles to hide.
                    isLoginedUserShown = true;

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mBoard.setVisibility(View.VISIBLE);
                }
            });
            loginedUsersLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            DebugLog.i(TAG, "hide users");
            animation = AnimationUtils.loadAnimation(MyHiCloudActivity.this,
                    R.anim.slide_up_out);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    isAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mBoard.setVisibility(View.GONE);
                    loginedUsersLayout.setVisibility(View.GONE);
                    isLoginedUserShown = false;
                    isAnimation = false;
                }
            });

        }
        animation.setDuration(300);
        loginedUsersLayout.startAnimation(animation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back with the panel visible and no hide running closes the panel and consumes
                // the key. A back pressed during the slide-out falls to the else branch.
                if(loginedUsersLayout.getVisibility() == View.VISIBLE && !isAnimation)
                {
                    isShowLoginedUser(false);
                    return true;
                }
                else
                {
                    DebugLog.i(TAG, "click KEYCODE_BACK to clear friend info");
                    //when go back, clear the friendinfo 
                    MyFriendsDAOImpl impl=new MyFriendsDAOImpl(MyHiCloudActivity.this);
                    // There is no return here, so execution falls through to default and the
                    // superclass handles the back key after the friend info is deleted.
                    impl.deleteFriendInfo();
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        DebugLog.i(TAG, "onDestroy.........");
        // Undoes the flag set in onStart and the receiver registration made in onCreate.
        GlobalVariables.IS_FROM_HICLOUD = false;
        unregisterReceiver(myRecivier);
        dismissPop();
        releaseList();
    }
    
    /**
     * Empties and drops the three lists. The friend list reference is the same one last passed to
     * friendsAdapter.
     */
    private void releaseList()
    {
        DebugLog.i(TAG, "release list");
        if(usersInfoList != null)
        {
            usersInfoList.clear();
            usersInfoList = null;
        }
        if(list != null)
        {
            list.clear();
            list = null;
        }
        if(shareInfoList != null)
        {
            shareInfoList.clear();
            shareInfoList = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean result;
        // A press anywhere in this activity's window while the popup shows only dismisses the
        // popup. The whole gesture's first event is consumed, so the tap does not also reach the
        // views underneath.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && delPop != null && delPop.isShowing())
        {
            DebugLog.i(TAG, "dispatchTouchEvent to dismiss pop");
            dismissPop();
            result = true;
        }
        else
        {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }


    /**
     * Turns each friend-share broadcast into a ShareNoticeInfo and shows it in the notice list; it
     * runs on the main thread because it is registered with registerReceiver in onCreate.
     */
    public class MyRecivier extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals("com.huawei.friendShare"))
            {
                String shareAccount = intent.getStringExtra("shareAccount");
                String dir = intent.getStringExtra("dir");
                String shareName = intent.getStringExtra("shareName");
                DebugLog.i(TAG, "shareName is:" + shareAccount);
                DebugLog.i(TAG, "sharePath is:" + dir);
                DebugLog.i(TAG, "displayName is:" + shareName);
                
                ShareNoticeInfo shareNoticeInfo = new ShareNoticeInfo();
                // The shareAccount extra becomes the share name, dir becomes the path, and
                // shareName becomes the display name.
                shareNoticeInfo.setShareName(shareAccount);
                shareNoticeInfo.setSharePath(dir);
                shareNoticeInfo.setDisplayName(shareName);
                
                // The first notice with no list yet creates the list and the adapter. Later
                // notices are appended to the same list and the adapter is notified.
                if(shareInfoList == null)
                {
                    shareInfoList = new ArrayList<ShareNoticeInfo>();
                    noticeAdapter = new NoticeAdapter(MyHiCloudActivity.this);
                    shareInfoList.add(shareNoticeInfo);
                    noticeAdapter.setShareInfoList(shareInfoList);
                    mNoticeLv.setAdapter(noticeAdapter);
                }
                else
                {
                    shareInfoList.add(shareNoticeInfo);
                    noticeAdapter.setShareInfoList(shareInfoList);
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        }
        
    }
}
