/*
 * A minimal download contract: the download can be cancelled and given a pre-cache policy.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.PreCache.IPreCachePolicy;

public interface IDownload
{
    
    void cancel();
   
    void setPreCachePolicy(IPreCachePolicy pcp);
    
}
