/*
 * Static helpers for local files. They check existence, pick the first existing cache directory
 * from ConstanCache's list, extract names from paths, and delete files and folders recursively.
 * They also create directories and then run chmod on each /data level of them, and compare a local
 * file's length with the size HttpUtils reports for a URL. makeDir and chmod are static
 * synchronized, so they serialise on the class; makeDir applies mode 755 through chmod after
 * mkdirs succeeds.
 */
package com.huawei.stb.cloud.Util;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class FileBuilderUtil {

	private static final String TAG = "FileBuilderUtil";
	
	public static final boolean exists(String path){
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * Checks the entries in list order and returns the first one that exists; if none exists it
	 * returns null, which callers must handle.
	 */
	public static String getExternalStoragePath() {
		String ret = null;
		String[] cacheDirList = ConstanCache.getCacheDirList();
		for (int i=0; i<cacheDirList.length; i++){
			File file = new File(cacheDirList[i]);
			if (file.exists()) {
				Log.d(TAG, "select dir:"+cacheDirList[i]+" as cache dir");
				ret = cacheDirList[i];
				break;
			}
		}
		if (ret == null) {
			Log.e(TAG, "there is no validate cache dir");
		}
		return ret;
	}
	
	/**
	 * For "/a/b/photo.jpg", s=4 and e=10, so the result is "photo". With no dot, e=-1, and with a
	 * dot only in a folder, as in "/a.b/c", substring(5,2) throws, so the whole path is returned
	 * instead. Null or empty input gives an empty string.
	 */
	public static final String getFileName(String path) {
		String ret = "";
		if (StringUtils.isEmpty(path)) {
			ret = "";
		} else {
			int s = path.lastIndexOf("/");
			int e = path.lastIndexOf(".");
			Log.i("getFileName：", ret+ "");
			try {
				ret = path.substring(s+1, e);
			}catch(Exception ex) {
				// 没有扩展名时返回原路径
				ret = path;
			}
			
		}
		return ret;
	}
	
	/**
	 * The extension is kept. With no "/", s is -1 and the whole string is returned.
	 */
	public static final String getDisplayName(String path) {
		int s = path.lastIndexOf("/");
		return path.substring(s+1);
	}
	
	/*
	 * 清理文件(或文件夹)
	 * @param filePath
	 */
	public static final void deleteFile(String filePath) {
		// Children are deleted before their folder because File.delete fails on a non-empty
		// directory. The result of each delete is ignored, so a failure is silent.
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			return;
		}

		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			String[] files = file.list();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					deleteFile(filePath + "/" + files[i]);
				}
			}
			file.delete();
		}
	}
	
	public static final String getPackageName(String path) {
		String result = path;
		String header = "";
		int h_index = path.indexOf("://");
		if (h_index>0){
			header = path.substring(0, h_index+3);
			Log.d(TAG, "getPackageName header:"+header);
			result = path.substring(h_index+3);
			Log.d(TAG,"getPackageName body:"+result);
		}else{			
			Log.d(TAG,"getPackageName body:"+result);
		}
		
		result = result.replace("/", ".");
		Log.d(TAG,"getPackageName after body:"+result);
		Log.d(TAG,"getPackageName result:"+result);
		return result;
	}
	
	/**
	 * 
	 * 判断文件是否存在
	 * @param fileName  文件绝路路径地址
	 * @return true if existed, false otherwise.
	 */
	public static final boolean isFileExists(String fileName) {
		// Returns false for a null or empty name, a missing path, or a directory.
		boolean ret = false;
		if (!StringUtils.isEmpty(fileName)){
			File file = new File(fileName);
			if (file!=null && file.exists() && !file.isDirectory()){
				ret = true;
			}
		}
		return ret;
	}
	/*
	 * 将/data下的路径权限设置为mode
	 * @param path 路径
	 * @param mode 权限模式（八进制，如755）
	 * @param bRecurise 是否对路径上的每一级目录都设置权限
	 */
	public static final synchronized boolean chmod(String path , String mode , boolean bRecurise) {
		// Builds each prefix of the path and runs chmod on the ones under /data. "/data/x/y"
		// splits to ["", "data", "x", "y"], and starting at i=1 skips the empty leading part,
		// giving "/data/", "/data/x/" and "/data/x/y". An IOException stops the loop and returns
		// false, while an interruption just moves on to the next level.
		if (bRecurise) {
			Log.d(TAG,"chmod --path ==" + path);
			String[] pathArray = path.split("/");
			String pathTmp = "/";
			for (int i = 1 ; i < pathArray.length ; i ++) {
				pathTmp = pathTmp + pathArray[i];
				if (i != pathArray.length -1) {
					pathTmp += "/";
				}
				Log.i(TAG, path + " -PATH:-" + pathTmp);
				try {
					if(pathTmp.startsWith("/data")){
						new File(pathTmp);
						Runtime runtime = Runtime.getRuntime();
						String[] cmdArray = new String[3];
						cmdArray[0] = "chmod";
						cmdArray[1] = mode;
						cmdArray[2] = pathTmp;
						Process proc = runtime.exec(cmdArray);
						Log.i(TAG, "proc waitFor");
						proc.waitFor();
						Log.d(TAG,"CHMOD " + mode);
					}
				} catch (IOException e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
					return false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		} else {
			// A path outside /data is left untouched, and this branch returns true whatever the
			// exit value of chmod.
			if(path.startsWith("/data")){
				Runtime runtime = Runtime.getRuntime();
				String[] cmdArray = new String[3];
				cmdArray[0] = "chmod";
				cmdArray[1] = mode;
				cmdArray[2] = path;
				try {
					Process proc = runtime.exec(cmdArray);
					int exitValue = proc.waitFor();
					Log.d(TAG,""+exitValue);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.i(TAG, "proc waitFor");
		}
		Log.d(TAG,"chmod end");
		return true;
	}
	
	/**
	 * Returns path unchanged whether or not anything was created, and also for null or empty
	 * input. path needs a parent component, since getParentFile is dereferenced.
	 */
	public static synchronized String makeDir(String path) {
		if(!StringUtils.isEmpty(path)) {
			File file = new File(path);
			Log.i(TAG, "makeDir synchronized == " );
			// Only a newly created parent chain gets chmod, applied to the folder up to the last
			// "/".
			if(!file.getParentFile().exists()) {
				boolean bmk = file.getParentFile().mkdirs();
				if (bmk){
					//如果创建成功 设置权限 755
					String dir = path.substring(0, path.lastIndexOf("/"));
					Log.d(TAG,"makeDir last parent path ==" + dir);
					chmod(dir, "755", true);
				}
			}
			Log.i(TAG, "makeDir file =exists " );
			if (!file.exists()) {
				boolean bmk = file.mkdirs();
				if(bmk) {
					chmod(path, "755", true);
				}
			}else {
				Log.i(TAG, "makeDir not dir ,file :" + path + "!");
			}
		}
		return path;
	}
	
	
	/**
	 * 判断文件是否存在，且文件的大小和网络上的文件大小是否相同
	 * @param url 文件对应的网络地址
	 * @param path 文件的本地绝对路径
	 * @return true 文件完整 false 文件不完整或不存在
	 */
	public static boolean isWholeLocalFile(String url,String path){
		// Returns true only when both sizes are positive and equal. A missing local file counts as
		// size 0, and any non-positive network size gives false.
		boolean ret = false;
		if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(path)){
			long netWorkFileSize = HttpUtils.getFileSize(url);
			File file = new File(path);
			long localFileSize = 0;
			if (file.exists()){
				localFileSize = file.length();
			}

			
			if ((netWorkFileSize>0)&&(localFileSize>0)&&(netWorkFileSize==localFileSize)){
				ret = true;
			}
		}
		return ret;
	}
}
