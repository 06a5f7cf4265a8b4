package com.brirevan.i3launcher;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 普通（计算型）任务的调度器：线程数与 CPU 核数相同
 */
public class NormalTaskScheduler implements TaskScheduler {

    private static NormalTaskScheduler INSTANCE;

    private final ThreadPoolExecutor executor;

    public static synchronized NormalTaskScheduler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NormalTaskScheduler();
        }
        return INSTANCE;
    }

    private NormalTaskScheduler() {
        executor = new ThreadPoolExecutor(
                CPU_COUNT,
                CPU_COUNT,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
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
