/*
 * Samples the system load once a second and, whenever the one-minute load average exceeds 4.0,
 * reports a CPU event to the PreCacheMgr singleton. Callers share one instance from getInstance
 * and must call setbStop(true) before run, which loops only while isStop() is true and ends when
 * it turns false or the thread is interrupted.
 */
package com.huawei.stb.cloud.PreCache;

import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Watches the CPU like NetWorkResourcePerformance watches the network: while running, it reads the
 * load from /proc/loadavg each second and tells PreCacheMgr (event 1) when it is over the limit.
 */
public class CPUPerformance implements IResourcePerformance {
    private static final String TAG = "CPUPerformance";
    private static final float MAX_LOAD = 4.0f;
    private static CPUPerformance sInstance;
    private boolean isbStop = false;

    private CPUPerformance() {
    }

    public static synchronized CPUPerformance getInstance() {
        if (sInstance == null) {
            sInstance = new CPUPerformance();
        }
        return sInstance;
    }

    @Override
    public boolean isStop() {
        return isbStop;
    }

    @Override
    public void setbStop(boolean isStop) {
        isbStop = isStop;
    }

    @Override
    public boolean isOverLoad() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/loadavg"))) {
            String line = reader.readLine();
            // The first field of /proc/loadavg is the one-minute average: for "5.12 3.01 2.40
            // 2/310 4567", 5.12 > 4.0 gives true. A missing line, an unparsable number or an
            // unreadable file gives false.
            return line != null && Float.parseFloat(line.split(" ")[0]) > MAX_LOAD;
        } catch (IOException | RuntimeException e) {
            Log.E(TAG, "isOverLoad " + e);
            return false;
        }
    }

    @Override
    public void run() {
        try {
            while (isStop()) {
                if (isOverLoad()) {
                    // 1: cpu resource event
                    PreCacheMgr.getSingleton().onCacheStateEvent(Constant.CachePolicyEventType.CPUPERFORMANCE, true);
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            Log.E(TAG, "run " + e);
        }
    }
}
