/*
 * Supplies the pending task queue by returning TaskScheduler2.getCtaTasks() unchanged, after
 * logging its size.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;

/**
 * 获取等到cta授权才执行的任务
 *
 */
public class CtaTaskProvider implements TaskQueueProvider{
    private static final String TAG = "CtaService";

    @Override
    public ArrayList<Runnable> getPendingTasks() {
        ArrayList<Runnable> pendingTasks = TaskScheduler2.getCtaTasks();
        Logger.d(TAG, "getCtaTasks() called. size = " + pendingTasks.size());
        return pendingTasks;
    }

}
