/*
 * Samples the bytes this app has sent, once a second, and reports network overload to PreCacheMgr,
 * which then lowers the download thread limit. isOverLoad keeps the previous sample in
 * lastTxBytes, so each call measures traffic since the last call. run() loops only while the stop
 * flag is true and ends on interrupt. One shared instance comes from getInstance.
 */
package com.huawei.stb.cloud.PreCache;

import android.net.TrafficStats;
import android.os.Process;

import com.huawei.stb.cloud.Util.Constant;

public class NetWorkResourcePerformance implements IResourcePerformance
{
    public   static NetWorkResourcePerformance nwePerformance;
	public  boolean isbStop = false;
	private long lastTxBytes = -1;
	
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }
    @Override
    public boolean isStop()
    {
        return isbStop;
    }

    @Override
    public void setbStop(boolean isStop)
    {
        isbStop = isStop;
    }

    /**
     * Returns true when this app sent more than 1,000,000 bytes since the previous check
     * (the run loop checks about once a second).
     */
    @Override
    public boolean isOverLoad()
    {

        
        long tx = TrafficStats.getUidTxBytes(Process.myUid());
        // The first sample only sets the baseline, so the first check never reports overload. If
        // TrafficStats returns UNSUPPORTED (-1), the baseline stays negative and every delta is 0.
        // Example: samples of 5,000,000 then 6,200,000 give a delta of 1,200,000, which counts as
        // overloaded.
        long delta = lastTxBytes < 0 ? 0 : tx - lastTxBytes;
        lastTxBytes = tx;
        if (delta > 1000000) 
        {
        	//more than limit
        	return true;
        }
        else
        {
        	return false;
		}
        
    }

    @Override
    public void run()
    {
        try {
        // Only overload is reported; a quiet second sends nothing.
        while(isStop())
		{
			if(isOverLoad())
			{
				// 2: 网络资源事件
				PreCacheMgr.getSingleton().onCacheStateEvent(Constant.CachePolicyEventType.NETWORKRESOURCEPERFORMANCE,true);
				
			}
		
				Thread.sleep(1000);
        }
		} catch (InterruptedException e)
        {
        e.printStackTrace();
        }
        
        
    }

    public static NetWorkResourcePerformance getInstance()
    {
    	if(nwePerformance == null)
    	{
    		nwePerformance = new NetWorkResourcePerformance();
    	}
    	return nwePerformance;
    }
    private NetWorkResourcePerformance()
    {
    	
    }
}
