/*
 * Contract for running tasks now or after a delay, plus a process-wide background pool behind the
 * static execute and shutdown. The pool is created on first use and recreated after shutdown. All
 * access to it goes through synchronized static methods on the nested holder.
 */
package com.brirevan.i3launcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行器
 *
 * @file TaskExecutor.java
 */
public interface TaskExecutor {
    /**
     * 执行任务
     *
     * @param task
     */
    void runTask(BaseTask task);

    /**
     * 延时执行任务
     *
     * @param task
     * @param delayMillis
     */
    void runTaskDelayed(BaseTask task, long delayMillis);

    /**
     * 调度任务
     *
     * @param task
     */
    void postTask(BaseTask task);

    /**
     * 延时调度
     *
     * @param task
     * @param delayMillis
     */
    void postTaskDelayed(BaseTask task, long delayMillis);

    /**
     * 在后台线程池中执行；shutdown 之后的下一次调用重建线程池
     */
    static void execute(Runnable runnable) {
        Background.get().execute(runnable);
    }

    /**
     * 关闭后台线程池，中断正在等待的任务
     */
    static void shutdown() {
        Background.shutdown();
    }

    final class Background {
        private static ExecutorService executor;

        private Background() {
        }

        static synchronized ExecutorService get() {
            // A shut-down pool is replaced rather than reused, so execute after shutdown still
            // runs the runnable.
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newCachedThreadPool();
            }
            return executor;
        }

        static synchronized void shutdown() {
            if (executor != null) {
                // shutdownNow interrupts running tasks. Nulling the field makes the next get build
                // a new pool.
                executor.shutdownNow();
                executor = null;
            }
        }
    }
}
