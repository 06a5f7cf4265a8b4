package com.brirevan.i3launcher;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 后台延时任务：在共享的调度线程池中延时执行
 */
public class TaskExecutor2 {
    private static final String TAG = "TaskExecutor2";
    private static final ScheduledExecutorService EXECUTOR =
            Executors.newScheduledThreadPool(2, ThreadFactories.create("TaskExecutor2", true));

    /**
     * @param delayMillis 延时（毫秒）
     * @param taskId      任务标识，仅用于日志
     */
    public static void schedule(final Runnable task, long delayMillis, final int taskId) {
        Logger.debug(TAG, "schedule task " + taskId + ", delay: " + delayMillis);
        EXECUTOR.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
