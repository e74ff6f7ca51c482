/*
 * Builds data-provider objects whose implementation can be swapped through an Intent extra. Each
 * build method passes its class or interface together with a default instance to
 * getProviderByIntent. That method looks for an extra keyed by the type's fully qualified name,
 * loads the named class, checks that it is a subtype, and instantiates it through its no-argument
 * constructor. If there is no name or any step throws, the default is returned. The default is
 * created on every call, even when an override replaces it.
 */
package com.huawei.android.ttshare.util;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.ttshare.db.LocalDBDataProvider;
import com.huawei.android.ttshare.db.RemoteDBDataProvider;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.player.syncplayer.ISyncWorkerManager;
import com.huawei.android.ttshare.player.syncplayer.SyncWorkerManager;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

/**
 * DataProviderUtil.java
 * 数据提供类的工厂类.
 *  通过Intent参数传递需要使用的接口具体实现类的Class名称进行依赖注入
 */
public class DataProviderUtil
{

	/**
	 * 需要使用到的Intent. 通过它传参数进行依赖注入
	 */
	private Intent intent;
	
	/**
	 * A null intent makes getStringExtra throw a NullPointerException, which the catch in
	 * getProviderByIntent absorbs, so every build method then returns its default.
	 */
	public DataProviderUtil(Intent intent) 
	{ 
		this.intent = intent;
	}
	
	/**
	 * 构建图片加载管理器
	 * @return
	 */
	public ImageDownloadManager buildImageDownloadManager()
	{
		// Unlike the other builders, the default here is the shared ImageDownloadManager singleton
		// rather than a new object.
		return (ImageDownloadManager) getProviderByIntent(ImageDownloadManager.class, ImageDownloadManager.getInstance());
	}
	
	/**
	 * 构建设备信息控制类
	 * @return
	 */
	public DeviceManager buildDeviceManager()
	{
		return (DeviceManager) getProviderByIntent(DeviceManager.class, new DeviceManager());
	}
	
	/**
	 * 构建远程数据库控制接口
	 * @return
	 */
	public RemoteDBDataProvider buildRemoteDBDataProvider()
	{
		return (RemoteDBDataProvider) getProviderByIntent(RemoteDBDataProvider.class, new RemoteDBDataProvider());
	}
	
	/**
	 * 构建本地数据库控制接口
	 * @return
	 */
	public LocalDBDataProvider buildLocalDBDataProvider()
	{
		return (LocalDBDataProvider) getProviderByIntent(LocalDBDataProvider.class, new LocalDBDataProvider());
	}
	
	/**
	 * 构建同步工作管理接口
	 * @return
	 */
	public ISyncWorkerManager buildSyncWorkerManager()
	{
		// The lookup key is ISyncWorkerManager's full name, not SyncWorkerManager's, so an
		// override must be registered under the interface.
		return (ISyncWorkerManager) getProviderByIntent(ISyncWorkerManager.class, new SyncWorkerManager());
	}
	
	/**
	 * 构建共享文件管理接口
	 * @return
	 */
	public IShareFileManager buildShareFileManager()
	{
		return (IShareFileManager) getProviderByIntent(IShareFileManager.class, new ShareFileManagerEx());
	}
	
	/**
	 * 通过Intent中解析到数据接口实现具体类Class名称，获取接口实现实例。如果Class名字不存在，则使用默认的实例
	 * 
	 * @param classType
	 *            其Class名字作为解析的key
	 * @param defaultObj
	 *            默认的缺省初始化的实例
	 * @return 通过Intent解析的实例对象。 默认缺省初始化的实例对象
	 */
	private Object getProviderByIntent(Class<?> classType, Object defaultObj)
	{
		Object provider = defaultObj;
		try
		{
			String className = intent.getStringExtra(classType.getName());
			//如果Intent中不带该接口实现Class信息，则使用默认值
			if(!TextUtils.isEmpty(className))
			{
				// 根据字符串参数创建指定的实现类实例
				Class<?> newoneClass = Class.forName(className, false, DataProviderUtil.class.getClassLoader());
				provider =  newoneClass.asSubclass(classType).newInstance();
			}
		}
		catch (Exception e)
		{
			// 创建失败时使用默认实例
			DebugLog.e(classType.getName(), "The Provider instance was faild to create. The default Provider will be used!");
		}
		return provider;
	}

}
