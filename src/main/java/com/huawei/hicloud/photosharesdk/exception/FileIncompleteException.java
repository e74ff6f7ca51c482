/*
 * Checked exception that holds the name of an incomplete file; the name is reported only through
 * tosString, because no message is passed to Exception.
 */
package com.huawei.hicloud.photosharesdk.exception;

/**
 * 
 * 文件不完整异常
 */
public class FileIncompleteException extends Exception
{

    private static final long serialVersionUID = -5243505377414088204L;
    
    private String fileName = null;
    
    public FileIncompleteException(String fileName)
    {
        this.fileName = fileName;
    }
    
    /**
     * 用于异常的信息输出
     * @return 异常信息字符串
     */
    public String tosString()
    {
        return " The file " + fileName + " is incomplete";
    }
    
}
