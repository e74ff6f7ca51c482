/*
 * Holds the resource monitors and the cache file manager for an account's pre-cache policy through
 * setters and getters. canPreCache returns false whatever that state is, and onWriteFailed has an
 * empty body.
 */
package com.huawei.stb.cloud.PreCache;

import android.util.Log;

import java.util.List;

/**
 * 预缓存策略。
 *
 */
public class PreCachePolicy implements IPreCachePolicy
{
    private static final String TAG = "PreCachePolicy";
    private List<IResourcePerformance> mIResourcePerformanceList = null;
    private ICaheFileMgr mICaheFileMgr;

    /**
     * 是否可以开始预缓存；当前总是返回false；
     * 
     * @return
     */
    @Override
    public boolean canPreCache()
    {
        Log.d(TAG, "");
        return false;
    }

    public void setIResourcePerformanceList(
            List<IResourcePerformance> mIResourcePerformanceList)
    {
        this.mIResourcePerformanceList = mIResourcePerformanceList;
    }

    public List<IResourcePerformance> getIResourcePerformanceList()
    {
        return mIResourcePerformanceList;
    }


    public void setICaheFileMgr(ICaheFileMgr mICaheFileMgr)
    {
        this.mICaheFileMgr = mICaheFileMgr;
    }

    public ICaheFileMgr getICaheFileMgr()
    {
        return mICaheFileMgr;
    }

    /**
     * 预缓存失败时触发
     */   
    @Override
    public void onWriteFailed()
    {
        
    }

}
