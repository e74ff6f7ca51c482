package com.huawei.android.ttshare.util.share;

/**
 * 用于将指定的文件共享
 *
 */
public interface IShareFileManager extends IFilePathCollection {

    /**
     * add the new file path.
     * @param path
     *      the add new file.
     */
    void addNewShareFile(String path);

    /**
     * remove the shared file.
     * @param path
     */
    void deleteShareFile(String path);
    
    /**
     * 删除文件夹的所有文件.
     * @param path
     */
    void deleteShareDir(String path);
    
    /**
     *  刷新策略
     *  需要根据不同的策略。这里刷新入口
     */
    boolean refreshShareList();
}
