/*
 * Manages the app's DLNA lifecycle through static methods: Wi-Fi and locale broadcast receivers,
 * the native stack behind DlnaUniswitch, the audio player service, and file observers on storage
 * roots. The booted flag in GlobalVariables gates the work. startDLNAService sets it only after
 * the Wi-Fi check passes, and stopDLNAService clears it before it destroys the stack, clears
 * devices and notifies listeners. destroyAllService chains observer shutdown, player and stack
 * teardown, then sets the exit flag and cancels notifications. The remaining methods load share
 * and favorite paths from XML into their managers and ask the media scanner to index files.
 */
package com.huawei.android.ttshare.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.util.favorite.IMyFavoriteManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;
import com.huawei.android.ttshare.util.favorite.MyFavoriteXMLManager;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.LocalFileObserver;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.android.ttshare.util.share.ShareXMLManager;
import com.huawei.android.ttshare.wifi.WifiStateChangeReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class DLNAServiceManager
{
	private static final String TAG = "IShare.DLNA";
	
	/**
	 * Each register call creates a new receiver and overwrites its field, so the matching
	 * unregister call removes only the receiver stored by the most recent register.
	 */
	private static BroadcastReceiver mWifiStateReceiver;
	private static BroadcastReceiver mLocaleStateReceiver;
	
	/**
	 * Cached lazily. An empty value counts as unset, so a lookup that failed and stored "" is
	 * tried again on the next call.
	 */
	private static String mVersionName;
	
	/**
	 * Both observer worker threads synchronize on this list object itself, so filling, starting,
	 * stopping and clearing never interleave.
	 */
	private static List<LocalFileObserver> mlocalFileObserverList;
	/**
	 * Captured once, when the class is initialised, from the application context.
	 */
	private static Context mContext = DlnaApplication.getDlnaApplicationContext();
	
	static
	{	
		mlocalFileObserverList = new ArrayList<LocalFileObserver>();
	}
	
	public static String getVersionName()
	{
		// A null versionName from the package info also passes isEmpty, so that case too is looked
		// up again on the next call.
		if(TextUtils.isEmpty(mVersionName))
		{
			// 获取packagemanager的实例   
			PackageManager packageManager = mContext.getPackageManager();   
			// 根据当前应用的包名获取包信息   
			PackageInfo packInfo;
			try
			{
				packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
				mVersionName = packInfo.versionName;
			}
			catch (PackageManager.NameNotFoundException e)
			{
				mVersionName = "";
				DebugLog.w(TAG, "", e);
			}   
		}
		
		return mVersionName;
	}
	
	/**
	 * 注册接收器 , 用来接收 wifi状态变化
	 */
	public static void registerForWifiState()
	{
		mWifiStateReceiver = new WifiStateChangeReceiver();
		
		IntentFilter filter = new IntentFilter();  
		filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);  
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); 
		DlnaApplication.getDlnaApplicationContext().registerReceiver(mWifiStateReceiver, filter);
	}
	
	public static void unregisterForWifiState()
	{
		DlnaApplication.getDlnaApplicationContext().unregisterReceiver(mWifiStateReceiver);
	}
	
	/**
	 * 注册接收器 , 用来接收语言改变
	 */
	public static void registerForLocaleState()
	{
		mLocaleStateReceiver = new LocaleStateChangeReceiver();
		
		IntentFilter filter = new IntentFilter();  
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);  //语言改变
		mContext.registerReceiver(mLocaleStateReceiver, filter);
	}
	
	public static void unregisterForLocaleState()
	{
		mContext.unregisterReceiver(mLocaleStateReceiver);
	}
	
	/**
	 * Acts only while the booted flag is set. The flag is cleared first, so a second call returns
	 * without touching the stack again.
	 */
	public static void stopDLNAService()
	{
		if (GlobalVariables.getDlnaServiceBooted())
		{
			GlobalVariables.setDlnaServiceBooted(false);
			DebugLog.d(TAG, "DlnaApiStackDestroy START");
			try
            {
	            // Pauses 100 ms between clearing the flag and destroying the stack. An interrupt
	            // is only logged, and destruction still proceeds.
	            Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
	            DebugLog.w(TAG, "", e);
            } 
			
			DlnaUniswitch.getInstance().DlnaApiStackDestroy();
			DebugLog.d(TAG, "DlnaApiStackDestroy OK");
			
			// 清除所有设备
			DeviceManager.getInstance().clearAllDevice();
			
			//通知监听者服务已停止
			ListenerManager.getInstance().notifyDLNAServiceStopped();
		}
	}
	
	/**
	 * 销毁MediaPlayerManager接口
	 */
	public static void destroyPlayerManager()
	{
			// MediaPlayerManager.destroyInstance runs on a separate named thread, and this method
			// returns at once, so callers cannot rely on the player being gone when it returns.
			Thread destroyPlayerManagerThread = new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						MediaPlayerManager.destroyInstance();
					}
					
				});
			destroyPlayerManagerThread.setName("destroyPlayerManagerThread");
			destroyPlayerManagerThread.start();
	}
	
	/**
	 *  启动播放接口
	 */
	public static void startPlayerService()
	{
		mContext.startService(new Intent(DlnaApplication.getDlnaApplicationContext(), AudioPlayerService.class));
	}
	/**
	 * 关闭播放接口
	 */
	public static void stopPlayerService()
	{
		mContext.stopService(new Intent(DlnaApplication.getDlnaApplicationContext(),
				AudioPlayerService.class));
	}
	
	/**
	 *  销毁DLNA服务接口
	 */
	public static void destroyDLNAService()
	{
		// Unlike stopDLNAService, this clears the flag and destroys the stack without checking
		// whether it was booted, and it neither clears devices nor notifies listeners. Player
		// destruction runs asynchronously and may still be in progress when the stack is
		// destroyed.
		GlobalVariables.setDlnaServiceBooted(false);
		
		//销毁播放器
		destroyPlayerManager();		
		
		//销毁播放服务
		stopPlayerService();
		
		//销毁DLNA协议栈
		DlnaUniswitch.getInstance().DlnaApiStackDestroy();
	}
	
	/**
	 *  停止文件观察线程
	 */
	public static void stopFileObserver()
	{
		// Observers are stopped on a background thread and then removed from the list.
		// startFileObserver appends new ones to the same list.
		Thread stopFileObserverThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				synchronized (mlocalFileObserverList)
				{
				// 判断文件观察者列表不为空
				if (!mlocalFileObserverList.isEmpty())
				{
					for (LocalFileObserver localFileObserver : mlocalFileObserverList)
					{
						localFileObserver.stopWatching();
					}
					mlocalFileObserverList.clear();
				}
				}
			}

		});
		stopFileObserverThread.setName("stopFileObserverThread");
		stopFileObserverThread.start();
	}
	
	/**
	 * 销毁所有服务并且取消所有通知
	 */
	public static void destroyAllService()
	{
		// Observer shutdown is only started here on its own thread. The DLNA teardown, the exit
		// flag and the notification cancel follow in this order on the calling thread.
		DLNAServiceManager.stopFileObserver();

		DLNAServiceManager.destroyDLNAService();
		
		// 设置全局标志位
		GlobalVariables.setAPP_EXIT_FLAG(true);
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
	
	/**
	 *  启动文件观察线程
	 */
	public static void startFileObserver()
	{
		// The internal SD path is always watched. When Util.isHWMobile returns true, at most one
		// extra root is added: the first candidate that exists among /HWUserData, /mnt/ext_sdcard,
		// /mnt/sdcard2 and /mnt/external. /HWUserData is added only if MemoryManager.isHasCard is
		// true, and the other three only if they are readable and writable.
		Thread startFileObserverThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				synchronized (mlocalFileObserverList)
				{
				// Each call appends to any observers already in the list, and the loop below calls
				// startWatching on every entry, including ones added by earlier calls.
				mlocalFileObserverList.add(new LocalFileObserver(
						MemoryManager.SDCard_PATH));
				if (Util.isHWMobile())
				{
					// 第一步:判断是否存在HWUserData分区
					File file_HWUserData = new File(
							"/HWUserData");
					if (file_HWUserData.exists())
					{
						// HWUserData分区上TF卡
							if (MemoryManager.isHasCard())
							{
								mlocalFileObserverList
										.add(new LocalFileObserver(
												"/HWUserData"));
							}
						}
						else
						{

						// 第二步 不存在HWUserData分区, 判断外置SD卡
						File file_sdcard = new File(
								"/mnt/ext_sdcard");
						// A candidate that exists but fails its check ends the search. For
						// example, if /mnt/ext_sdcard exists but is read-only, /mnt/sdcard2 and
						// /mnt/external are never examined.
						if (file_sdcard.exists())
						{
							// 外置SD卡已经存在. 且应该可读可写
							if (file_sdcard.canRead() && file_sdcard.canWrite())
							{
								mlocalFileObserverList
										.add(new LocalFileObserver(
												"/mnt/ext_sdcard"));
							}
						}
						else
						{
							// EXT_SDCARD 卡不存在.判断sdcard 2
							File file_sdcard2 = new File(
									"/mnt/sdcard2");
							if (file_sdcard2.exists())
							{
								if (file_sdcard2.canRead()
										&& file_sdcard2.canWrite())
								{
									mlocalFileObserverList
											.add(new LocalFileObserver(
													"/mnt/sdcard2"));
								}
							}
							else
							{
								// SDCARD2 卡不存在, 判断EXTERNAL卡
								File file_pad_sdcard = new File(
										"/mnt/external");
								if (file_pad_sdcard.exists())
								{
									if (file_pad_sdcard.canRead()
											&& file_pad_sdcard.canWrite())
									{
										mlocalFileObserverList
												.add(new LocalFileObserver(
														"/mnt/external"));
									}
								}
							}
						}
					}
				}
				// The list is filled and iterated on worker threads while holding its lock. A
				// ConcurrentModificationException is only logged, and observers after that point
				// stay unstarted.
				try
				{
					if (!mlocalFileObserverList.isEmpty())
					{
						for (LocalFileObserver localFileObserver : mlocalFileObserverList)
						{
							// 遍历启动文件观察者
							localFileObserver.startWatching();
						}
					}
				} catch (ConcurrentModificationException e)
				{
					DebugLog.e(TAG, e.toString());
				}
				}

			}
		});
		startFileObserverThread.setName("startFileObserverThread");
		startFileObserverThread.start();
	}
	
	/**
	 * 开启DLNA服务
	 * @param startDMR
	 *     true ： 开启DLNA服务并读取共享文件列表
	 *     false： 不做处理
	 * @return 返回DLNA Stack初始化的结果
	 */
	public static int startDLNAService(boolean startDMR)
	{
		// Stays -1 when the service is already booted, when startDMR is false, or when the Wi-Fi
		// check fails. Otherwise it carries the result of DlnaApiStackInit.
		int ret = -1;
		if(GlobalVariables.getDlnaServiceBooted())
		{
			DebugLog.d(TAG, "GlobalVariables.getDlnaServiceBooted() == true");
		}
		// Step 1：开启DLNA相关服务
		else if(startDMR)
		{
			if (Util.checkWifiState())
			{
				// The flag is set before the stack is initialised. The init result is not examined
				// here; it is only returned.
				GlobalVariables.setDlnaServiceBooted(true);

				// Step
				// 1.1：设置设备名称
				DlnaUniswitch.getInstance().DlnaApiSetDeviceName(Util.getDeviceName("DMS"));
				DlnaUniswitch.getInstance().DlnaApiSetProductType(1); // 设置产品类型

				// Step 1.2：初始化协议栈并设置Log输出等级
				DebugLog.d(TAG, "DlnaApiStackInit");
				ret = DlnaUniswitch.getInstance().DlnaApiStackInit(7); // 初始化
				DlnaUniswitch.getInstance().DlnaApiSetLogLevel(0);

				// Step 1.3：通知业务层，服务已开启
				ListenerManager.getInstance().notifyDLNAServiceStarted();

				// Step 1.4：同步DMS开关
				SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(DlnaApplication.getDlnaApplicationContext());
				
				// While the dialog flag is set, sharing is switched off. Otherwise the
				// share_on_off preference decides, and it defaults to true when it was never
				// saved.
				if(GlobalVariables.getDialogOpenFlag())
				{
					DlnaUniswitch.getInstance().DlnaApiDmsEnableShare(false);
				}
				else
				{
					DlnaUniswitch.getInstance().DlnaApiDmsEnableShare(mSharedPreferences.getBoolean("share_on_off", true));
				}
			}
			
			//文件共享列表
			readShareFileFromXML();
		}

		return ret;
	}

	/**
	 *  读取共享文件并调用UniSwitch接口进行共享设置
	 */
	public static void readShareFileFromXML()
	{
		// A null path list does nothing. Otherwise every path is added inside one transaction and
		// the share list is refreshed afterwards. The cast below relies on the manager being the
		// ShareFileManagerEx built on the next line.
		ShareXMLManager mXMLManager = ShareXMLManager.getInstance();
		IShareFileManager mShareFileManager = new ShareFileManagerEx();

		List<String> paths = mXMLManager.readXML(ShareXMLManager.SHAREFILE_XML_NAME);
		if(paths != null)
		{
			((ShareFileManagerEx)mShareFileManager).setIsFromDLNAService(true);
			mShareFileManager.startTransaction();
			
			for (String path : paths)
			{
				mShareFileManager.addPath(path);
			}
			mShareFileManager.endTransaction();
			
			mShareFileManager.refreshShareList();
	    }
	}
	
	/**
	 *  读取我的收藏内容
	 */
	public static void readFavoriteFileFromXML()
	{
		// Follows the same null check and transaction pattern as readShareFileFromXML, with no
		// refresh step after endTransaction.
		MyFavoriteXMLManager mXMLManager = MyFavoriteXMLManager.getInstance();
		IMyFavoriteManager myFavoriteManager = new MyFavoriteManager();

		List<String> paths = mXMLManager.readXML(MyFavoriteXMLManager.FAVORITE_XML_NAME);
		if(paths != null)
		{
			myFavoriteManager.startTransaction();
			
			for (String path : paths)
			{
				myFavoriteManager.addPath(path);
			}
			myFavoriteManager.endTransaction();
	    }
	}
	
	/**
	 * A null file returns at once. Anything for which isFile is false, whether a directory or a
	 * missing path, goes to updateMediaStoreForDir.
	 */
	public static void updateMdeidaStoreForFile(File file)
	{
		if(null == file)
		{
			return;
		}
		if(file.isFile())
		{
			//文件在已知存储路径下时, 直接通知mediaScanerService扫描该文件
			if(file.getAbsolutePath().startsWith("/mnt/sdcard/") || file.getAbsolutePath().startsWith("/storage/sdcard1/")  || file.getAbsolutePath().startsWith("/mnt/sdcard2/") || file.getAbsolutePath().startsWith("/storage/sdcard0/") || file.getAbsolutePath().startsWith("/mnt/usb/"))
			{

				DebugLog.i("WILK", "file.path==" + file.getAbsolutePath());
				DlnaApplication.getDlnaApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
						  Uri.fromFile(file)));
			}
			else
			{
				File parent = file.getParentFile();     
				DlnaApplication.getDlnaApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,     
		            Uri.parse("file://" + parent.getAbsolutePath())));
			}
		}
		else
		{
			updateMediaStoreForDir(file);
		}
	}
	
	/**
	 * Walks the tree depth-first. It returns on a null or unreadable directory, recurses into each
	 * entry that FileUtil reports as STYLE_DIR, and sends one scan-file broadcast for every other
	 * entry.
	 */
	public static void updateMediaStoreForDir(File dir)
	{
		if(null == dir)
		{
			return;
		}
		if(dir == null || !dir.canRead())
		{
			return;
		}
		ArrayList<File> fileList = FileUtil.getSubFiles(dir);
		for(File file : fileList)
		{
			// 0 表示文件夹
			if(FileUtil.getFileStyle(file) == FileUtil.STYLE_DIR)
			{
				updateMediaStoreForDir(file);
			}
			else
			{
				DlnaApplication.getDlnaApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
						  Uri.fromFile(file)));
			}
		}
		
	}
	
	public static void mediaStoreAllScan()
	{
		//更新整个sd卡
        DlnaApplication.getDlnaApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,     
        		Uri.parse("file://" + Environment.getExternalStorageDirectory())));  
	}
}
