/*
 * Static helpers for launching the camera and clearing a notification. loadingCamera filters the
 * discovered renderer devices down to PCs. Depending on how many there are, it shows a toast,
 * starts the camera at once, or lets the user pick a PC from a popup, storing the chosen UDN in
 * GlobalVariables before launch. startCamera creates an empty timestamped file in the camera
 * folder and records its path in currentPhoPath. It then asks the system camera to write there,
 * with the result returning under the camera request code.
 */
package com.huawei.multi_screen.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.bean.Constance;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util {
    /**
     * Built once at class load from the external storage root.
     */
    public static final String PHO_DIR = Environment
            .getExternalStorageDirectory() + "/DCIM/Camera";

    // 拍照时照片存放的绝对路径
    public static String currentPhoPath = null;

    /**
     * 加载电脑上的相机
     * 
     * @param rootView
     */
    public static void loadingCamera(View rootView, final Context mContext) {
        List<Device> allDeviceList = new ArrayList<Device>();
        final List<Device> pcDMRDeviceList = new ArrayList<Device>();
        allDeviceList
                .addAll(DeviceManager.getInstance().getDeviceDMRMap().values());
        for (Device tmpDevice : allDeviceList) {
            if (tmpDevice.getDeviceDlnaType().equals(Device.DeviceDLNAType.PC)) {
                pcDMRDeviceList.add(tmpDevice);
            }
        }

        if (pcDMRDeviceList.size() == 0) {
        	Toast.makeText(mContext, mContext.getResources().getString(R.string.common_no_pc_renderer_exist), Toast.LENGTH_SHORT).show();
        } else if (pcDMRDeviceList.size() == 1) {
            Intent intent = new Intent(
                    MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            GlobalVariables.setSelectPcDMRUDN(pcDMRDeviceList.get(0).getUDN());
            mContext.startActivity(intent);
        } else if (pcDMRDeviceList.size() > 1) {
            final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(
                    mContext, pcDMRDeviceList);
            dmrListPopup
                    .setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                        // Runs when a device is picked: the popup closes, the thread waits 1000
                        // ms, then the chosen UDN is stored and the camera starts.
                        @Override
                        public void onSelected(final Device dmrDevice) {
                            dmrListPopup.dismiss();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(
                                    MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                            GlobalVariables.setSelectPcDMRUDN(dmrDevice
                                    .getUDN());
                            mContext.startActivity(intent);
                        }
                    });
            // The popup is centered over rootView, which must already be attached to a window.
            dmrListPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 启动相机
     */
    public static void startCameraWithPush(Context mContext) {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // Unlike loadingCamera, no PC UDN is set here; only a global marker string is recorded.
        GlobalVariables.setCameraFromMediaContent("camera_from_video");
        mContext.startActivity(intent);
    }

    /**
     * 调用系统拍照接口
     */
    public static void startCamera(Activity activity) {
    	// Without mounted external storage, no file is created and only a toast is shown.
    	if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
	        File phototFile = new File(PHO_DIR, getPhotoFileName());
	        // Stored in the static field before launch; each call overwrites it, so only the
	        // latest capture path is kept.
	        currentPhoPath = phototFile.getAbsolutePath();
	        try {
	            // The empty file is created up front; if creation throws, the intent is never
	            // sent.
	            phototFile.createNewFile();
	
	            Intent startCameraIntent = new Intent(
	                    MediaStore.ACTION_IMAGE_CAPTURE);
	            startCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                    Uri.fromFile(phototFile));
	
	            activity.startActivityForResult(startCameraIntent,
	                    Constance.REQUSETCODE_FOR_CAMERA);
	
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
    	} else {
    		Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
    	}
    }

    /**
     * 根据系统当前时间来生成照相时的图片文件名
     */
    @SuppressLint("SimpleDateFormat")
    private static String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, so names read IMG_ followed by the date and 24-hour time to
        // the second, plus .jpg; two shots in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

        return dateFormat.format(date) + ".jpg";
    }
    
    public static void cancelNotification(Context mContext) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Activity.NOTIFICATION_SERVICE);  
        // Cancels only this app's notification with id NOTIFACTION_AUDIO_ID.
        nm.cancel(Constance.NOTIFACTION_AUDIO_ID);  
    }
}
