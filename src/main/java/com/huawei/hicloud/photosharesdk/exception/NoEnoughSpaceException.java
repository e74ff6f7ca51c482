/*
 * Checked exception that holds a storage directory short of space; toString reports the directory,
 * and no message is passed to the Exception constructor.
 */
package com.huawei.hicloud.photosharesdk.exception;

/**
 * 
 * 存储空间不足异常
 */
public class NoEnoughSpaceException extends Exception
{

    private static final long serialVersionUID = -6987629746092229577L;
    
    private String storageDirectory = null;
    
    public NoEnoughSpaceException(String directory)
    {
        this.storageDirectory = directory;
    }
    
    /**
     * 用于异常的信息输出
     * @return 异常信息字符串
     */
    @Override
    public String toString() 
    {
       // A null directory yields text ending in "null".
       return "There are not enough space to use in:" + storageDirectory;
    }
    
}
