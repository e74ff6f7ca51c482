/*
 * Declares six pairs of open and close calls, one pair for each table named in
 * DBConstants.TableName; each open takes a Context and each close takes nothing.
 */
package com.huawei.hicloud.photosharesdk.database;

import android.content.Context;

public interface Controllnable {
	public abstract void openFolderPhoto(Context context);

	public abstract void closeFolderPhoto();

	public abstract void openFolderReceiver(Context context);

	public abstract void closeFolderReceiver();

	public abstract void openMyPhotoInfoOperator(Context context);

	public abstract void closeMyPhotoInfoOperator();

	public abstract void openReceiverInfoOperator(Context context);

	public abstract void closeReceiverInfoOperator();

	public abstract void openSharedFolderOperator(Context context);

	public abstract void closeSharedFolderOperator();

	public abstract void openTaskInfoOperator(Context context);

	public abstract void closeTaskInfoOperator();
}
