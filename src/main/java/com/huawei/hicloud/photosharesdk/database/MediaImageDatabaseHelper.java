/*
 * Reads image metadata from the Android MediaStore external images provider into ImageEntity
 * lists, limited to files under the DCIM folder of internal and external storage.
 * getCameraEntities builds a LIKE filter on the _data column, getAllEntities runs the content
 * resolver query, and cursorToEntityList copies each row and closes the cursor. The class has only
 * static methods and a private constructor.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.huawei.hicloud.photosharesdk.database.dao.ImageEntity;
import com.huawei.hicloud.photosharesdk.helper.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaImageDatabaseHelper {

	private MediaImageDatabaseHelper() {
	}
	
	/**
	 * With no cursor it returns an empty list. Otherwise it walks every row from the first,
	 * copying ten columns into a new ImageEntity, then closes the cursor. getColumnIndexOrThrow
	 * throws IllegalArgumentException if the provider leaves out any of them.
	 */
	private static List<ImageEntity> cursorToEntityList(Cursor c)
	{
		List<ImageEntity> lists = null;
		if(c == null)
			lists = Collections.emptyList();
		else
		{
			lists = new ArrayList<ImageEntity>(c.getCount());
			if(c.moveToFirst())
			{
				do
				{
					ImageEntity ie = new ImageEntity();
					int idx = 0;
					idx = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
					int dataIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					int sizeIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
					int displayNameIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
					int mimeTypeIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
					int titleIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
					int dateTakenIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
					int dateModifyIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
					int bucketIDIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
					int bucketDisplayNameIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
					ie.imageId = c.getLong(idx);
					ie.imagePath = c.getString(dataIndex);
					ie.imageSize = c.getLong(sizeIndex);
					ie.imageDisplayName = c.getString(displayNameIndex);
					ie.imageType = c.getString(mimeTypeIndex);
					ie.imageTitle = c.getString(titleIndex);
					// MediaStore keeps DATE_TAKEN in milliseconds but DATE_MODIFIED in seconds, so
					// these two fields are on different scales.
					ie.imageDate = c.getLong(dateTakenIndex);
					ie.imageModifyDate = c.getLong(dateModifyIndex);
					ie.imageBucketId = c.getString(bucketIDIndex);
					ie.imageBucketDisplayName = c.getString(bucketDisplayNameIndex);
					lists.add(ie);
				}
				while(c.moveToNext());
			}
			if(c != null)
				c.close();
		}
		return lists;
	}
	
	/**
	 * get all images
	 * @param c
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return
	 */
	private static List<ImageEntity> getAllEntities(Context c, String selection, String[]
			selectionArgs, String sortOrder) {
		if(c == null)
		{
			throw new NullPointerException("context is null");
		}
		// A null projection asks the provider for every column, which covers all the ones
		// cursorToEntityList reads.
		Cursor cursor = c.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrder);
		return cursorToEntityList(cursor);
	}
	
	/**
	 * get all images on camera folder
	 * @param c
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static List<ImageEntity> getCameraEntities(Context c, String selection, String[] selectionArgs) {


		// The trailing % makes the LIKE pattern match any file below DCIM, subfolders included.
		String path1 = Util.SDPath.getInternal() + "/DCIM/%";
		String path2 = Util.SDPath.getExternal() + "/DCIM/%";
		List<ImageEntity> internalEntities = getCameraEntities(c, selection, selectionArgs, path1);
		List<ImageEntity> externalEntities = getCameraEntities(c, selection, selectionArgs, path2);
		// Each half is sorted by _ID descending on its own, so the result has the internal images
		// first and is not sorted as a whole.
		internalEntities.addAll(externalEntities);
		return internalEntities;
	}

	public static List<ImageEntity> getCameraEntities(Context c, String selection, String[]
			selectionArgs, String path) {


		// The path pattern always fills the first placeholder and the caller's arguments move up
		// one place. For example, selection "mime_type = ?" with {"image/jpeg"} becomes "_data
		// like ? and mime_type = ?" with {path, "image/jpeg"}.
		String endSel = "_data like ?";
		if(selection != null && selection.length() > 0)
		{
			endSel += " and " + selection;
		}
		String[] addiArgs = new String[]{path};
		if(selectionArgs != null && selectionArgs.length > 0) {
			String[] tempArgs = addiArgs;
			addiArgs = new String[tempArgs.length + selectionArgs.length];
			System.arraycopy(tempArgs, 0, addiArgs, 0, tempArgs.length);
			System.arraycopy(selectionArgs, 0, addiArgs, tempArgs.length, selectionArgs.length);
		}

		return getAllEntities(c, endSel, addiArgs,MediaStore.Images.Media._ID +" DESC");
	}
}
