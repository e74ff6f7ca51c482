package com.huawei.stb.cloud.ProductAdapter;

import android.content.Context;

import com.huawei.stb.cloud.Account.AccountInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Description: 产品基础接口, 包括公有云、私有云、第三方云的基础操作逻辑.
 */
public interface IProduct extends IProductDownload {
	
	/** 设置上下文 */
	public void setContext(Context context);
    
	/**
	 * 设置产品事件监听器 
	 * @param productListener 事件监听器
	 * @param nProductType 产品类型
	 */
	public void setProductListener(IProductListener productListener, int nProductType );	
			
	/** 登录 */
	public void login(AccountInfo accountInfo);
	
	/** 登出  */
	void logout(String szTeminialAccount, int nProductType);
	
	/**
	 * 从公有云下载相册列表
	 * @param  accountInfo 云账号信息
	 * @param  bReRequest	 是否需要重新发送下载请求
	 */
	void getMediaList(AccountInfo accountInfo, boolean bReRequest);    
	/**
	 * 云分享接收消息处理操作
	 * @param szShareAccount 分享方账号
	 * @param szOwerAccount 所有者账号
	 * @param shareId 分享id
	 */	
	void reciveShareRequest(String szShareAccount,String szOwerAccount, int shareId );
	/**
	 * 拒绝云分享请求
	 * @param aplmnAccount 账号
	 * @param bplmnAccount 账号
	 * @param shareId 分享id
	 */	
	void rejectShareRequest(String aplmnAccount, String bplmnAccount, int shareId );
    
	/**
	 * 获取文件对应的InputStream
	 * @param szFileUri
	 * @param nPrivateCloudPolicy
	 * @return
	 */
	@Override
	InputStream getInputStream(String szFileUri, int nPrivateCloudPolicy);

	/**
	 * 是否支持下载模式
	 * @return
	 */
	@Override
	public boolean getSupportDownloadMode();
	
	/**
	 * 获取指定范围的InputStream：回调函数中不要进行过多、耗时的操作
	 * @param szFileUri
	 * @param nPrivateCloudPolicy
	 * @param lOffset
	 * @param lLimit
	 * @return
	 */
	InputStream getInputStream(String szFileUri, int nPrivateCloudPolicy, long lOffset, long lLimit) throws IOException;
}
