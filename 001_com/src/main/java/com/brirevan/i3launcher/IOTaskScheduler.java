package com.brirevan.i3launcher;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * IO 任务的调度器：按需创建线程，空闲 60 秒后回收
 */
public class IOTaskScheduler implements TaskScheduler {

    private static IOTaskScheduler INSTANCE;

    private final ThreadPoolExecutor executor;

    public static synchronized IOTaskScheduler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new IOTaskScheduler();
        }
        return INSTANCE;
    }

    private IOTaskScheduler() {
        executor = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<>());
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
