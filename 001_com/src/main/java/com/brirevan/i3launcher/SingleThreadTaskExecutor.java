/*
 * Implements TaskExecutor by handing each task to RxUtils3. runTask and runTaskDelayed go to
 * background scheduling, while postTask and postTaskDelayed go to the main thread, with delays in
 * milliseconds.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.TimeUnit;

/**
 * 这个执行器其实现在用的是rxjava的操作。
 *
 */
public class SingleThreadTaskExecutor implements TaskExecutor {

    private static final String TAG = "Task-SingleThreadTaskExecutor";

    @Override
    public void runTask(BaseTask task) {
        // Runs the task inline when called off the main thread; otherwise it is scheduled on the
        // background scheduler.
        RxUtils3.runInBackground(task);
    }

    @Override
    public void runTaskDelayed(BaseTask task, long delayMillis) {
        RxUtils3.runDelayedInBackground(delayMillis, TimeUnit.MILLISECONDS, task);
    }

    @Override
    public void postTask(BaseTask task) {
        RxUtils3.runOnMainThread(task);
    }

    @Override
    public void postTaskDelayed(BaseTask task, long delayMillis) {
        RxUtils3.runDelayedOnMain(delayMillis, TimeUnit.MILLISECONDS, task);
    }

}
