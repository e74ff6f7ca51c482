/*
 * Holds shared constants for the photo-share SDK: numeric command codes for server requests,
 * result and error codes, server operation strings, task status values, paths and timeouts. It
 * also holds a few mutable statics shared across the process. Server addresses are read from JVM
 * system properties once, when the class loads, and fall back to loopback defaults. The static
 * context, bitmap cache and timer are single instances that every reader of this class shares.
 */
package com.huawei.hicloud.photosharesdk.configure;

import android.content.Context;

import java.util.Timer;

public class CommonConstants {
	/**
	 * Stays null until a caller assigns it, so code that reads it before then gets null.
	 */
	public static  Context context=null;
	
	public static final String ReturnCode = "code";
	public static final String FAILLIST = "failList";
	
	public static final int RETURNSUCCESS = 0;
	public static final int RETURNERROR = 1;
	public static final int RETURN_JSONOBJECT = 300;
	public static final int RETURN_BITMAP = 270;
	public static final int UPDATE_FOLDERLIST = 305;
	/**
	 * Derived values: UPLOADING is 305 + 5 = 310 and FINISHUPLOAD is 311.
	 */
	public static final int UPLOADING = UPDATE_FOLDERLIST + 5;
	public static final int FINISHUPLOAD = UPLOADING + 1;
	
	// 请求获取参数的命令字
	public static final int AuthToGetParams = 250; // 获取参数
	/**
	 * Command codes count up from 250, from CheckFileExist at 251 through NotifySharedChange at
	 * 263.
	 */
	public static final int CheckFileExist = AuthToGetParams + 1; // 文件是否存在
	public static final int CreateFriend = AuthToGetParams + 2; // 添加好友
	public static final int CreateShareFolder = AuthToGetParams + 3; // 创建共享相册
	public static final int DeleteShareFolder = AuthToGetParams + 4; // 删除共享相册
	public static final int DownloadFile = AuthToGetParams + 5; // 下载文件
	public static final int DownloadThumb = AuthToGetParams + 6; // 下载缩略图
	public static final int GetFileInfo = AuthToGetParams + 7; // 获取文件信息
	public static final int GetPhotoList = AuthToGetParams + 8; // 获取我的相册文件列表
	public static final int MakeDir = AuthToGetParams + 9; // 新建文件夹
	public static final int ModifySHareFolder = AuthToGetParams + 10; // 编辑共享相册
	public static final int QuerySHareFolder = AuthToGetParams + 11; // 获取共享相册
	public static final int RemoveFiles = AuthToGetParams + 12; // 删除文件或者文件夹
	public static final int NotifySharedChange = AuthToGetParams + 13;

	/**
	 * 264 is the value AuthToGetParams + 14 would give, so the run continues unbroken through
	 * CheckAccount at 266 and ShareResultChange at 269.
	 */
	public static final int DeleteFriend = 264; // 删除好友
	public static final int QueryFriend = AuthToGetParams + 15; // 查询好友
	public static final int CheckAccount = AuthToGetParams + 16; // 校验帐号
	public static final int RegisterPushToken = AuthToGetParams + 17; // 通知服务器上报pushtoken
	public static final int RemovePushToken = AuthToGetParams + 18
	; // 通知服务器移除pushtoken
	public static final int ShareResultChange = AuthToGetParams + 19
	; // 分享结果往服务器通知或推送消息
	/**
	 * 250 + 21 = 271; the value 270 is held by RETURN_BITMAP.
	 */
	public static final int UploadFile = AuthToGetParams + 21
	; // 上传文件
	public static final int CheckDir = 272
	; // 检查目录
		
	/**
	 * From CheckDir at 272 the codes go AddOrDelFriend 273, UnbindPush 274, DelMyReceived 275,
	 * then the two sync-start codes 276 and 277.
	 */
	public static final int AddOrDelFriend = CheckDir+1; // 添加或删除好友
	public static final int UnbindPush = AddOrDelFriend + 1;

	public static final int AuthToGetParamsStartMySync = UnbindPush + 2;
	public static final int AuthToGetParamsStartShareSync = UnbindPush + 3;
	
	public static final int DelMyReceived = UnbindPush + 1 ;
	
	/**
	 * These evaluate to 104 and 107.
	 */
	public static final int ERROR_SESSION = 100 + 4; // 无效的sesssion
	public static final int ERROR_CLIENT_ID = 100 + 7; //无效的clientID
    public static final int ERROR_SERVER = 1001 ;       //服务器无响应
    public final static int  ERROR_REQUEST_PARAM = 1002 ; //请求的参数错误
    
    public static final int LOW_MEMORY = 1014;
    public static final int CHECK_DEFAULT_UPLOAD_DIR = 1028;
    
    public static final int UPLOAD_FILE_LARGE_OF_MAX = 205;  //上传的文件超过规定最大值
    public static final int SPACE_LARGE_OF_MAX = 206;        //存储空间过大
    
    public static final int NO_SDCARD = 1016;
    
    //向服务器请求获取参数URL常量配置
	public static final String CREATESHARE_URL = "nsp.vfs.share.mk";//创建或修改相册语句
	public static final String DELETESHARE_URL = "nsp.vfs.share.rm";//删除相册语句
	public static final String MAKEDIR_URL = "nsp.vfs.mkfile";//新建文件夹语句
	public static final String RENAMEFILE_URL = "nsp.vfs.setattr";//重命名文件夹语句
	public static final String RMFILES_URL = "nsp.vfs.rmfile";//删除文件夹语句
	public static final String UPLOAD_FILE = "nsp.vfs.upauth";//上传鉴权语句
	/**
	 * Holds the same string as FILE_ATTR, so either constant names the same server operation.
	 */
	public static final String GET_FILE_INFO = "nsp.vfs.getattr";//获取文件属性语句
	public static final String FILE_ATTR = "nsp.vfs.getattr";//获取文件属性语句


	public static final String GET_BITMAP_RESIZE = "nsp.vfs.fpe.image.resize";
	public static final String CREATE_CLIENT = "nsp.auth.createClient";
	
	//网络状态
	public static String NSP_STATUS = "NSP_STATUS";
	public static final int NETWORK_ERROR = 505;
	public static final int NETWORK_TIMEOUT_ERROR =520;
	public static final int NETWORK_BUSY = 503;
	
	//up & down
	public static final int maxUploadCount = 3;
	public static final int maxDownloadCount = 2;
	
    //up & dow load task status
	public static final int DOWN_CANCEL = 0;
	public static final int DOWN_PROCESSING = 1;
	public static final int DOWN_SUCCESS = 2;
	public static final int DOWN_WAIT = 3;
	public static final int DOWN_PAUSE = 4;
	public static final int DOWN_FAIL = 5;
	public static final int DOWN_INIT = 6;
	
	/**
	 * Download states use 0 to 6 and upload states use 7 to 13, so the two ranges never overlap
	 * and a status value also tells which direction a task runs.
	 */
	public static final int UPLOAD_CANCEL = 7;
	public static final int UPLOAD_PROCESSING = 8;
	public static final int UPLOAD_SUCCESS = 9;
	public static final int UPLOAD_WAIT = 10;
	public static final int UPLOAD_PAUSE = 11;
	public static final int UPLOAD_FAIL = 12;
	public static final int UPLOAD_INIT = 13;
   
    
	/**
	 * Read once at class load from the photoshare.storage.url system property, with a loopback
	 * default; because it is not final, it can be reassigned at run time.
	 */
	public static String NSP_URL = System.getProperty("photoshare.storage.url", "http://127.0.0.1:28081/rest.php");
	// 下载超时设置
	public static final int MAX_CONNECTION_TIMEOUT = 30 * 1000;
	/**
	 * The connection limit above works out to 30000 and this one to 100000.
	 */
	public static final int MAX_SO_TIMEOUT = 100 * 1000;
	public static final String UPLOAD_DEFAULT_PATH = "/Photoshare/";
	public static final String MYPHOTO_PATH = "/Photoshare/myphoto/";
	//服务器地址
	public static String ZPLServer = System.getProperty("photoshare.share.url", "http://127.0.0.1:28080/JPJX/ClientServlet");
	/**
	 * One cache instance is built at class load and shared by all code that reads this field.
	 */
	public static BitmapUrlCache mBitmapUrlCache = new BitmapUrlCache();
	/**
	 * 102400 is 100 * 1024.
	 */
	public static final int uploadFileMaxSize = 102400;
	
	// the PUSH service action of unbind api
	public static final String UNBIND_PUSH = "com.dbank.push.unbind";
	// define the timer scheduler
	public static final Timer  timer = new Timer();
}
