/*
 * Callback that SysRecObservable invokes with the argument given to notifyObservers.
 */
package com.huawei.hicloud.photosharesdk.request.observer;

public interface SysRecObserver {
	public void update(Object data);
}
