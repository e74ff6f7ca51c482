/*
 * Implements IDownload for one fragment download task but keeps no state. The constructor ignores
 * its arguments, and cancel and setPreCachePolicy do nothing, so creating or calling it has no
 * effect.
 */
package com.huawei.stb.cloud.PreCache;

import com.huawei.stb.cloud.Download.DownloadingFragmentInfo;
import com.huawei.stb.cloud.Download.IDownload;
import com.huawei.stb.cloud.ProductAdapter.IProductDownload;

/**
 * 文件切割下载控制器，该类一个下载任务的的抽象，对下载任务整体进行操作；
 *
 */
public class FileSplitterDownload  implements IDownload
{
    /**
     * 构造FileSplitterDownload对象
     * 
     * @param downloadInfo
     *            下载分片信息
	 * @param iProductDownload
     *            产品接口
     */
    public FileSplitterDownload(DownloadingFragmentInfo downloadInfo, IProductDownload iProductDownload)
    {
    	
    }

    @Override
    public void cancel()
    {
       
    }

    @Override
    public void setPreCachePolicy(IPreCachePolicy policy)
    {
       
        
    }


}
