/*
 * Path collection for finished uploads that adds a reset and a list snapshot; NOT_EXISTS and
 * IS_EXISTS are the state results.
 */
package com.huawei.android.ttshare.util.uploadlist;

import com.huawei.android.ttshare.util.share.IFilePathCollection;

import java.util.List;

public interface IUploadPathManager extends IFilePathCollection
{
	static final int NOT_EXISTS = -1;
	static final int IS_EXISTS = 1;
	
	void clear();
	List<String> getUploadFinishList();
}
