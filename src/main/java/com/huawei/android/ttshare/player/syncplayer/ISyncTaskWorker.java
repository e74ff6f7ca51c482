package com.huawei.android.ttshare.player.syncplayer;

/**
 * 同步任务处理者
 */
public interface ISyncTaskWorker {

    /**
     * 获取任务处理者的名称
     */
    public abstract String getName();

    /**
     * <b>线程所运行的任务</b></br>
     * <b>注意：不能阻塞</b>
     */
    public abstract void runSync();

    /**
     * 获取上次的数值
     */
    public abstract Object getLastValue();

    /**
     * 当设备重新设置时的动作
     */
    public abstract void deviceReset();

}
