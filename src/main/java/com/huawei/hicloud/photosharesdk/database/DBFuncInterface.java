package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.MyPhotoInfo;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;

import java.util.List;
import java.util.Map;

/**
 * 数据库操作接口
 */
public interface DBFuncInterface {

    /**
     * 删除数据库
     */
    void deleteDatabase();

    /**
     * 查询共享目录
     *
     * @param folderType   目录共享类型（0分享类型，1接收类型；3表示查询全部）
     * @param context      上下文
     * @return 共享目录列表
     */
    List<ShareFolder> getShareFolderInfo(final int folderType, Context context);

    /**
     * 查询共享目录内照片列表
     *
     * @param sharedPath           共享目录的唯一id
     * @param order                排序
     * @return 照片列表
     */
    List<SharePhoto> getPhotoInfo(String sharedPath, final String order);

    /**
     * 获取共享好友列表
     *
     * @param sharedPath             共享目录的唯一id
     * @return 好友列表
     * @throws NullPointerException     sharedPath 为null时抛出
     * @throws IllegalArgumentException sharedPath 为"" 时抛出
     */
    List<FriendsInfo> getFriendsInfo(String sharedPath);

    /**
     * 添加照片信息
     *
     * @param folderPhotos 照片信息
     * @return 是否成功
     */
    boolean addPhoto(List<FolderPhoto> folderPhotos);

    /**
     * 删除照片信息
     *
     * @param folderPhotos 照片信息
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderPhotos 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    boolean delPhoto(List<FolderPhoto> folderPhotos);

    /**
     * 创建TaskInfo
     *
     * @param taskInfo         TaskInfo
     * @return true or false
     */
    boolean addTaskInfo(TaskInfo taskInfo);

    /**
     * 删除TaskInfo
     *
     * @param taskInfo         TaskInfo
     * @return true or false
     * @throws IllegalArgumentException taskInfo 的照片路径为null 时 抛出 IllegalArgumentException 异常
     */
    boolean delTaskInfo(TaskInfo taskInfo);

    /**
     * 更新TaskInfo
     *
     * @param taskInfo         TaskInfo
     * @return true or false
     * @throws IllegalArgumentException taskInfo 的照片路径为null 时 抛出 IllegalArgumentException 异常
     */
    boolean updateTaskInfo(TaskInfo taskInfo);

    /**
     * 创建共享目录
     *
     * @param sharedFolder         共享目录
     * @return true or false
     */
    boolean addShareFolder(SharedFolder sharedFolder);

    /**
     * 删除共享目录
     *
     * @param sharedFolder         共享目录
     * @return true or false
     * @throws IllegalArgumentException 传入参数 sharedFolder 异常，
     *                                  如sharedFolder.getSharePath 为null 时 抛出 IllegalArgumentException 异常
     */
    boolean delShareFolder(SharedFolder sharedFolder);

    /**
     * 更新共享目录
     *
     * @param sharedFolder         共享目录
     * @return true or false
     * @throws IllegalArgumentException 传入参数 sharedFolder 异常，
     *                                  如sharedFolder.getFolderPathRemote 为null 时 抛出 IllegalArgumentException 异常
     */
    boolean updateShareFolder(SharedFolder sharedFolder);

    /**
     * 创建接收人
     *
     * @param folderReceiver        接收人信息
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderReceiver 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    boolean addReceiver(List<ReceiverInfo> folderReceiver);

    /**
     * 绑定接收人&共享目录
     *
     * @param folderReceiver         接收人&共享目录关联
     * @return 是否成功
     */
    boolean bindReciver2Folder(FolderReceiver folderReceiver);

    /**
     * 取消绑定接收人&共享目录
     *
     * @param folderReceiver         接收人&共享目录关联
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 folderReceiver 异常，
     *                                  如folderReceiver.getReceiverAccount() 为null 时 抛出 IllegalArgumentException 异常
     */
    boolean unbindReciver2Folder(FolderReceiver folderReceiver);


    /**
     * 获取TaskInfo
     *
     * @return Map<TaskType, List < TaskInfo>>
     */
    Map<Integer, List<TaskInfo>> getTaskInfo();


    /**
     * 创建本地照片信息
     *
     * @param myPhotoInfo        本地照片信息
     * @return 是否成功
     * @throws IllegalArgumentException 传入参数 myPhotoInfo 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    boolean addMyPhotoInfo(List<MyPhotoInfo> myPhotoInfo);

    /**
     * 获取本地照片信息
     *
     * @param order                排序
     * @param limit                取前N条
     * @return 本地照片信息列表
     */
    List<MyPhotoInfo> getMyPhotoInfo(String order, String limit);

    /**
     * 获取联系人昵称表数据
     *
     * @return 联系人列表
     */
    List<ReceiverInfo> getReceiverInfo();

    /**
     * 添加用户昵称
     *
     * @param receiverInfo         昵称信息
     * @return 是否成功
     */
    boolean addNickName(ReceiverInfo receiverInfo);

    /**
     * 更新共享目录-接收人表
     *
     * @param folderReceiver         接收人&共享目录关联
     * @return 是否更新成功
     */
    boolean updateFolderReceiver(FolderReceiver folderReceiver);


    /**
     * 根据照片路径删除任务列表信息信息
     *
     * @param photoPath_REMOTE        照片路径
     * @return 是否删除成功
     */
    boolean deleteTaskInfo(String photoPath_REMOTE);

    /**
     * 将传入的值，更新到相应表
     *
     * @param tableName    TAG对应的内容表
     * @param matchKey     关键字
     * @param matchValue   匹配值
     * @param contentValues    更新数据
     * @return 是否更新成功
     * @throws IllegalArgumentException 传入参数 matchKey或matchValue 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    boolean update(DBConstants.TableName tableName, String matchKey, String matchValue, String... contentValues);

    /**
     * 将数据更新或插入到相应表
     *
     * @param objData   更新或插入数据
     * @param field     字段
     * @param fieldValue 字段值
     * @return rowId
     * @throws IllegalArgumentException field 与 fieldValue 长度不一致时 抛出 IllegalArgumentException 异常
     */
    <T> String updateOrInsert(T objData, String[] field, String[] fieldValue);

    /**
     * 根据匹配条件，获得相应表内的相关二维数据
     *
     * @param tableName    TAG对应的内容表
     * @param matchKey     关键字
     * @param matchValue   匹配值
     * @param queryColumns 查询所需字段
     * @return 二维数据
     * @throws IllegalArgumentException 传入参数 matchKey或matchValue 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    List<Object[]> query(DBConstants.TableName tableName, String matchKey, String matchValue, String... queryColumns);

    /**
     * 根据匹配条件，删除相应表内的相关数据
     *
     * @param tableName  所在表名
     * @param matchKey   关键字
     * @param matchValue 关键字值
     * @return 是否删除成功
     * @throws IllegalArgumentException 传入参数 matchKey或matchValue 异常，如empty 时 抛出 IllegalArgumentException 异常
     */
    boolean delete(DBConstants.TableName tableName, String matchKey, String matchValue);
}
