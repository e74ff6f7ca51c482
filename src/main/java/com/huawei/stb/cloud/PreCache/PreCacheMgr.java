/*
 * Singleton that starts and stops pre-caching and reacts to load events. cache(AccountInfo) asks
 * the account's product for its media list. The result arrives in Listener, which broadcasts the
 * account id; when a call listener has been set, it also caches thumbnails and originals through
 * the account's PreCache. CacheAtLogined runs the same steps for a list passed in directly.
 * Resource monitors call onCacheStateEvent, which lowers or restores DownloadMgr's thread limit or
 * starts ROM cleanup.
 */
package com.huawei.stb.cloud.PreCache;

import android.content.Intent;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;
import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.ProductAdapter.IProductListener;
import com.huawei.stb.cloud.ProductAdapter.ProductFactory;
import com.huawei.stb.cloud.Util.ClearUtil;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.List;

public class PreCacheMgr
{


	private static final String TAG = "PreCacheMgr";
	/**
	 * Must be set through setICloudCallListener before media lists arrive. Otherwise Listener and
	 * CacheAtLogined only broadcast and start no caching.
	 */
	private ICloudCallListener mICloudCallListener;
    public PreCacheFactory m_PreCacheFactory;

    private static PreCacheMgr mPreCacheMgr = null;
    
    /**
     * 产品事件监听
     */

    private IProductListener Listener = new IProductListener()
	{  
		/**
		 * 照片获取结果通知
		 * 
		 * @param eventType
		 *            事件类型
		 * @param event
		 *            数据结构
		 */
        @Override 
		public void onEvent(ENUMEVENTTYPE eventType, Object event)
		{
        	 Log.D(TAG,"onEvent"+eventType);
			switch (eventType)
			{
			case EVENTTYPE_PHOTO_LIST:
				if (null == event)
				{// 未获取到照片列表
					Log.D(TAG,"IProductListener onEvent is null ! ");
				}
				else
				{
					Log.D(TAG,"IProductListener onEvent is :"+event);
					// -1 marks an unknown account. An empty list keeps this value, the broadcast
					// still goes out with '-1', and caching is skipped.
					int accountId = -1;
					@SuppressWarnings("unchecked")
					List<MediaInfo> list = (List<MediaInfo>) event;
					
					Log.D(TAG,"IProductListener list is :"+list.size());
					
					// Only the first item's account id is read.
					MediaInfo in = list.isEmpty() ? null : list.get(0);
					if(in!=null)
					{
					   accountId = in.getAccountId();
					   Log.D(TAG,"IProductListener accountId is :"+accountId);
					}
				
				
					
			
					  Intent intent = new Intent("com.huawei.stb.cloud.photo");  
				      intent.putExtra("ACCOUNTID", String.valueOf(accountId));   
				      ContextUtil.getSingleton().getContext().sendBroadcast(intent);      
				      Log.D(TAG,"intent.getAction() :"+intent.getAction());
				      
				      if(accountId!=-1)
					    {
						   // This AccountInfo carries only the id. PreCacheFactory keys on the id,
						   // and PreCache.cache passes this object to the database queries.
						   AccountInfo accountInfo = new AccountInfo();
						   accountInfo.setAccountId(accountId);
	                	   IPreCache m_itPreCache =  PreCacheFactory.getPreCache(accountInfo);
					       Log.D(TAG,"IProductListener accountId!=-1");
	                	   if(getICloudCallListener()!=null)
	                	       m_itPreCache.cache(accountInfo,getICloudCallListener());
					     }
				}
				break;

			default:
				break;
			}
			
		}

		
	};
        
          
    private PreCacheMgr()
    {
    	Log.E(TAG,"PreCacheMgr");
    	
    }
    
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }
    
     
      /**
       * 预缓存接口，下载媒体对象；
       *
       * @param mediaInfoList
       *            媒体对象列表.
       * @param accountInfo
       *            用户信息
       */

    public void cache(List<MediaInfo> mediaInfoList,AccountInfo accountInfo)
    {
    	Log.E(TAG,"cache List<MediaInfo> miList");
    	IPreCache iPrecache = PreCacheFactory.getPreCache(accountInfo);
    	// Passes a null listener on to the PreCache. accountInfo must be non-null because
    	// getPreCache returns null for a null account.
    	iPrecache.cache(mediaInfoList,null);
    	
    }
    
    public void cache(List<MediaInfo> mediaInfoList,AccountInfo accountInfo, ICloudCallListener iCloudCallListener)
    {
    	Log.E(TAG,"cache List<MediaInfo> miList");
    	
  
    	IPreCache iPrecache = PreCacheFactory.getPreCache(accountInfo);
    	Log.E(TAG," 2 cache List<MediaInfo> miList");
    	iPrecache.cache(mediaInfoList,iCloudCallListener);
    	Log.E(TAG," 3 cache List<MediaInfo> miList");
    	
    }
    
    
    /**
     * 根据用户进行预缓存：注册产品监听并获取媒体列表；
     * 
     * @param accountInfo
     */
    public void cache(AccountInfo accountInfo)
    {
        Log.D(TAG,"cache account"+accountInfo.getAccountId());
       // The media list comes back through Listener.onEvent rather than as a return value.
       IProduct m_Product = ProductFactory.getIProduct(accountInfo.getEnuProductType());
       
       // The listener is registered before getMediaList is requested, so the list event can reach
       // it.
       m_Product.setProductListener(Listener, accountInfo.getAccountId());
       
       m_Product.getMediaList(accountInfo, true);

       
    }
    
    /**
     * 根据用户取消预缓存；
     * 
     * @param accountInfo
     */
    public void cancel(AccountInfo accountInfo)
    {
    	Log.E(TAG,"cache AccountInfo");
    	// If the account had no PreCache yet, getPreCache creates one here, and the removals below
    	// drop it again.
    	IPreCache iPreCache = PreCacheFactory.getPreCache(accountInfo);
    	iPreCache.cancel(accountInfo);
    	
    	// Dropping both map entries makes the next request for this account build a fresh PreCache
    	// and policy.
    	PreCacheFactory.getInstance().getPreCacheMap().remove(accountInfo.getAccountId());
    	PreCachePolicyFactory.getInstance().getCachePolicyMap().remove(accountInfo.getAccountId());
    }
    
    public void cancel(List<MediaInfo> mediaInfoList,AccountInfo accountInfo)
    {
    	// accountInfo selects the PreCache and must be non-null.
    	IPreCache iPreCache = PreCacheFactory.getPreCache(accountInfo);
    	iPreCache.cancel(mediaInfoList);
    }
    
    /**
     * 获取PreCacheMgr单例对象
     * 
     * @return PreCacheMgr
     */
    
    public static PreCacheMgr getSingleton()
    {
    	Log.E(TAG,"cache PreCacheMgr getSingleton");
        // Created on the first call and reused afterwards.
        if (null == mPreCacheMgr)
        {
            mPreCacheMgr = new PreCacheMgr();
        }
        
        return mPreCacheMgr;
    }

    // 事件类型：1 CPU，2 网络资源，3 文件存储
    public void onCacheStateEvent(int mBaseCacheIndex,boolean isOverLoad )
    {
    	Log.E(TAG,"isOverload is true");
		// CPU events switch between MIN_THREAD_NUM and MAX_THREAD_NUM. Network events only lower
		// the limit, so only a CPU event with isOverLoad false raises it again. Storage events
		// start ROM cleanup and ignore false.
		switch(mBaseCacheIndex)
		{
           case Constant.CachePolicyEventType.CPUPERFORMANCE:
               Log.E(TAG,"CPUPERFORMANCE == "+ isOverLoad);
               if(isOverLoad)
               {
            	   DownloadMgr.getSingleton().setMaxThreadNum(DownloadMgr.MIN_THREAD_NUM);
               }
               else
               {
            	   DownloadMgr.getSingleton().setMaxThreadNum(DownloadMgr.MAX_THREAD_NUM);
               }
               break;
               
           case Constant.CachePolicyEventType.NETWORKRESOURCEPERFORMANCE:
        	   Log.E(TAG,"NETWORKRESOURCEPERFORMANCE");
        	   if(isOverLoad)
               {
            	   DownloadMgr.getSingleton().setMaxThreadNum(DownloadMgr.MIN_THREAD_NUM);
               }
               break;
           case Constant.CachePolicyEventType.CACHEFILEMGR:
        	   Log.E(TAG,"CACHEFILEMGR");
        	   if(isOverLoad)
               {
            	   // 清理策略调用
            	   ClearUtil.clearRomOnNoStorageSpace(ContextUtil.getSingleton().getContext());
               }
               
	       break;
	       default:
	       break;
	    }
	     
    }

    public ICloudCallListener getICloudCallListener()
    {
        return mICloudCallListener;
    }

    public void setICloudCallListener(ICloudCallListener mICloudCallListener)
    {
        this.mICloudCallListener = mICloudCallListener;
    }


	/**
	 * Runs the same steps as Listener's photo-list case for a list supplied directly. A null list
	 * does nothing; an empty one broadcasts '-1' without caching.
	 */
	public void CacheAtLogined(List<MediaInfo> list)
	{
		
		if(list!=null)
		{
			Log.D(TAG,"IProductListener list is :"+list.size());
			int accountId = -1;
			MediaInfo in = list.isEmpty() ? null : list.get(0);
			if(in!=null)
			{
			   accountId = in.getAccountId();
			   Log.D(TAG,"IProductListener accountId is :"+accountId);
			}
		
		
			
	
			  Intent intent = new Intent("com.huawei.stb.cloud.photo");  
		      intent.putExtra("ACCOUNTID", String.valueOf(accountId));   
		      ContextUtil.getSingleton().getContext().sendBroadcast(intent);      
		      Log.D(TAG,"intent.getAction() :"+intent.getAction());
		      
		      if(accountId!=-1)
			    {
				   AccountInfo accountInfo = new AccountInfo();
				   accountInfo.setAccountId(accountId);
            	   IPreCache m_itPreCache =  PreCacheFactory.getPreCache(accountInfo);
			       Log.D(TAG,"IProductListener accountId!=-1");
            	   if(getICloudCallListener()!=null)
            	       m_itPreCache.cache(accountInfo,getICloudCallListener());
			     }
		}		
		
		
	}
    
    
}
