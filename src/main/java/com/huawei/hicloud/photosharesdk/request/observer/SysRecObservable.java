/*
 * Process-wide list of SysRecObserver listeners, created lazily by getInstance, that passes one
 * argument to every registered observer. Adding, removing and notifying all lock the single
 * instance, so another thread cannot change the list during a notification.
 */
package com.huawei.hicloud.photosharesdk.request.observer;

import java.util.Vector;

public class SysRecObservable {

    private Vector<SysRecObserver> obs;
    
    private static SysRecObservable instance = null;

    private SysRecObservable() {
        obs = new Vector<SysRecObserver>();
    }
    
    public static synchronized SysRecObservable getInstance() {
        if(instance == null) {
            instance = new SysRecObservable();
        }
        return instance;
    }
    

    public synchronized void addObserver(SysRecObserver o) {
        // Ignores null and already-registered observers, so each observer is called at most once
        // per notification.
        if ((o != null) && (this.obs != null) && (!this.obs.contains(o))) {
            this.obs.addElement(o);
        }
    }

    public synchronized void deleteObserver(SysRecObserver o) {
        if ((o != null) && (this.obs != null) && (!this.obs.isEmpty())) {
            if (this.obs.contains(o)) {
                this.obs.removeElement(o);
            }
        }
    }

    public void notifyObservers(Object arg) {
        synchronized (this) {
            // Walks from the last observer registered to the first, so later observers are called
            // first. An observer that removes itself during update does not make the loop skip
            // anyone, because only higher indices shift.
            for (int i = this.obs.size() - 1; i >= 0; i--) {
                this.obs.elementAt(i).update(arg);
            }
        }
    }
}
