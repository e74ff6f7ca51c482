/*
 * Tracks finished upload paths in a static list shared by all instances, with a per-instance
 * transaction that stages edits in a second list. startTransaction copies the committed list into
 * the stage, addPath and removePath then touch only the stage, and endTransaction swaps the stage
 * in and saves it to XML. cancelTransaction drops the stage and leaves the committed list as it
 * was.
 */
package com.huawei.android.ttshare.util.uploadlist;

import java.util.ArrayList;
import java.util.List;

public class UploadPathManager implements IUploadPathManager
{
	private static List<String> uploadFinishList = new ArrayList<String>();
	private boolean transaction = false;
	private UploadPathXMLManager xmlManager = UploadPathXMLManager.getInstance();
	private List<String> updateUploadFinishList = new ArrayList<String>();
	@Override
	public void addPath(String path) {
		// Both lists skip duplicates, so adding a path twice keeps one entry.
		if (transaction) {
			if (!updateUploadFinishList.contains(path)) {
				updateUploadFinishList.add(path);
			}
		} else {
			if (!uploadFinishList.contains(path)) {
				uploadFinishList.add(path);
			}
		}
	}

	@Override
	public void removePath(String path) {
		if (transaction) {
			if (updateUploadFinishList.contains(path)) {
				updateUploadFinishList.remove(path);
			}
		} else {
			if (uploadFinishList.contains(path)) {
				uploadFinishList.remove(path);
			}
		}
	}

	@Override
	public void clear() {
		// Clears only the committed list and writes nothing to the XML file.
		uploadFinishList.clear();
	}

	@Override
	public int getState(String path) {
		return uploadFinishList.contains(path) ? IS_EXISTS : NOT_EXISTS;
	}
	
	@Override
	public int getTransState(String path) {
		return updateUploadFinishList.contains(path) ? IS_EXISTS : NOT_EXISTS;
	}
	
	@Override
	public final List<String> getUploadFinishList()
	{
	    List<String> copy = new ArrayList<String>();
	    copy.addAll(uploadFinishList);
	    return copy;
	}
	
	@Override
	public void startTransaction()
	{
	    updateUploadFinishList.clear();
	    updateUploadFinishList.addAll(uploadFinishList);
	    transaction = true;
	}
	
	@Override
	public void endTransaction()
	{
	    // Calling this without startTransaction swaps in whatever the stage holds, which may be
	    // empty; lists already returned by getUploadFinishList are separate copies and are not
	    // affected by this clear.
	    uploadFinishList.clear();
	    uploadFinishList = updateUploadFinishList;
	    updateUploadFinishList = new ArrayList<String>();
	    transaction = false;
	    xmlManager.saveUploadPathList(uploadFinishList);
	}
	
	@Override
	public void cancelTransaction()
	{
	    updateUploadFinishList.clear();
	    transaction = false;
	}
}
