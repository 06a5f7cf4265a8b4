package com.brirevan.i3launcher;

/**
 * 在调度器线程上执行一个任务：等依赖完成（await）、按延时等待后执行，完成后通知依赖树
 */
public class TaskRunnable implements Runnable {

    private static final String TAG = "TaskRunnable";

    private final Task<?, ?> task;
    private final TaskDependenceTree dependenceTree;

    public TaskRunnable(Task<?, ?> task, TaskDependenceTree dependenceTree) {
        this.task = task;
        this.dependenceTree = dependenceTree;
    }

    @Override
    public void run() {
        // NEW -> DISPATCHED -> WAITING -> RUNNING -> COMPLETED
        task.nextTaskState();
        task.nextTaskState();
        task.await();
        long delay = task.getDelayTime();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Logger.warning(TAG, "delay interrupted", e);
                Thread.currentThread().interrupt();
            }
        }
        task.nextTaskState();
        try {
            task.run2();
        } finally {
            task.nextTaskState();
            if (dependenceTree != null) {
                dependenceTree.onTaskFinished(task);
            }
        }
    }
}
