/*
 * Adapts the shared remote-control panel to HomeActivity. A back request while this is the current
 * tab shows the home panel's left view, and destroyApp is overridden with an empty body. The
 * constructor casts the activity it is given, so only a HomeActivity may be passed. The other
 * overrides only call the parent.
 */
package com.huawei.multi_screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.huawei.multi_screen.bean.Constance;
import com.huawei.multi_screen.util.DebugLog;
import com.huawei.remote.client.activity.RemoteClientActivityEvent;

public class RemoteClientTab extends RemoteClientActivityEvent {

    private Handler           mHandler;
    private HomeActivity mActivity;

    public RemoteClientTab(Activity activity) {
        super(activity,true);
        mActivity = (HomeActivity) activity;
    }

    @Override
    public void doBack(){
    	// A back request while another tab is current does nothing.
    	if(mActivity.getCurrentTab() == Constance.REMOTE_CLIENT_TAB){
    		mActivity.getPanelView().showLeftView();
    	}
    }
    
    
    @Override
    public void setOnDragListener(OnDragListener listener){
    	super.setOnDragListener(listener);
    }
    
    
    @Override
    public void onResume() {
        DebugLog.d("RemoteClientTab ", "----- onResume ----");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroyApp() { }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
        super.onActivityResult(requestCode, resultCode, data);
    }
}
