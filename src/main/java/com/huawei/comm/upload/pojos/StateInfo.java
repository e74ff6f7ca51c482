package com.huawei.comm.upload.pojos;

/**
 * 记录上传进度时的状态信息
 * 
 *
 */
public class StateInfo {
	/** 文件上传开始【0】 */
	public static int  FileUploadBegin	  	= 0;
	/** 获取文件上前参数【1】 */
	public static int  GetFileUploadParams	= 1;
	/** 获取文件上传参数成功【2】*/
	public static int  GetFileUploadSucceed	= 2;
	/** 获取文件上传参数失败【3】 */
	public static int  GetFileUploadFailed	= 3;
	/** 文件上传初始化【4】 */
	public static int  InitFileUploadInfo	= 4;
	/** 文件上传初始化成功【5】 */
	public static int  InitFileUploadInfoSucceed = 5;
	/** 文件上传初始化失败【6】 */
	public static int  InitFileUploadInfoFailed	 = 6;
	/** 文件上传中【7】 */
	public static int  BlkUploadFiles 	  	= 7;
	/** 文件上传成功【8】 */
	public static int  BlkUploadFilesSucceed = 8;
	/** 文件上传失败【9】 */
	public static int  BlkUploadFilesFailed  = 9;
	/** 更新文件信息【10】 */
	public static int  UpdataFileInfo		 = 10;
	/** 更新文件信息成功【11】 */
	public static int  UpdataFileInfoSucceed = 11;
	/** 更新文件信息失败【12】 */
	public static int  UpdataFileInfoFailed  = 12;
	
	/** 是否成功 ，初始为假*/
	public boolean state=false;
	/** 返回的一个描述 ,初始为“空”*/
	public String returnDesc="";

	
  
  
}
