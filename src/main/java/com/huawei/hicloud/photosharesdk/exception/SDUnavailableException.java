/*
 * Checked exception whose getMessage returns the constructor's text, which is kept in its own
 * field.
 */
package com.huawei.hicloud.photosharesdk.exception;

/**
 * 
 * SD卡不可用异常
 * 用来表示 SD卡不可用
 */
public class SDUnavailableException extends Exception
{
    
    private String msg = null;
    
    public SDUnavailableException(String msg)
    {
        this.msg = msg; 
    }
    
    @Override
    public String getMessage()
    {
        return msg;
    }
    
}
