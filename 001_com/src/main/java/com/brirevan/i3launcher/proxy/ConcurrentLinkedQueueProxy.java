package com.brirevan.i3launcher.proxy;

import com.brirevan.i3launcher.Logger;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ConcurrentLinkedQueue 代理
 */
public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

    public static final String TAG = "ConcurrentLinkedQueueProxy";

    public ConcurrentLinkedQueue<Runnable> workFinishers;

    public ConcurrentLinkedQueueProxy(ConcurrentLinkedQueue<Runnable> workFinishers) {
        Logger.debug(TAG, "hookWorkerQueue constructor, workFinishers: " + workFinishers + "]");
        this.workFinishers = workFinishers;
    }

    @Override
    public boolean add(E e) {
        return workFinishers.add((Runnable) e);
    }

    @Override
    public boolean remove(Object object) {
        return workFinishers.remove(object);
    }

    @Override
    public E poll() {
        Logger.debug(TAG, "hookWorkerQueue poll");
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

}
