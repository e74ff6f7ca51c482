/*
 * Declares the pre-cache operations: caching by account or by media list, caching thumbnails for a
 * list, and cancelling by account or by list. Each cache call takes an ICloudCallListener that
 * implementations pass on.
 */
package com.huawei.stb.cloud.PreCache;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.List;

public interface IPreCache
{
    public void cache(AccountInfo accountInfo,ICloudCallListener iCloudCallListener);

    public void cache(List<MediaInfo> mMediaInfo,ICloudCallListener iCloudCallListener);

    public void cacheThum(List<MediaInfo> mMediaInfo,ICloudCallListener iCloudCallListener);
    
    public void cancel(AccountInfo accountInfo);

    public void cancel(List<MediaInfo> mMediaInfo);
}
