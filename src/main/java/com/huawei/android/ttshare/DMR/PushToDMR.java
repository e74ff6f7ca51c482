/*
 * Sends a list of selected media items to a DLNA renderer. The constructor stores its arguments,
 * hands the list to MediaPlayerManager as the play list, and then picks a target from
 * DeviceManager's renderer map. With no renderer it shows a toast. With one renderer, or when the
 * renderer pushed to last is still present, it pushes straight away. Otherwise it shows a popup of
 * renderers anchored to the given view and pushes whichever one the user picks.
 */
package com.huawei.android.ttshare.DMR;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * <p>Description   : PushToDMR.java</p>
 */
public class PushToDMR {
    /**
     * TAG,log
     */
    private final static String TAG = "IShare.Cloud.PushToDMR";
    
    private Context mContext = null;
    
    private ArrayList<DLNAListItemInfo> selectedInfoList = null;
    
    /**
     * Parent view for the renderer popup; it is read only when more than one renderer exists and
     * none is remembered.
     */
    private ViewGroup view;
    /**
     * @param context context
     * @param infoList infoList
     * @param ve parent view for the device popup
     */
    public PushToDMR(Context context, ArrayList<DLNAListItemInfo> infoList,ViewGroup ve) {
        mContext = context;
        selectedInfoList = infoList;
        view=ve;
        // The push runs inside the constructor and its boolean result is dropped, so creating the
        // object is the whole action.
        pushMultiMediaToDMR();
    }
    
    private boolean pushMultiMediaToDMR() {
        if (selectedInfoList == null || selectedInfoList.size() == 0) {
            return false;
        }
        
        // get first selected 
        DLNAListItemInfo firstSelectedInfo = selectedInfoList.get(0);
        
        if (firstSelectedInfo == null) {
            return false;
        }
        
        // set play list
        MediaPlayerManager.getInstance().setPlayList(selectedInfoList, 0);
        
        final Map<Integer, Device> dmrDeviceMap = DeviceManager.getInstance().getDeviceDMRMap(); 
        final Device lastDmrDevice = dmrDeviceMap.get(GlobalVariables.getLastPushDMR());
        
        // none dmr
        if (dmrDeviceMap.size() == 0) {
            Toast.makeText(mContext, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // if has one dmr or used last one
        if (dmrDeviceMap.size() == 1 || lastDmrDevice != null) {
            
            final List<Device> dmrDeviceList = new ArrayList<Device>();
            dmrDeviceList.addAll(dmrDeviceMap.values());
            
            if (lastDmrDevice != null) {
                // move the last dmr to head
                dmrDeviceList.remove(lastDmrDevice);
                dmrDeviceList.add(0, lastDmrDevice);
                
            } else {
                Set<Entry<Integer, Device>> entrys = dmrDeviceMap.entrySet();
                for (Entry<Integer, Device> entry : entrys) {
                    dmrDeviceList.add(entry.getValue());
                }
            }

            // send cmd
            MediaPlayerManager.getInstance().pushToDMR(dmrDeviceList.get(0).getDeviceID());
            
            return true;
            
        } else if (dmrDeviceMap.size() > 1) {
            // let the user choose a device
            DebugLog.i(TAG, "device size > 1");
            showDMRPopupWindow();
            
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Reads the renderer map again rather than reusing the caller's, so an empty map ends in the
     * toast instead of an empty popup.
     */
    private void showDMRPopupWindow() {
        
        Map<Integer, Device> dmrDeviceMap = DeviceManager.getInstance().getDeviceDMRMap();
        
        if (dmrDeviceMap != null) {
            
            if (dmrDeviceMap.size() == 0) {
                    Toast.makeText(mContext, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
                    DebugLog.d("WILK", "NO DMR IN LAN,SHOW ERROR TOAST~2");
            } else {
                DebugLog.d("WILK", "HAS DMR IN LAN,SHOW DMR WINDOW~");
                
                final List<Device> dmrDeviceList = new ArrayList<Device>();
                dmrDeviceList.addAll(dmrDeviceMap.values());
                
                final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(mContext, dmrDeviceList);
                dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                    @Override
                    public void onSelected(Device device) {
                        // A null selection leaves the popup open; a real device closes it before
                        // the push command is sent.
                        if (device != null) {
                            dmrListPopup.dismiss();
                            MediaPlayerManager.getInstance().pushToDMR(device.getDeviceID());
                        }
                    }
                });
                dmrListPopup.showAtLocation(view,
 Gravity.BOTTOM, 0, 0);
                 

            }
        }
        
    }
}
