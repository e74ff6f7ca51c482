/*
 * Contract for a cloud-album front end: login and logoff per product type, share-request handling,
 * an event hook, preloading of media lists, the callback listener, and photo upload and delete.
 */
package com.huawei.stb.cloud.CSFadace;

import android.content.Context;

import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.List;

public interface ICloud {
	
	public void setContext(Context c);
	public void Login(int login_type, String username, String pwd,int productType);
	public void LogOff(int productType, String userName);
	public void onEvent(ENUMEVENTTYPE type, String desc);
	public void reciveShareRequest(String ServerName, String username, int op);
	public void rejectShareRequest(String ServerName, String username, int op);
	public void preLoad(List<MediaInfo> lst); 
	public void setICloudListener(ICloudCallListener cloudlistener);
	/**
	 * In HWCloud the three extras carry the album set name and the x and y location.
	 */
	public void upload(Context c,String path,String extra1,long extra2,long extra3);
	
	public void delete(Context c,String fid, String record,boolean iscategory);
}
