/*
 * Groups fixed values for the photo stream: Android version checks made once at class load, local
 * storage paths and free-space thresholds, codes for folder and photo operations, receiver and
 * sync states, and the names of system properties that hold storage paths. The integer codes come
 * in separate groups whose values overlap, so a number only has meaning alongside the group it
 * came from.
 */
package com.huawei.hicloud.photosharesdk.configure;

import android.os.Build;

public class Config {

	/**
	 * SDK_INT 11 is Android 3.0 and 16 is Android 4.1; both flags stay fixed for the life of the
	 * process.
	 */
	public static final boolean IS_MORE_3VERSION = Build.VERSION.SDK_INT >= 11;
	public static final boolean IS_MORE_4VERSION1 = Build.VERSION.SDK_INT >= 16;
	

	//Operator
	public static final String  MY_PHOTO_STREAM_PATH = "/Photoshare/myphoto";
	public static final String  MY_PHOTO_STREAM_NAME = "MyPhoto";
	
	/**
	 * 1024 * 512 = 524288.
	 */
	public final static long MEMORY_REMAINING_IN_PHONE = 1024 * 512; // 512K存储空间
	public final static long MEMORY_REMAINING_IN_SDCARD = 1024 * 512; // 512K存储空间
	public final static long MIN_CAPACITY_NEW_FOLDER = 2048;
	public static final String PHOTO_LOCAL_ROOT_PATH = "/Photoshare";
	
	public static final int Operator_Add_Folder = 0;
	public static final int Operator_Del_Folder = 1;
	public static final int Operator_Change_Name_Folder = 2;
	public static final int Operator_Change_Receiver_Folder = 3;
	public static final int Operator_foler_change_from_push = 4;

	/**
	 * These match RETURNSUCCESS and RETURNERROR in CommonConstants: 0 means success and 1 means
	 * failure.
	 */
	public static final int Operator_fail = 1;
	public static final int operator_success = 0;

	public static final int Operator_Add_Photo = 0;
	public static final int Operator_Del_Photo = 1;
	public static final int Operator_Download_Photo = 2;
		
	public static final int ReceiverState_INVITE = 0; // 接受者状态-等待应答
	public static final int ReceiverState_CONFIRM = 1; // 接受者状态-接受共享
	public static final int ReceiverState_REJECTION = 2; // 接受者状态-拒绝共享
	public static final int ReceiverState_CANCEL = 3; // 接受者状态-被取消共享

	public static final int Photo_Add_Success = 0; // 添加成功
	public static final int Photo_Add_Dbank = 1; // 往dbank添加
	public static final int Photo_Add_Server = 2; // 往服务器添加

	public static final int Photo_Del_Success = 0; // Dbank系统和服务器删除成功
	public static final int Photo_Del_Dbank = 1; // 往dbank删除
	public static final int Photo_Del_Server = 2; // 往服务器删除
	
	//system property keys
	public static final String KEY_INTERNAL_PATH ="persist.sys.hw_internal_path";
    public static final String KEY_EXTERNAL_PATH ="persist.sys.hw_external_path";
    public static final String KEY_USB_PATH ="persist.sys.hw_usb_path";
}
