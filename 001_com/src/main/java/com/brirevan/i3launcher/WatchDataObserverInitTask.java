/*
 * Calls WatchDataBase.initWatchDataObserver with the application context, with no delay. The task
 * keeps no state, and release does nothing, so this task never tears that observer down.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.provider.watch.WatchDataBase;

public class WatchDataObserverInitTask extends BaseTask {

    private static final String TASK_NAME = "InitWatchDataObserverTask";

    public WatchDataObserverInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return 0L;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    public void doTask() {
        // Any handling of repeat calls is inside initWatchDataObserver; this task invokes it on
        // every run.
        WatchDataBase.initWatchDataObserver(appContext);
    }

    @Override
    public void release() {

    }
}
