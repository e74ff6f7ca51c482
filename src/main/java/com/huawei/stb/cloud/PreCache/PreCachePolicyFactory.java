/*
 * Singleton that hands out one PreCachePolicy per account id and starts or stops a fixed set of
 * resource monitors. The constructor fills a list with the CPU, network and cache-file singletons.
 * getIpreCache gives each newly created policy that list and stores the policy in a map keyed by
 * account id, so later calls for the same id return the stored object. startCachePolicy and
 * stopCachePolicy walk the same list and toggle each monitor's flag, and start also runs each
 * monitor as a Runnable on a new thread.
 */
package com.huawei.stb.cloud.PreCache;

import android.util.Log;

import com.huawei.stb.cloud.Account.AccountInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreCachePolicyFactory {
	private static final String TAG = "PreCachePolicyFactory";

    /**
     * Assigned only by getInstance, on its first call.
     */
    private static PreCachePolicyFactory mPreCachePolicyFactory;
    private HashMap<Integer, PreCachePolicy> mCachePolicyMap = new HashMap<Integer, PreCachePolicy>();
    private List<IResourcePerformance> mIResourcePerformanceList = new ArrayList<IResourcePerformance>();
    /**
     * Public, and reassigned by every getIpreCache call with a non-null account, so it holds the
     * policy most recently returned.
     */
    public PreCachePolicy mPreCachePolicy;

    private  PreCachePolicyFactory() {
    	Log.e(TAG,"PreCachePolicyFactory");
    	 // 构造函数
		 // cpu
		 mIResourcePerformanceList.add(CPUPerformance.getInstance());
		//网络
		 mIResourcePerformanceList.add(NetWorkResourcePerformance.getInstance());
		 //磁盘空间
		 mIResourcePerformanceList.add(CacheFileMgr.getInstance());
    }
    

    public HashMap<Integer, PreCachePolicy> getCachePolicyMap() {
        return mCachePolicyMap;
    }

    /**
    *
    * Function: 根据账号返回对应的CachePolicy.
    *
    * @param accountInfo 用于查找CachePolicy的账号信息
    * @return 根据accountInfo的id返回的CachePolicy，accountInfo为null时返回null
    */
    public  IPreCachePolicy getIpreCache(AccountInfo accountInfo){
    	Log.e(TAG,"PreCachePolicyFactory getIpreCache");
        // A null account returns null before the map or mPreCachePolicy is touched.
        if (accountInfo == null) {
            return null;
        }
        int accountId = accountInfo.getAccountId();
        // Keys come from getAccountId(), so two AccountInfo objects with the same id get the same
        // policy.
        mPreCachePolicy = mCachePolicyMap.get(accountId);
        if (mPreCachePolicy == null) {
            mPreCachePolicy = new PreCachePolicy();
            mPreCachePolicy.setIResourcePerformanceList(mIResourcePerformanceList);
            mCachePolicyMap.put(accountId, mPreCachePolicy);
        }
    	return mPreCachePolicy;
    }

    public void finalize() throws Throwable{
    	super.finalize();
    }

    public static PreCachePolicyFactory getInstance(){
        Log.e(TAG,"PreCachePolicyFactory getInstance");
    	if(mPreCachePolicyFactory==null){
            mPreCachePolicyFactory = new PreCachePolicyFactory();
    	}
    	return mPreCachePolicyFactory;
    }
    
    public void stopCachePolicy(){
    	Log.e(TAG,"PreCachePolicyFactory stopCachePolicy");
    	int count = mIResourcePerformanceList.size();
    	for(int i=0;i<count;i++){
    		IResourcePerformance ie = mIResourcePerformanceList.get(i);
    		// Sets the flag to false, the value startCachePolicy requires before it launches a
    		// thread, so a later start launches every monitor again.
    		ie.setbStop(false);
    	}
    }
    /**
    * 
    * Function: 启动缓存：启动策略，启动cache线程.
    */
    public void startCachePolicy() {
    	Log.e(TAG,"PreCachePolicyFactory startCachePolicy");
    	int count = mIResourcePerformanceList.size();
    	for(int i=0;i<count;i++){
    		IResourcePerformance ie = mIResourcePerformanceList.get(i);
    		// A monitor whose isStop() already returns true is skipped, so a second start call
    		// does not spawn another thread for it. The flag is set before the thread starts.
    		if(!ie.isStop()){
    			ie.setbStop(true);
    			new Thread(ie).start();
    		}
    		
    	}
    }
}
