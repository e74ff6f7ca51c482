package com.huawei.stb.cloud.ProductAdapter;

import java.io.InputStream;

/**
 * Download part of a product. IProduct extends it and adds ranged streams and account operations.
 */
public interface IProductDownload {
    /**
     * 获取文件对应的InputStream
     * @param szFileUri
     * @param nPrivateCloudPolicy
     * @return
     */
    InputStream getInputStream(String szFileUri, int nPrivateCloudPolicy);

    /**
     * 是否支持下载模式
     * @return
     */
    public boolean getSupportDownloadMode();
}
