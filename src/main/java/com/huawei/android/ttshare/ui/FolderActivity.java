/*
 * Shows the media of one cloud folder, named by the folderName intent extra, on the album screen
 * of its parent class. getList fetches the list synchronously, then posts message 10000 to
 * mHandler, which shows either the list or the empty state. The title, back button and type views
 * are set for a single folder.
 */
package com.huawei.android.ttshare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;

public class FolderActivity extends MyHiCloudAlbumActivity {
	/**
	 * 云空间文件夹
	 */
	private final static String TAG = "IShare.Folder";
	
	private String folderName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void getList() {
		Message msg = new Message();
		// The fetch finishes before the message is posted, so the handler sees the filled
		// dateMediaInfoList.
		getMediaInfoList();
		
		msg.what = 10000;
		mHandler.sendMessage(msg);
	}
	@Override
	protected void getMediaInfoList() {
		folderName = getIntent().getStringExtra("folderName");
		dateMediaInfoList = CloudServiceSdkInterface.getMediaList(
				getThis(), 1, folderName, 1, null);
	}
	 /**
	  * Created without a looper argument, so it is bound to the looper of the thread that builds
	  * the activity.
	  */
	 private Handler mHandler = new Handler()
     {

         public void handleMessage(Message msg)
         {
             switch (msg.what)
             {
                 case 10000:                     
                     DebugLog.d(TAG, "GET Folder data success...........");
                     // A null or empty list shows the empty state; any other list shows the media
                     // views.
                     if(dateMediaInfoList == null ||dateMediaInfoList.size() == 0)
                     {
                         DebugLog.d(TAG, "date is null...........");
                         setDateViewState(View.GONE, View.VISIBLE, true);
                     }
                     else
                     {
                         setDateViewState(View.VISIBLE, View.GONE, false);
                     }
                     break;
             }
         };
     };
	@Override
	protected void iniFolderList() {
		
	}
	@Override
	protected void iniData() {
		super.iniData();
		DebugLog.d(TAG, "folder name is:"+folderName);
		setTitleClickable(false,View.GONE);
		mBackBtn.setVisibility(View.VISIBLE);
	}
	@Override
	protected void setTitleTextCount(int Type,int count,boolean bool) {
		// When bool is false the title shows the folder name instead of the parent's type and
		// count.
		if(bool){
		super.setTitleTextCount(Type,count,bool);
		}else{
			mHiCloudTitle.setText(folderName);	
		}
	}
	@Override
    protected void doBack() {
        // RESULT_OK is set only after a delete click, so the caller gets a cancelled result
        // otherwise.
        if (isDelBtnClicked) {
            setResult(Activity.RESULT_OK);
        }
        super.doBack();
    }
	@Override
	protected void setTitleClickable(boolean bool,int visiable) {
		 // The bool argument is ignored: the title is never clickable and the arrow is always
		 // hidden.
		 mTitle.setClickable(false);
	     alowIv.setVisibility(View.GONE);
	     mBackBtn.setVisibility(visiable);
	}
	@Override
	protected void isShowType(boolean bool,boolean visiable) {
		// The second argument is always passed as false, whatever the caller gave.
		super.isShowType(bool,false);
	}
}
