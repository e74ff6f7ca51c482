package com.huawei.gallery.datasource;

import com.huawei.cache.DiskCache;

/**
 * Photos of a web album service; holds their thumbnail cache.
 */
public class PicasaDataSource implements DataSourceService {
    public static final DiskCache sThumbnailCache = new DiskCache("picasa-thumbs");
}
