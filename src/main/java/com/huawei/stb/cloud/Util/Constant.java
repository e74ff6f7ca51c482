/*
 * Groups the app's shared constants into nested static classes by topic. These include broadcast
 * action strings, timer intervals and retry counts, Handler message codes, and log, download,
 * priority and database codes. It also holds login channel and error codes, and the
 * content-provider authority with the table names, column names and content URIs built from them.
 * Timer values are written in milliseconds: for example, 10*1000L is 10000 ms and 50L*1000 is
 * 50000 ms. Nothing here holds state except the non-final fields in PushService and
 * HicloudLoginMsg.
 */
package com.huawei.stb.cloud.Util;

import android.net.Uri;

/**
 * Constant is never instantiated here, and every value is reached as Constant.Group.NAME. The
 * static final String and int literals are compile-time constants, so classes that use them inline
 * the value and must be recompiled when one changes.
 */
public class Constant {
	
	// 广播消息常量
	public static class BroadcastMsg {
		/**
		 * 登录应用云空间返回消息
		 */
		public static final String ACTION_LOGIN_SUCCESS = "com.huawei.cloudserive.loginSuccess";
		/**
		 * A receiver can register an IntentFilter for only the outcomes it handles because each
		 * login outcome has its own action. The text must match the action used when broadcasting
		 * exactly, character for character.
		 */
		public static final String ACTION_LOGIN_ERROR = "com.huawei.cloudserive.loginError";
		public static final String ACTION_LOGIN_FAILED = "com.huawei.cloudserive.loginFailed";
		public static final String ACTION_LOGIN_CANCEL = "com.huawei.cloudserive.loginCancel";
		public static final String ACTION_LOGIN_RESULT = "HasLoginResult";
		public static final String ACTION_LOGOUT_RESULT = "HasLogoutResult";
		
		/**
		 * 应用云空间推送消息
		 */
		public static final String ACTION_ON_CLOUD_PHOTO = "com.huawei.stb.cloud.photo";
		public static final String ACTION_ON_CLOUD_NEW_PHOTO = "com.huawei.stb.cloud.newphoto";
		public static final String ACTION_ON_CLOUD_EXCEPT_SHARE = "com.huawei.stb.cloud.except";
		public static final String ACTION_ON_CLOUD_REJECT_SHARE = "com.huawei.stb.cloud.reject";
	}
	
	// 定时器常用常量
	public static class TimerConstant {
		
		/**
		 * 刷新photo_main 照片列表
		 */
		public static final int REFRESH_PHOTO_DB = 1;
		
		//刷新循环时间
		public static final long REFRESH_TIME = 10*1000L;
		//收到分享照片后, 去刷新好友列表间隔时间
		public static final long SHARE_REFRESH_TIME = 10*1000L;
		//好友图廊界面收到分享照片后, 显示分享成功和分享失败界面间隔
		public static final long SHARE_MSG_TIME = 3*1000L;
		
		//登录重新尝试次数
		public static final int SEND_LOGIN_RETRY_TIME = 10;
		//登录请求发送间隔
		public static final long SEND_LOGIN_WAIT_TIME = 100L;
		
		//发送分享消息重新尝试次数
		public static final int SEND_PHOTO_RETRY_TIME = 1000;
		//发送分享消息间隔时间
		public static final long SEND_PHOTO_WAIT_TIME = 50L*1000;
		
	}
	/**
	 * 照片消息常量
	 *
	 */
	public static class HicloudPhotoMsg {
		/**
		 * ANSWER_YES is the text "1", so it is compared with equals against strings, not against
		 * ints.
		 */
		public static final String ANSWER_YES = "1";
		public static final String ACCOUNT = "account";
		//处理意图
		public static final int HANDLE_INTENT = 1;
		/**
		 * The codes 40 to 44 are distinct from each other and from HANDLE_INTENT (1), so one
		 * Handler can switch on all of them without two cases matching the same what value.
		 */
		public static final int INIT_AUTO_UPLOAD_FAIL = 41;
		public static final int INIT_AUTO_UPLOAD = 40;
		public static final int LOGOUT_MESSAGE = 42;
		public static final int SHOW_PROGRESS_DIALOG = 43;
		public static final int DISMISS_PROGRESS_DIALOG = 44;
	}
	
	/**
	 * 请求类型
	 *
	 */
	public static class RequestType {
		public static final int UPLOAD_REQUEST = 1;
		public static final int DELETE_REQUEST = 2;
	}
	
	/**
	 * The numbers rise from 0 to 5, but WARNING (4) sits above ERROR (3). A numeric test such as
	 * level >= ERROR therefore also admits WARNING and FATAL.
	 */
	public static final class LogLevel {
		public static final int INFO = 0;
		public static final int VIEW = 1;
		public static final int DEBUG = 2;
		public static final int ERROR = 3;
		public static final int WARNING = 4;
		public static final int FATAL = 5;
	}
	
	/**
	 * 下载状态
	 *
	 */
	public static class DownLoadState {
		/**
		 * Completion states and cancel or connection reasons share one range from 0 to 5, and each
		 * value is distinct.
		 */
		public static final int SUCCESS = 0;
		public static final int CANCEL = 1;
		public static final int ALL_DOWNLOADED = 2;
		public static final int SINGLE_DOWNLOADED = 3;
		public static final int REASON_CANCEL = 4;
		public static final int REASON_CONNECTION = 5;
	}
	
	/**
	 * 运营商类型
	 *
	 */
	public static class ProductType {
		public static final int HICLOUD_TYPE = 1001; //华为
		public static final int TIANYI_TYPE = 1002; //天翼
		public static final int QQ_TYPE = 1003; //企鹅
	}
	
	/**
	 * 华为云空间服务推送中关于从MP获取缩略图的常量
	 * 
	 *
	 */
	public static class PushService {
		/** 刷新push通道 */
		public static String REFRESH_ACTION = "com.huawei.android.push.intent.REFRESH_PUSH_CHANNEL";
		/** 缩略图宽度 */
		public static int THUMB_WIDTH = 150;
		/** 缩略图高度 */
		public static int THUMB_HEIGHT = 200;
		/** 原始图宽度 */
		public static int REAL_WIDTH = 1280;
		/** 原始图高度 */
		public static int REAL_HEIGHT = 720;
	}
	
	/**
	 * 华为云空间登录服务器返回码
	 * 
	 *
	 */
	public static class HicloudLoginMsg {
		
		public static final String LOGIN_ERROR_CODE = "LOGINERRORCODE";
		/**
		 * 华为CUID(信使服务器)登录类型
		 */
		public static String LOGIN_TYPE_EMAIL = "1"; //邮箱
		/**
		 * Login types are the strings "1" and "2", not ints, so they must be compared as text.
		 */
		public static String LOGIN_TYPE_PHONE = "2"; //手机号
		public static String AHEAD_OF_PHONE = "0086"; //手机号头
		
		/**
		 * 华为CUID(信使服务器)登录channel
		 */
		//普通登录
		public static String ACCOUT_CHANNEL = "1000000";
		//发布应用服务器登录
		public static String GALLERY_CHANNEL = "16000000";
		//同步助手服务器登录
		public static String HI_SYNC_CHANNEL = "1000005";
		
		
		/**
		 * 华为CUID(信使服务器)登录包名
		 */
		//普通登录
		public static String ACCOUNT_APP_ID = "com.huawei.accountagent";
		//发布应用服务器登录
		public static String GALLERY_APP_ID = "com.huawei.gallery";
		//Picasa服务器登陆
		public static String PICASA_APP_ID = "com.huawei.cloud";
		//同步助手服务器登录
		public static String HI_SYNC_APP_ID = "com.huawei.android.ds";
		
		/**
		 * 华为云空间:CUID登录返回信息
		 */
		public static final int ERR_NO_USERNAME = 70002001; //用户不存在
		/**
		 * Both this code and ERR_USER_NOTEXIST are commented as user not found but carry different
		 * values, so a check for a missing user has to test both.
		 */
		public static final int ERR_WRONG_PSWD = 70002003; //密码错误
		public static final int ERR_SSO_FAILED = 70002014; //sso鉴权失败
		public static final int ERR_NETWORK_PROBLEM = 70001005; //登录服务器网络出错
		public static final int ERR_USER_NOTEXIST = 70001201; //用户不存在
	}
	
	/**
	 * 华为云空间服务：云空间设置消息id常量
	 * 
	 *
	 */
	public static final class CloudSDK {
		/**
		 * 华为云空间服务消息广播常量
		 * 
		 *
		 */
		public static final class BroadAction {

			// 接收到新的分享相片
			public static final String ACTION_CLOUD_SHARE_PUSH_NOTIFY = "com.huawei.cloudserive.pushNotify";					
			
			// 分享UI刷新
			public static final String ACTION_CLOUD_SHARE_UI_REFRESH = "com.huawei.cloudserive.uirefresh";								
		}
		
		
		/* 定义云空间接口返回值  */
		/** 云空间接口执行成功 */
		public static final int CLOUD_INTERFACE_SUCCESS = 0;	
		/** 云空间接口执行失败 */ 
		public static final int CLOUD_INTERFACE_FAIED = 1;	
		/** 云空间创建网络文件夹失败 */
		public static final int CLOUD_INTERFACE_CREATE_FOLDER = 2;	
		/** 云空间账号无效  */
		public static final int CLOUD_NOT_VALID_ACCOUNT = 0;		
		
		//图库类型
		public static final int CLOUD_GALLERY_TYPE = 1;
		//分享类型
		public static final int CLOUD_SHARE_TYPE = 2;
		//已接收分享图库类型
		public static final int CLOUD_RECEIVE_TYPE = 3;
		//更多分享图库列表类型
		public static final int CLOUD_NEW_RECEIVE_TYPE = 4;
		
	}
	
	/**
	 * Cloud 数据提供者常量
	 * 
	 *
	 */
	public static class CloudProvider {
		
		/**
		 * Content URIs built from this authority resolve only to a ContentProvider registered
		 * under the same authority string.
		 */
		public static final String AUTHORITY = "com.huawei.stb.cloud.provider";
		public static final String MEDIAURI = "content://" + AUTHORITY + "/";
		
		public static final String ACCOUNTINFO_DB_NAME = "account.db";
		public static final String MEDIA_DB_NAME = "media.db";
		
		/**
		 * 数据表名, Account:包含用户信息和登陆信息
		 * 				Product:包含华为、天翼的软件包简称、软件包Icon、运营商
		 * 				LoginType：包含账号登录类型，如"0"：账号；"1"：邮箱；"2"：电话
		 * 				MediaFolder：某一产品用户下所有影音相册的情况
		 */
		public static class TableName{
			/**
			 * These names are also the last path segment of ACCOUNTURI, PRODUCTURI and
			 * LOGINTYPEURI, so renaming a table changes its URI as well.
			 */
			public static final String ACCOUNT = "Account";
			public static final String PRODUCT = "Product";
			public static final String LOGINTYPE = "LoginType";
		}
		
		/**
		 * 数据表字段名，包含用户信息和登陆信息
		 */
		public static class AccountData {
			//用户名
			public static final String NAME = "NAME";
			//用户登录令牌
			public static final String STR_TOKEN = "STRTOKEN";
			//用户ID
			public static final String ACCOUNT_ID = "ACCOUNTID";
			//用户登录名
			public static final String NICK_NAME = "NICKNAME";
			//用户登录类型
			public static final String LOGIN_TYPE = "LOGINTYPE";
			//加密后的用户登录密码
			public static final String ENCRYPT_PASSWORD = "ENCRYPTPASSWORD";
			//产品名命
			public static final String PRODUCT_NAME = "PRODUCTNAME";
			//用户名头像
			public static final String ACCOUNT_ICON = "ACCOUNTICON";
			//运营商类型
			public static final String PRODUCT_TYPE = "PRODUCTTYPE";
			//产品在线状态（见IsOnline）
			public static final String ONLINE = "ONLINE";
			//产品有否新分享信息
			public static final String HAS_NEW = "HASNEW";
		}
		
		/**
		 * 产品在线的状态
		 */
		public static class IsOnline{
			//离线
			public static final int OFFLINE = 0;
			//在线
			public static final int ONLINE = 1;
		}
		
		public static class ProductData{
			//产品ID号
			public static final String PRODUCT_ID = "PRODUCTID";
			//提供产品服务的包简称
			public static final String PRODUCT_CLASS_NAME = "PRODUCTCLASSNAME";
			//产品Icon
			public static final String PRODUCTICON = "PRODUCTICON";
			//产品描述
			public static final String PRODUCT_DESC = "PRODUCTDESC";
		}
		
		/**
		 * FOLDERSUM is an SQL projection expression, "count (FOLDERNAME) as FOLDERSUM", and sum
		 * holds the alias it produces. A cursor reads that column by the alias, so the text after
		 * "as" and the value of sum must stay identical.
		 */
		public static class MediaData{
			//媒体信息ID号
			public static final String MEDIA_INFO_ID = "MEDIAINFOID";
			//所属相册的Title号
			public static final String FOLDER_NAME = "FOLDERNAME";
			//媒体名
			public static final String MEDIA_NAME = "MEDIANAME";
			//媒体大小
			public static final String MEDIA_SIZE = "MEDIASIZE";
			//媒体描述
			public static final String MEDIA_DESC = "MEDIADESC";
			//媒体创建日期
			public static final String MEDIA_CREATE_DATE = "MEDIACREATEDATE";
			//媒体创建时间
			public static final String MEDIA_CREATE_TIME = "MEDIACREATETIME";
			//媒体修改日期
			public static final String MEDIA_MODIFY_DATE = "MEDIAMODIFYDATE";
			//媒体修改时间
			public static final String MEDIA_MODIFY_TIME = "MEDIAMODIFYTIME";
			//媒体缩略图地址
			public static final String MEDIA_THUMB_URL = "MEDIATHUMBURL";
			//本地缩略图地址
			public static final String MEDIA_THUMBURL_LOCAL = "MEDIATHUMBURLLOCAL";
			//媒体路径地址
			public static final String MEDIA_URL = "MEDIAURL";
			//本地媒体地址
			public static final String MEDIA_URL_LOCAL = "MEDIAURLLOCAL";
			//是否是新 0-否，1-是
			public static final String MEDIA_ISNEW = "MEDIAISNEW";
			//所属账户ID
			public static final String ACCOUNT_ID = "ACCOUNTID";
			//所属好友账户名
			public static final String FRIENDNAME = "FRIENDACCOUNTNAME";
			//按相册统计数量的查询列
			public static final String FOLDERSUM = "count (FOLDERNAME) as FOLDERSUM";
			//相册数量统计列名
			public static final String sum = "FOLDERSUM";
		}
		
		public static final String NO_FRIEND_NAME = "0";
		
		/**
		 * These column names repeat the same strings used in MediaData (ACCOUNTID,
		 * FRIENDACCOUNTNAME) and AccountData (HASNEW), so the same column name appears across
		 * these groups.
		 */
		public static class FolderData{
			public static final String ACCOUNT_ID = "ACCOUNTID";
			public static final String FRIEND_ACCOUNT_NAME = "FRIENDACCOUNTNAME";
			public static final String DISPLAY_NAME = "DISPLAYNAME";
			public static final String MEDIA_COUNT = "MEDIACOUNT";
			public static final String HAS_NEW = "HASNEW";
		}
		
		//排序，0代表升序，1代表降序
		public static class Order{
			/**
			 * ASC and DESC are ints rather than SQL keywords, so they must be mapped to "ASC" or
			 * "DESC" text before being placed in a sort clause.
			 */
			public static final int ASC = 0;
			public static final int DESC = 1;
		}
		/**
		 * These URIs are parsed once, when CloudProvider is first initialised.
		 */
		public static final Uri ACCOUNTURI = Uri.parse(MEDIAURI + TableName.ACCOUNT);
		
		public static final Uri PRODUCTURI = Uri.parse(MEDIAURI + TableName.PRODUCT);
		
		public static final Uri LOGINTYPEURI = Uri.parse(MEDIAURI + TableName.LOGINTYPE);
		
		/**
		 * Unlike the three URIs above, this one is built from a literal segment that has no entry
		 * in TableName.
		 */
		public static final Uri MEDIAFOLDERURI = Uri.parse(MEDIAURI + "MediaFolder");
	}
	
	//优先级
	public static class PRIORITY{
		/**
		 * UNKNOWN is -1, below LOW, so a numeric comparison ranks an unknown priority lowest.
		 */
		public static final int LOW = 0;
		public static final int MIDDIE = 1;
		public static final int HIGHT = 2;
		public static final int UNKNOWN = -1;
	}
	public static class LoginType{
		public static final int MANUAL = 0;//手动登录
		public static final int AUTOMATIC = 1;//自动登录
	}
	/**
	 * 数据库类型
	 */
	public static class DataBases{
		//未知
		public static final int UNKNOWNS_DB = -1;
		/**
		 * Values start at 0, with UNKNOWNS_DB (-1) outside that range.
		 */
		public static final int ACCOUNT_DB = 0;
		public static final int MEDIA_DB = 1;
	}
	
	public static class NetworkAction {
		public static final String NETWORK_STATE_CHANGED_ACTION = "android.net.ethernet.STATE_CHANGE";
		public static final String NETWORK_ETH_STATE_CHANGED_ACTION = "android.net.ethernet.ETH_STATE_CHANGED";
		
	}
	public static class CachePolicyEventType {
		
		/**
		 * CPU事件
		 */
		public static final int CPUPERFORMANCE = 1;

		/**
		 * 网络资源事件
		 */
		public static final int NETWORKRESOURCEPERFORMANCE = 2;
		/**
		 * 缓存管理事件
		 * 
		 */
		public static final int CACHEFILEMGR = 3;

	}
	
	public static final String INTENT_CLOUD_SERVER = "com.huawei.stb.cloud.ICloudService";
	
	
}
