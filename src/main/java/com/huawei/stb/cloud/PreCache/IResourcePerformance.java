package com.huawei.stb.cloud.PreCache;

/**
 * 负责一个资源（CPU,网络，文件存储的外部空间）使用情况以及超负荷状态触发的任务；
 *
 */
public interface IResourcePerformance extends Runnable

{

	/**
	 * In the shown implementations, run() keeps polling only while this returns true.
	 */
	public boolean isStop();
	
	public void setbStop(boolean isStop);
	
	/**
	 * Is the resource overloaded
	 * 
	 * @return
	 */
	public boolean isOverLoad();
}
