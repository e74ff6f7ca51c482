package com.huawei.stb.cloud.PreCache;

// 普通预缓存，原图缩略图都进行预缓存；
public class PreCacheNormal extends PreCache
{

}
