/*
 * Watches the download cache on a background loop. Each pass deletes old files and checks ROM
 * usage against 80% of a reported limit. It also checks the used space from the native getSpace
 * against MAX_CACHE_SPACE. When either limit is passed, it sends a CACHEFILEMGR event to
 * PreCacheMgr. The loop runs only while the stop flag is true, so setbStop(true) must come before
 * run(), and it sleeps one minute between passes. One shared instance comes from getInstance, and
 * setTotalSpace changes the megabyte limit used by every later check.
 */
package com.huawei.stb.cloud.PreCache;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.SystemInfoUtils;

import java.io.File;

/**
 * 缓存文件管理器：
 * 1. 定期清理缓存目录中的过期文件；
 * 2. 检测文件存储空间的占用情况，当达到临界值时向预缓存管理器发送事件；
 *
 */
public class CacheFileMgr implements ICaheFileMgr
{   
	/**
	 * Starts false; run() loops only while this is true, so a thread started before setbStop(true)
	 * returns at once.
	 */
	private boolean isbStop = false;
	private static final String TAG = "CacheFileMgr";
	public static CacheFileMgr mCacheFileMgr;
	/**
	 * Five days in milliseconds: 1000 * 60 * 60 * 24 * 5 = 432,000,000.
	 */
	private static final long AUTO_CLEAN_TIME = 1000l * 60l * 60l
            * 24l * 5l;
	/**
	 * Pause between passes of run(): 60,000 ms, one minute.
	 */
	private static final long REFLUSH_FILE_TIME = 1000l * 60l ;
	/**
	 * Static, so setTotalSpace on any instance changes the divisor for every later utilization
	 * check.
	 */
	public static int MAX_CACHE_SPACE = 100;   // 单位：M
	/**
	 * Converts the used-space text from getSpace() to megabytes and divides by MAX_CACHE_SPACE.
	 * For example, 250 M with a limit of 100 gives 2.5. Text with no recognised unit letter leaves
	 * the size at 0, so the rate is 0.
	 */
	protected float getSpaceUtilizationRate()
	{
		Log.E(TAG,"CacheFileMgr getSpaceUtilizationRate");
		// 已用空间字符串，数值后跟单位（T/G/M/K/B），统一换算为 M
        String space = getSpace();
        Log.E(TAG,"the space is == " + space.toString());
        float sizeN = 0;
		// Scans for the first letter that names a unit; letters matching no unit are passed over
		// and the scan goes on.
		for (int i = 0; i < space.length(); i++)  
		{  
			char c = space.charAt(i);
			Log.E(TAG,"the i String is =" + c);
			boolean isLetter = Character.isLetter(c);
			Log.E(TAG,"the i String is letter == " + isLetter);
			
			if(isLetter)
			{   
				Log.E(TAG,"c == " + String.valueOf(c).toLowerCase());
				String cs = String.valueOf(c).toLowerCase();
				String strT = new String("T").toLowerCase();
				boolean isTera = false;
				isTera = strT.equals(cs); 
				
				if(isTera)
				{
					// The number is the text before index i - 1, which drops the character just
					// before the unit, so '1.5 T' parses as 1.5 and converts to 1.5 * 1024 * 1024
					// = 1,572,864 M.
					float cFloat = Float.parseFloat(space.substring(0, i - 1));  
				    Log.E(TAG,"space ==" + cFloat);
					sizeN = cFloat*1024*1024;
					break;
					
				}
				String strG = new String("G").toLowerCase();
				boolean isGiga = false;
				isGiga = strG.equals(cs);
				if(isGiga)
				{
					// G multiplies by 1024, so '2 G' gives 2048 M.
					float cFloat = Float.parseFloat(space.substring(0, i - 1));  
				    Log.E(TAG,"space ==" + cFloat);
					sizeN = cFloat*1024;
					break;
					
				}
				
				String strM = new String("M").toLowerCase();
				boolean isMega = false;
				isMega = strM.equals(cs);
				if(isMega)
				{
					float cFloat = Float.parseFloat(space.substring(0, i - 1));  
				    Log.E(TAG,"space ==" + cFloat);
					sizeN = cFloat;
					break;
					
				}
				
				String strK = new String("K").toLowerCase();
				boolean isKilo = false;
				isKilo = strK.equals(cs);
				if(isKilo)
				{
					float cFloat = Float.parseFloat(space.substring(0, i - 1));  
				    Log.E(TAG,"space ==" + cFloat);
					// K divides by 1024, so '512 K' gives 0.5 M.
					sizeN = cFloat/1024;
					break;
					
				}
				
				String strB = new String("B").toLowerCase();
				boolean isBytes = false;
				isBytes = strB.equals(cs);
				if(isBytes)
				{
					float cFloat = Float.parseFloat(space.substring(0, i - 1));  
				    Log.E(TAG,"space ==" + cFloat);
					// B divides twice by 1024 to reach megabytes.
					sizeN = cFloat/1024/1024;
					break;
					
				}	
			}  
		}
		Log.E(TAG,"space size ==" + sizeN + " M");
		Log.E(TAG,"space d/300 M ==" + (sizeN) / 300 +" M");
		// A result above 1 means usage is over the limit, which is what isOverLoad tests.
		return (sizeN) / MAX_CACHE_SPACE;
		
	}
	
	/**
	 * Native method supplying the used-space text parsed above, read as a number followed by a
	 * unit letter.
	 */
	public static native String getSpace();

	/**
	 * Reads the ROM figures from SystemInfoUtils and raises a CACHEFILEMGR overload event when
	 * romSpace[2] is above 80% of romSpace[1].
	 */
	@Override
	public void onWriteFailed()
	{
		Log.E(TAG,"CacheFileMgr onWriteFailed");
		ActivityManager.MemoryInfo memoryInfo = null;
		memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager myActivityManager = null;
		myActivityManager = (ActivityManager) ContextUtil.getSingleton().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		myActivityManager.getMemoryInfo(memoryInfo); // 内存状态
		long freeMem = memoryInfo.availMem;
		SystemInfoUtils sinfo = null;
		sinfo = new SystemInfoUtils(ContextUtil.getSingleton().getContext());
		long[] romSpace = null;
		romSpace = sinfo.getRomMemroy();
		// Multiplying before dividing keeps integer precision: 1003 * 4 / 5 = 802, whereas 1003 /
		// 5 * 4 = 800.
		long maxAllowSpace = romSpace[1] * 4 / 5; // 取 romSpace[1] 的 80%
        // 超过上限则触发清除策略
		if(maxAllowSpace < romSpace[2])
		{
			PreCacheMgr.getSingleton().onCacheStateEvent(Constant.CachePolicyEventType.CACHEFILEMGR, true);
		
		}
		
		
	}

	/**
	 * Each pass cleans old files, checks ROM usage, then checks cache utilization, so one pass can
	 * send two CACHEFILEMGR events. An interrupt during the sleep ends the loop.
	 */
	@Override
	public void run()
	{
		Log.E(TAG,"CacheFileMgr run");
		try {
        while(isStop())
        {
			autoClean();
			onWriteFailed();
			if(isOverLoad())
			{
				// 3: 文件存储事件
				PreCacheMgr.getSingleton().onCacheStateEvent(Constant.CachePolicyEventType.CACHEFILEMGR,true);
			}
				Thread.sleep(REFLUSH_FILE_TIME);
        }
		} catch (InterruptedException e)
        {
        e.printStackTrace();
        }
	}

	@Override
	public void setTotalSpace(int space)
	{
		MAX_CACHE_SPACE = space;
		
	}

	/**
	 * Exactly 1, usage equal to the limit, does not count as overloaded.
	 */
	@Override
	public boolean isOverLoad()
	{
		Log.E(TAG,"CacheFileMgr isOverLoad");
		if(getSpaceUtilizationRate() > 1)
		{
		  // 已用空间超过上限
			return true;
		}else
		{
			return false;
		}
		
	}
	
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards. The private
	 * constructor leaves this as the only way to obtain it.
	 */
	public static CacheFileMgr getInstance()
	{
		Log.E(TAG,"CacheFileMgr getInstance");
		if(mCacheFileMgr == null)
		{
			mCacheFileMgr = new CacheFileMgr();
		}
		return mCacheFileMgr;
	}
	
	private CacheFileMgr()
	{
		 Log.E(TAG,"CacheFileMgr getInstance");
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
     * Deletes each entry in DownLoadFileMgr.mCacheDir last modified more than 6,000,000 ms (100
     * minutes) ago. Nothing happens if that path is not a directory.
     */
    public void  autoClean()
    {
    	Log.E(TAG,"CacheFileMgr autoClean");

	    File dirFile = new File(DownLoadFileMgr.mCacheDir);
	    if(dirFile.isDirectory())
	    {
	        File[] fileArray = dirFile.listFiles();

	        for (File file : fileArray)
	        {
	            if (file.lastModified() + 6000000L < System.currentTimeMillis())
	            {
	                file.delete();
	            }
	        }
	    }
    }
	
}
