package com.brirevan.i3launcher;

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
}
