package com.huawei.stb.cloud.Download;

/**
 * 此接口代表下载文件保存接口
 * 
 */
public interface IFileSave {}
