package com.huawei.gallery.datasource;

/**
 * A source of albums and photos; DataSourceServiceImpl is the cloud gallery one. Callers reach
 * its operations through the implementation.
 */
public interface DataSourceService {
}
