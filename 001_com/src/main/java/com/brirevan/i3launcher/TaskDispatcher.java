package com.brirevan.i3launcher;

import java.util.concurrent.Future;

public class TaskDispatcher {

    /**
     * Same scheduler choice as submit, but without a Future.
     */
    public static <T extends Task.TaskInput, R extends Task.TaskResult> void execute(
            Task<T, R> task, TaskDependenceTree taskDependenceTree) {
        TaskScheduler scheduler = TaskDispatcher.getScheduler(task);
        scheduler.execute(new TaskRunnable(task, taskDependenceTree));
    }

    public static <T extends Task.TaskInput, R extends Task.TaskResult> Future<?> submit(
            Task<T, R> task, TaskDependenceTree taskDependenceTree) {
        TaskScheduler scheduler = TaskDispatcher.getScheduler(task);
        // For MAIN tasks this returns null, because MainThreadTaskScheduler runs the task inline
        // before returning.
        return scheduler.submit(new TaskRunnable(task, taskDependenceTree));
    }

    /**
     * Maps the task's thread type to a scheduler. A value outside the four constants falls back to
     * NormalTaskScheduler.
     */
    public static TaskScheduler getScheduler(Task task) {
        TaskScheduler scheduler = NormalTaskScheduler.getInstance();
        switch (task.getThreadType()) {
            case Task.TaskResultState.NORMAL:
                scheduler = NormalTaskScheduler.getInstance();
                break;
            case Task.TaskResultState.IO:
                scheduler = IOTaskScheduler.getInstance();
                break;
            case Task.TaskResultState.SINGLE:
                scheduler = SingleThreadTaskScheduler.getInstance();
                break;
            case Task.TaskResultState.MAIN:
                scheduler = MainThreadTaskScheduler.getInstance();
                break;
        }
        return scheduler;
    }
}
