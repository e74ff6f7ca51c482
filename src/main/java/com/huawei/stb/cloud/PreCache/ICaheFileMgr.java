package com.huawei.stb.cloud.PreCache;

/**
 * 缓存文件管理器接口，负责检测文件存储空间的占用情况，当达到临界值时向预缓存管理器发送事件；
 *
 */

public interface ICaheFileMgr extends IResourcePerformance
{
    /**
     * 空间分配异常
     */
   
	
	 public void onWriteFailed();
	 
	
	    /**
	     * Cache size limit in M against which isOverLoad() measures used space.
	     */
	    public void setTotalSpace(int space);
	    
		/**
		 * Is the cache space overloaded
		 * 
		 * @return
		 */
		public boolean isOverLoad();
    
  
	
}
