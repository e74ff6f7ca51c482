package com.huawei.stb.cloud.PreCache;

/**
 * 预缓存策略。
 *
 */
public interface IPreCachePolicy
{
	
    /**
    * 是否可以开始预缓存。
    * @return
    */
    
    public boolean  canPreCache();
    
    /**
     * 预缓存失败时触发
     */
     
     public void onWriteFailed();
}
