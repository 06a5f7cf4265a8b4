/*
 * Collects per-task run times and the total time of one project run. Each task's reportCost calls
 * recordTaskCost, possibly from different threads, and only the last cost per name is kept.
 * markStart must be called before recordProjectCost, which measures wall-clock time since then.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务执行监视器
 *
 */
public class TaskExecuteMonitor {
    private static final String       TAG = "Task-ExecuteMonitor";
    private static final int          TOO_LONG_THRESHOLD_MS = 400;
    private              long         startTime;
    private              long         totalTime;
    private              Map<String, Long> taskCosts     = new HashMap<>();

    public synchronized void recordTaskCost(String name, long cost) {
        Logger.debug(TAG, String.format("BaseTask-->Startup task %s cost time: %s ms, in thread: %s", name , cost, Thread.currentThread().getName()));
        // Costs of 400 ms or more are also logged as errors.
        if (cost >= TOO_LONG_THRESHOLD_MS) {
            Logger.error(TAG, String.format("BaseTask %s run too long, cost time: %s", name, cost));
        }
        taskCosts.put(name, cost);
    }

    /**
     * Returns the live map rather than a copy, and TaskProject hands it to its TimingListener.
     */
    public synchronized Map<String, Long> getTaskCosts() {
        return taskCosts;
    }
    /**
     * 标记任务执行开始的时间戳
     */
    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void recordProjectCost(int scene) {
        totalTime = System.currentTimeMillis() - startTime;
        Logger.debug(TAG, String.format("TaskProject %s start up cost time: %s ms", scene, totalTime));
    }

    public long getProjectCost() {
        return totalTime;
    }
}
