/*
 * Shows the accounts the user shares with as a grid and lets the user open one or delete several.
 * The list comes from the cloud service on a background thread and reaches the main-thread handler
 * as message 1003, which rebuilds folderMediaInfoList for FileAlbumAdapter. The Edit button
 * switches to a selection mode, where taps toggle checkboxes and keep choosedNum and
 * selectedNameList in step, and the delete area then removes each selected name through the
 * service. The list reloads after a RESULT_OK activity result and whenever the broadcast receiver
 * calls doActivity. iniView must run before iniData and setListener, because both use the views it
 * looks up.
 */
package com.huawei.android.ttshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.service.MyBroadcastReceiver;
import com.huawei.android.ttshare.ui.adapter.FileAlbumAdapter;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.FriendInfo;

import java.util.ArrayList;

/**
 * Implementing the receiver's callback interface lets a broadcast trigger doActivity, which
 * reloads the list.
 */
public class MyShareActivity extends BaseActivity implements MyBroadcastReceiver.CallBackActivity{

    private static final String TAG = "IShare.Cloud.MyShareActivity";
    
    protected GridView mFolderGv;
    protected Button mEdit;
    private Button mBackBtn;
    private Button mSelectAllBtn;
    
    protected LinearLayout mProgressBar;
    
    /**
     * True while selection mode is on. It decides whether a grid tap toggles a checkbox or opens
     * the account.
     */
    protected boolean isEdit;
    /**
     * Count of checked items, shown in the title. setCancelState and "deselect all" reset it to 0.
     */
    protected int choosedNum = 0;
    
    protected TextView mHiCloudTitle;
    
    /**
     * The same list instance is handed to the adapter and rebuilt in place by the handler.
     * onDestroy sets it to null, which the handler checks.
     */
    private ArrayList<FolderInfo> folderMediaInfoList = new ArrayList<FolderInfo>();
    private ArrayList<FriendInfo> friendsList;
    /**
     * Names passed to the delete call. Single taps add getFriendsName(position); "select all" adds
     * every shared account.
     */
    private ArrayList<String> selectedNameList = new ArrayList<String>();
    
    protected TextView noDate;
    private FileAlbumAdapter fileAdapter;
    /**
     * True here, so edit mode shows the delete area alone and hides the push area.
     */
    protected boolean isInShareActivity = true;

    private ImageView mediacontentBottomMenuBg;
    private LinearLayout mBottonLayout;    
    private ImageView mDeleteIv;
    private ImageView mPushIv;
    
    /**
     * Created during activity construction on the main thread, so it runs on the main looper and
     * may touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The progress overlay is hidden for any message, before the message type is checked.
            mProgressBar.setVisibility(View.GONE);
            if(msg.what == 1003){
                // After onDestroy has nulled the list, a query result that arrives late is dropped
                // here.
                if (folderMediaInfoList == null) {
                    return;
                }
                friendsList = (ArrayList<FriendInfo>) msg.obj;
                DebugLog.i(TAG, "show friends........");
                // A null or empty result disables Edit and swaps the grid for the empty-state
                // text.
                if(null == friendsList || friendsList.size() == 0){
                    DebugLog.i(TAG, "friendsList is null........");
                    
                    mEdit.setClickable(false);
                    
                    noDate.setVisibility(View.VISIBLE);
                    mFolderGv.setVisibility(View.GONE);
                }else{
                    DebugLog.i(TAG, "friendsList.size is........" + friendsList.size());
                    mEdit.setClickable(true);
                    noDate.setVisibility(View.GONE);
                    mFolderGv.setVisibility(View.VISIBLE);
                    
                    // Clearing first keeps repeated reloads, such as after doActivity, from
                    // duplicating entries.
                    folderMediaInfoList.clear();
                    
                    for (FriendInfo mFriendInfo : friendsList) {
                        // The shared name is used as the label when present; otherwise the account
                        // string is used.
                        String name = null;
                        if(mFriendInfo.getSharedName() != null){
                            name = mFriendInfo.getSharedName();
                        }else{
                            name = mFriendInfo.getSharedAccount();
                        }
                        
                        FolderInfo mFolderInfo = new FolderInfo();
                        mFolderInfo.setDisplayName(name);
                        mFolderInfo.setSharedAccount(mFriendInfo.getSharedAccount());
                        mFolderInfo.setCoverPath(mFriendInfo.getCoverPath());
                        
                        // This is one synchronous service call per friend made inside this loop,
                        // so ten friends mean ten calls before the grid refreshes.
                        int count = CloudServiceSdkInterface.getStatics(MyShareActivity.this,
                                2, mFriendInfo.getSharedAccount(), true);
                        mFolderInfo.setpCount(count);
                        
                        folderMediaInfoList.add(mFolderInfo);
                    }
                    
                    // Once copied into FolderInfo entries, the raw friend list is emptied; only
                    // folderMediaInfoList holds the data afterwards.
                    friendsList.clear();
                }
                fileAdapter.setMediaInfoList(folderMediaInfoList);
                fileAdapter.notifyDataSetChanged();
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.d(TAG, "onCreate............");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ishare_to_others);
        
        // View lookups come first because iniData and setListener dereference the fields iniView
        // sets.
        iniView();
        iniData();
        setListener();
    }

    //从服务端获取好友列表
    protected void getMediaInfoList() {
        // The overlay swallows touches (see setListener) until the handler hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // The query runs off the main thread. Its result travels in message 1003 and is stored in
        // friendsList by the handler.
        Thread myShareThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                Message msg = new Message();
                msg.what=1003;
                msg.obj = CloudServiceSdkInterface.queryShareFriendsList(MyShareActivity.this, 2);
                mHandler.sendMessage(msg); 
            }
        },"SearchThread");
        myShareThread.start();
    }

    
    private void iniView(){
        mProgressBar = (LinearLayout)findViewById(R.id.progress);
        mHiCloudTitle = (TextView)findViewById(R.id.tv_title);
        mFolderGv = (GridView)findViewById(R.id.myFolderAlbumGv);
        mEdit = (Button)findViewById(R.id.icon_edit);
        mBackBtn = (Button)findViewById(R.id.icon_back);
        mSelectAllBtn = (Button)findViewById(R.id.icon_select_all);
        noDate = (TextView)findViewById(R.id.noDate);
        mBottonLayout = (LinearLayout)findViewById(R.id.bottom_layout);        
        mDeleteLayout = (RelativeLayout)findViewById(R.id.deleteLayout);        
        mPushLayout = (RelativeLayout)findViewById(R.id.pushLayout);        
        mDeleteIv = (ImageView)findViewById(R.id.delete);        
        mPushIv = (ImageView)findViewById(R.id.push);
        mediacontentBottomMenuBg = (ImageView)findViewById(R.id.mediacontent_bottom_menu_bg);
    }
    
    /**
     * The query starts before fileAdapter is created. The handler can only process message 1003
     * after onCreate returns on the main thread, so the adapter exists by the time it is used.
     */
    protected void iniData() {
        getMediaInfoList();
        fileAdapter = new FileAlbumAdapter(this);
        fileAdapter.setMediaInfoList(folderMediaInfoList);
        mFolderGv.setAdapter(fileAdapter);
        mFolderGv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // In edit mode, the visibility of the tapped row's checkbox is the selection
                // state. For example, tapping an unchecked item with 2 already chosen makes
                // choosedNum 3 and the title shows 3.
                if(isEdit){
                    if(selectedNameList == null){
                        selectedNameList = new ArrayList<String>();
                    }
                    String selectname = fileAdapter.getFriendsName(position);
                    if(((ViewItemHolder)view.getTag()).mCheckBox.getVisibility() == View.VISIBLE){
                        ((ViewItemHolder)view.getTag()).mCheckBox.setVisibility(View.GONE);
                        choosedNum--;
                        selectedNameList.remove(selectname);
                    }else{
                        ((ViewItemHolder)view.getTag()).mCheckBox.setVisibility(View.VISIBLE);
                        choosedNum++;
                        selectedNameList.add(selectname);
                    }
                    setTitleTextCount(R.string.my_hi_cloud_album_choosed, choosedNum, true);  
                    setBottomIvResource();
                }else{
                    Intent interIt = new Intent();  
                    interIt.setClass(MyShareActivity.this, IShareToOthersActivity.class);  
                    // The account of the tapped position is sent as "FriendName". onActivityResult
                    // ignores the request code and reloads on any RESULT_OK.
                    interIt.putExtra("FriendName", folderMediaInfoList.get(position).getSharedAccount());
                    startActivityForResult(interIt, 1000);
                }
            }});
        // The delete area's listener is attached here rather than in setListener, so the shared
        // click handler also handles it.
        mDeleteLayout.setOnClickListener(mOnClickListener);
    }    


    /**
     * Icons and clickability follow choosedNum: any count above 0 shows the active icons and
     * enables both bottom areas, and 0 disables them.
     */
    protected void setBottomIvResource() {
        if (choosedNum > 0) {
            mDeleteIv.setImageResource(R.drawable.share_del_click);
            mPushIv.setImageResource(R.drawable.imagelist_edit_push_selected);
            setBottomLayouClickable(true);
        } else {
            mDeleteIv.setImageResource(R.drawable.share_del);
            mPushIv.setImageResource(R.drawable.imagelist_edit_push);
            setBottomLayouClickable(false);
        }
    }    

    private void setListener(){
        mBackBtn.setOnClickListener(mOnClickListener);
        mEdit.setOnClickListener(mOnClickListener);
        mSelectAllBtn.setOnClickListener(mOnClickListener);
        // Returning true consumes every touch on the overlay, so the grid beneath cannot be tapped
        // while loading.
        mProgressBar.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    
    /**
     * Shared by the back button and the hardware back key.
     */
    protected void doBack() {
        finish();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The checks are separate ifs, but only one can match because v is a single view.
            if(v == mBackBtn){
                doBack();
            }
            
            if (v == mEdit) {
                isEdit = !isEdit;
                if(isEdit){
                    mBackBtn.setVisibility(View.GONE);
                    mSelectAllBtn.setVisibility(View.VISIBLE);
                    mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                    mEdit.setText(getResources().getString(R.string.cancel));                     
                    // Entering edit mode starts the title at a count of 0.
                    setTitleTextCount(R.string.my_hi_cloud_album_choosed, 0, true);  

                    // In share mode only the delete area shows. Otherwise the push area also
                    // appears, and both start unclickable until something is chosen.
                    if (isInShareActivity) {
                        mDeleteLayout.setBackgroundResource(R.drawable.bottom_delete_selector);        
                        mPushLayout.setVisibility(View.GONE);  
                    } else {
                        mDeleteLayout
                                .setBackgroundResource(R.drawable.imageplayer_bottom_item_left_selector);
                        mPushLayout.setVisibility(View.VISIBLE);
                        setBottomLayouClickable(false);
                    }
                    
                    mBottonLayout.setVisibility(View.VISIBLE);   
                    mediacontentBottomMenuBg.setVisibility(View.VISIBLE);
                } else {
                    
                    // Leaving edit mode first resets the UI and choosedNum to 0, so
                    // setBottomIvResource then disables the bottom areas, and finally empties the
                    // selection list.
                    setCancelState();
                    setBottomIvResource();
                    clearSelectList();
                }
            }
  
            if(v == mSelectAllBtn){
                // The button's current label decides the action: if it reads "deselect all",
                // everything is cleared; otherwise everything is selected.
                if(getResources().getString(R.string.common_deselect_all).equals(mSelectAllBtn.getText().toString())){
                    choosedNum = 0;
                    mSelectAllBtn.setText(getResources().getString(R.string.select_all));
                    isSelectedAll(View.GONE);
                    clearSelectList();
                }else{
                    mSelectAllBtn.setText(getResources().getString(R.string.common_deselect_all));
                    if(null == folderMediaInfoList){
                        choosedNum = 0;
                    }else{
                        // Selecting all sets the count to the list size, so with 5 shares the
                        // title shows 5.
                        setChoosedNum();
                    }
                    isSelectedAll(View.VISIBLE);
                    addAllSelectList();
                }
                setTitleTextCount(R.string.my_hi_cloud_album_choosed, choosedNum, true);
                setBottomIvResource();
            }
                
            
            if(v == mDeleteLayout){
                String delName;
                // Each selected name is deleted with its own service call. A result of 0 is
                // success, 1 is failure with a toast, and any other value does neither.
                for (int i = 0; i < selectedNameList.size(); i++) {
                    
                    delName = selectedNameList.get(i);
                    DebugLog.i(TAG, "del name is：" +delName);
                    
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The activity is registered in GlobalVariables before each delete call;
                    // onStop resets this to null.
                    GlobalVariables.setActivity(MyShareActivity.this);
                    int delResult = CloudServiceSdkInterface.deleteShareMeidaByType(
                            MyShareActivity.this, null, delName, 2
                    );
                    if(delResult == 0){//删除成功      
                        DebugLog.i(TAG, "del my share success..........");
                                                
                        isSelectedAll(View.GONE);
                        // When the last index succeeds, the title is zeroed and the list is
                        // replaced with an empty one. Its size is then 0, so the loop ends.
                        if(i == selectedNameList.size() - 1){
                            setTitleTextCount(R.string.my_hi_cloud_album_choosed, 0, true);
                            selectedNameList = new ArrayList<String>(); 
                        }
                        // Each success leaves edit mode: isEdit is cleared here, because
                        // setCancelState does not touch it.
                        isEdit = false;
                        setCancelState();
                    } else if (1 == delResult) {
                        DebugLog.i(TAG, "del my share failure..........");
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(MyShareActivity.this, 
                                getResources().getString(R.string.delete_failed), 
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        
    };
    protected RelativeLayout mDeleteLayout;
    protected RelativeLayout mPushLayout;

    /**
     * Restores the non-edit header and hides the bottom bar. isEdit and selectedNameList are left
     * for callers to reset.
     */
    protected void setCancelState() {
        
        isSelectedAll(View.GONE);
        
        choosedNum = 0;
        
        mBackBtn.setVisibility(View.VISIBLE);
        mSelectAllBtn.setVisibility(View.GONE);
        
        mEdit.setText(getResources().getString(R.string.edit));
        setTitleTextCount(R.string.my_shares, 0, false);  
        mBottonLayout.setVisibility(View.GONE);
        mediacontentBottomMenuBg.setVisibility(View.GONE);
    }

    protected void clearSelectList() {
        selectedNameList.clear();
    }
    
    /**
     * Rebuilt from scratch so that a repeated "select all" does not add duplicates.
     */
    protected void addAllSelectList() {
        selectedNameList.clear();
        for (FolderInfo folderInfo : folderMediaInfoList) {
            selectedNameList.add(folderInfo.getSharedAccount());
        }
    }    

    
    /**
     * When isShowChoosed is set, stringResource is a format string filled with count. Otherwise
     * stringResource is ignored and the plain "my shares" title is shown.
     */
    protected void setTitleTextCount(int stringResource, int count, boolean isShowChoosed){
        if (isShowChoosed) {
            mHiCloudTitle.setText(String.format(
                    getResources().getString(stringResource), count));
        }else{
            mHiCloudTitle.setText(getResources().getString(R.string.my_shares));
        }
    }
    
    /**
     * Passes the visibility and the grid to the adapter, which applies it to the checkboxes it
     * shows.
     */
    protected void isSelectedAll(int visiable){
        fileAdapter.isSelectAll(visiable, mFolderGv);        
    }
    
    protected void setChoosedNum() {
        // Counts every loaded share, matching the entries addAllSelectList puts in the selection.
        choosedNum = folderMediaInfoList.size();
    }
    /**
     * Both bottom areas are always switched together.
     */
    private void setBottomLayouClickable(boolean isClickable) {
        mDeleteLayout.setClickable(isClickable);
        mPushLayout.setClickable(isClickable);
    }    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "onActivityResult,resultCode is:"+resultCode);
        // Only a RESULT_OK result triggers a fresh query; other results keep the current grid.
        if(resultCode == RESULT_OK){
            getMediaInfoList();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the global activity reference once this screen is no longer visible.
        GlobalVariables.setActivity(null);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "release list");
        // Nulling the list makes any query result still in flight return early in the handler.
        if (folderMediaInfoList != null) {
            folderMediaInfoList.clear();
            folderMediaInfoList=null;
        }
        if (friendsList != null) {
            friendsList.clear();
            friendsList=null;
        }
        if (selectedNameList != null) {
            selectedNameList.clear();
            selectedNameList=null;
        }
    }

    @Override
    public void doActivity() {
        // Called by the broadcast receiver; it reloads the share list in the same way as onCreate.
        getMediaInfoList();
    }
    
    @Override  
    public boolean onKeyUp(int keyCode, KeyEvent event)  
    {  
        // The back key goes through doBack and is consumed; all other keys use the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)  
        {
            doBack();
            return true;  
        }  
        else  
        {
            return super.onKeyUp(keyCode, event);  
        }  
    }  
    
}
