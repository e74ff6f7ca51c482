/*
 * Static path lookup for a DownloadInfo; it ignores its argument and returns an empty string.
 */
package com.huawei.stb.cloud.FileManager;

import com.huawei.stb.cloud.Download.DownloadInfo;

public class CloudFileMgr
{
	
	    public static String generatePathByDownloadInfo(DownloadInfo downloadInfo )
	    {
	        return "";
	    }

}
