package com.huawei.stb.cloud.PreCache;

import android.net.TrafficStats;

public class NetWorkResourcePerformance implements IResourcePerformance
{
    /**
     * Created lazily by getInstance() and reused afterwards.
     */
    public   static NetWorkResourcePerformance nwePerformance;
	public  boolean isbStop = false;
	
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
     * TrafficStats counts bytes sent since device boot, so once uid 1 passes 1,000,000 bytes this
     * keeps returning true until the next boot.
     */
    @Override
    public boolean isOverLoad()
    {

        
        long tx = TrafficStats.getUidTxBytes(1);  
        if (tx > 1000000) 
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
        while(isStop())
		{
			if(isOverLoad())
			{
				// 2: 网络资源事件
				PreCacheMgr.getSingleton().onCacheStateEvent(2,true);
				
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
