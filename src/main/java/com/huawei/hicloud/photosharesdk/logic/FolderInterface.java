package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contract for shared-folder operations. Most methods return ErrorCode values, and
 * createShareFolder returns null on failure.
 */
public interface FolderInterface {

	/**
	 * 修改共享文件夹接收者
	 * @param context
	 * @param folderPath
	 * @param recived(添加ID列表)
	 * @param delete(删除ID列表)
	 * @result  ErrorCode.Success  修改成功	
	 *          ErrorCode.Sql_Error  数据库操作异常	
	 *          ErrorCode.FolderPath_Error  FolderPath错误
	 *          ErrorCode.Network_Error 网络连接异常
	 *          ErrorCode.Unknown_Error 未知错误
	 */
	public int modifyShareFolderRec(Context context,String folderPath,ArrayList<String> recived,ArrayList<String> delete);
	
	
	/**根据FolderPath获取相应的ShareFileder信息
	 * @param context
	 * @param FolderPath
	 * @param type （ShareFolder.SHARE_TYPE_MYPHOTOSTREAM 我的共享夹 ，ShareFolder.SHARE_TYPE_SHAREPHOTOSTREAM 邀请我的共享夹）
	 * @result null
	 *         不为空，ShareFolder对象
	 */
	public ShareFolder getFolderInfoByPath(Context context,String FolderPath,int type);
	
	
	
	/**异步创建共享文件夹
	 * @param context
	 * @param shareFolder
	 * @return
	 */
	public int createAsynShareFolder(Context context,ShareFolder shareFolder);
	
	
	
	/**
	 * The result groups ShareFolder lists under string keys.
	 */
	public HashMap<String,ArrayList<ShareFolder>> getFolderInfo(Context context,int type,int location);
	
	
	/**创建共享文件夹
	 * @result  null  创建失败
	 * 		 ， ShareFolder 创建成功
	 */
	public ShareFolder createShareFolder(Context context,ShareFolder shareFolder);
	
	
	/**修改共享相册属性
	 * @result          ErrorCode.Parameter_Illegal  参数非法	
	 * 					ErrorCode.Folder_Path_Error  FolderPath错误
	 * 					ErrorCode.Folder_Type_Error  非我的照片流或者分享照片流
	 *  				ErrorCode.UserId_Error  权限出错，仅限outer可修改；
	 * 					ErrorCode.Shared_Folder_NotFound_Error 共享文件夹不存在或不匹配
	 * 					ErrorCode.Tenant_Acess_Error 应用无权进行操作
	 * 					ErrorCode.Network_Error 网络连接异常
	 *          		ErrorCode.Unknown_Error 未知错误		            
	 */ 
	public int modifyShareFolder(Context context,ShareFolder shareFolder);
		
	
	/**
	 * 退出分享流
	 * @param context
	 * @param shareFolder
	 * @result          ErrorCode.Success  退出成功	
	 * 					ErrorCode.Folder_Path_Error  FolderPath错误
	 * 					ErrorCode.Network_Error 网络连接异常
	 *          		ErrorCode.Unknown_Error 未知错误	     
	 */
	
	public int cancelReceiverFolder(Context context,ShareFolder shareFolder);
	
	
	/**
	 * 删除共享相册
	 * @context
	 * @result  		ErrorCode.Success  删除成功	
	 * 					ErrorCode.Folder_Path_Error  FolderPath错误
	 * 					ErrorCode.Network_Error 网络连接异常
	 *          		ErrorCode.Unknown_Error 未知错误,SSL错误等
	 */
	public int delShareFolder(final Context context,String folderPath,String shareId,String ownerId);
	
	
	/**
	 * 确认接收邀请
	 * @param context
	 * @param type 1:通过  0：拒绝
	 * @result        ErrorCode.Success  确认成功	
	 * 						ErrorCode.Folder_Path_Error  FolderPath错误
	 * 						ErrorCode.Network_Error 网络连接异常
	 *          		ErrorCode.Unknown_Error 未知错误	     
	 */
	public int confirmReceiverFolder(Context context, String folderPath, int type, String ownerId, String shareId);
}
