package com.huawei.android.ttshare.util.share;

/**
 * 文件操作接口，用于将需要分享的文件列表写入到文本文件中
 *
 */
public interface IFilePathCollection
{
    /**
     * These are getState results. Callers treat files as shared only on == EXISTS, and directories
     * on any state above NOT_EXISTS.
     */
    int EXISTS = 1;
    int NOT_EXISTS = -1;
    
    /**
     * add the file path.
     * @param path
     */
    void addPath(String path);
    
    /**
     * remove the file path.
     * @param path
     */
    void removePath(String path);
    
    /**
     * the path if exists.
     *
     * @param path
     * @return
     */
    int getState(String path);
    
    /**
     * get the new path state if added.
     *
     * @param path
     * @return
     */
    int getTransState(String path);
    
    /**
     * 保存内存文件列表到文本文件中
     */
    void endTransaction();
    
    /**
     * 怀疑可能有文件更新到文本文件中，重新保存文件列表
     */
    void startTransaction();
    
    /**
     * 取消事务
     */
    void cancelTransaction();
}
