/*
 * Keeps one IPreCache per account id in a static map and builds it on the first request.
 * getPreCache creates a PreCache and attaches the policy PreCachePolicyFactory gives for the
 * account. It also installs that policy in DownloadMgr if DownloadMgr has none, so the first
 * account served sets the download policy. PreCacheMgr.cancel removes entries through
 * getPreCacheMap, after which the next request builds a new one.
 */
package com.huawei.stb.cloud.PreCache;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Download.DownloadMgr;

import java.util.HashMap;

public class PreCacheFactory
{
    public static HashMap<Integer, IPreCache> mPreCacheMap =
            new HashMap<Integer, IPreCache>();

    public PreCache mIPreCache;

    private static PreCacheFactory mPreCacheFactory = null;

    private PreCacheFactory()
    {

    }

    public HashMap<Integer, IPreCache> getPreCacheMap()
    {
        return mPreCacheMap;
    }

    public static PreCacheFactory getInstance()
    {
        if (null == mPreCacheFactory)
        {
            mPreCacheFactory = new PreCacheFactory();
        }

        return mPreCacheFactory;
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
    }

    public static IPreCache getPreCache(AccountInfo accountInfo)
    {
        IPreCache mIPreCache = null;
        // A null account yields null, so callers that call through the result need a non-null
        // account.
        if (null == accountInfo)
        {
            return mIPreCache;
        }

        int uid = accountInfo.getAccountId();

        // Keyed by account id, so different AccountInfo objects with the same id share one
        // PreCache.
        mIPreCache = mPreCacheMap.get(uid);

        if (null == mIPreCache)
        {
            mIPreCache = new PreCache();
            ((PreCache) mIPreCache).setPreCachePolicy((PreCachePolicy) PreCachePolicyFactory.getInstance().getIpreCache(accountInfo));
            DownloadMgr mDownloadMgr = DownloadMgr.getSingleton();
            if (mDownloadMgr.getPreCachePolicy() == null)
            {
                mDownloadMgr.setPreCachePolicy(((PreCache) mIPreCache).getPreCachePolicy());
            }

            mPreCacheMap.put(uid, mIPreCache);
        }

        return mIPreCache;
    }

}
