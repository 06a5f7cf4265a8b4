/*
 * Serializes device-config sync runs. A task dispatched while idle calls
 * ConfigSyncUtils.syncDeviceConfig at once and marks the manager busy, while one dispatched during
 * a run is queued. The queue advances only when finishTask is called: it passes the -1 sentinel to
 * executeTask, which starts the next queued task or clears the busy flag. Any value other than -1
 * triggers the same sync, so queued values only count runs.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public class ConfigTaskManager {
    private static final String LOG_TAG = "ConfigTaskManager";
    private static final AtomicReference<ConfigTaskManager> INSTANCE = new AtomicReference<>();
    private final int noTaskValue = -1;
    private final LinkedBlockingQueue<Integer> taskQueue = new LinkedBlockingQueue<>();
    private volatile boolean dispatching;
    private final Context appContext;

    private ConfigTaskManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Lock-free lazy singleton: a thread that loses the compareAndSet race discards its own
     * instance and returns the winner, so only the first stored instance's application context is
     * kept.
     */
    public static ConfigTaskManager getInstance(Context context) {
        ConfigTaskManager manager;
        do {
            manager = INSTANCE.get();
            if (manager != null) return manager;
            manager = new ConfigTaskManager(context);
        } while (!INSTANCE.compareAndSet(null, manager));
        return manager;
    }

    public synchronized void dispatchTask(int i){
        if (isBusy()) {
            Logger.debug(LOG_TAG, "dispatchTask-> 同步静态配置加入任务队列" + "  size = " + taskQueue.size());
            taskQueue.offer(i);
        } else {
            executeTask(i);
        }
    }

    private void executeTask(int i) {
        if(i != noTaskValue) {
            Logger.debug(LOG_TAG, "dispatchTask-> 执行队列任务" + "  size = " + taskQueue.size());
            dispatching = true;
            ConfigSyncUtils.syncDeviceConfig(appContext);
        } else{
            Logger.debug(LOG_TAG, "dispatchTask-> 结束队列任务" + "  size = " + taskQueue.size());
            Integer poll = taskQueue.poll();
            if (poll != null) {
                executeTask(poll);
            }else {
                dispatching = false;
            }
        }
    }

    public boolean isBusy() {
        return dispatching || !taskQueue.isEmpty();
    }

    public synchronized void finishTask() {
        if (!isBusy()) return;
        executeTask(noTaskValue);
    }
}
