/*
 * Carries out pre-caching for one account by handing media lists to the shared DownloadMgr
 * singleton. Caching by account reads the account's media from the database and queues thumbnails
 * first; originals are queued only when AccountMgr.mbPhone is false. Cancels change DownloadMgr's
 * download list under a lock on the DownloadMgr class. Each instance holds the PreCachePolicy that
 * PreCacheFactory attaches after construction.
 */
package com.huawei.stb.cloud.PreCache;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.List;

public class PreCache implements IPreCache
{
    private static final String TAG = "PreCache";

    private PreCachePolicy mPreCachePolicy;

    public PreCache()
    {
        mPreCachePolicy = null;

        // The policy is still null here, so a DownloadMgr with no policy is given null.
        // PreCacheFactory.getPreCache repeats this check after attaching the real policy.
        DownloadMgr mDownloadMgr = DownloadMgr.getSingleton();
        if (mDownloadMgr.getPreCachePolicy() == null)
        {
            mDownloadMgr.setPreCachePolicy(getPreCachePolicy());
        }
    }

    @Override
    public void cache(AccountInfo accountInfo,ICloudCallListener iCloudCallListener)
    {
        // true selects thumbnails and false selects originals, matching the two calls and their
        // log labels.
        List<MediaInfo> mThumList = DatabaseUtil.getMediaAtLogin(accountInfo,true);
        
        Log.D(TAG, "-----thumblist ----" + mThumList.size());
        cacheThum(mThumList,iCloudCallListener);

        if (!AccountMgr.mbPhone) {


            List<MediaInfo> mMediaList = DatabaseUtil.getMediaAtLogin(accountInfo,false);

            Log.D(TAG, "-----original ----" + mMediaList.size());
            cache(mMediaList,iCloudCallListener);
        }

    }

    @Override
    public void cancel(AccountInfo accountInfo)
    {
        // Both cancel methods lock DownloadMgr.class, so their list changes wait for any other
        // code holding that same lock.
        synchronized(DownloadMgr.class){DownloadMgr.getSingleton().cancelFromDownloadList(accountInfo);}

    }

    @Override
    public void cancel(List<MediaInfo> mMediaInfo)
    {
    	DownloadMgr downloadMgr = DownloadMgr.getSingleton();
    	synchronized(DownloadMgr.class)
    	{
    		
    		downloadMgr.cancelFromDownloadList(mMediaInfo);
    	}

    }

    public void setPreCachePolicy(PreCachePolicy preCachePolicy)
    {
        mPreCachePolicy = preCachePolicy;
    }

    public PreCachePolicy getPreCachePolicy()
    {
        return mPreCachePolicy;
    }

    @Override
    public void cache(List<MediaInfo> mMediaInfo,ICloudCallListener iCloudCallListener)
    {
    	
    	Log.E(" 1 cache List<MediaInfo> miList, ICloudCallListener iccl");
        DownloadMgr.getSingleton().download(mMediaInfo,iCloudCallListener);
        Log.E(" 2 cache List<MediaInfo> miList, ICloudCallListener iccl");
    }

    @Override
    public void cacheThum(List<MediaInfo> mMediaInfo,ICloudCallListener iCloudCallListener)
    {
        DownloadMgr.getSingleton().downloadThum(mMediaInfo,iCloudCallListener);

    }

}
