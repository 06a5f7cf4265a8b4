package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Task<I extends Task.TaskInput, R extends Task.TaskResult> extends BaseTask2 {

    /**
     * Shared by every callback, so results reach the main thread whatever scheduler ran the task.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private I input;
    private TaskCallback<R> callback;
    private long delayTime = 0;


    @Override
    public void run2() {
        // Passes whatever setInput stored; execute receives null if it was never called.
        execute(input);
    }

    protected abstract void execute(I input);

    public void setInput(I input) {
        this.input = input;
    }

    public I getInput() {
        return input;
    }

    public TaskCallback<R> getCallback() {
        return callback;
    }

    /**
     * Returns the raw Task type, so chained calls lose the generic parameters.
     */
    public Task setCallback(TaskCallback<R> callback) {
        this.callback = callback;
        return this;
    }
    
    /**
     * Thread type lives in the inherited priority field. Its values are the TaskResultState
     * constants, and the default is NORMAL (1).
     */
    public int getThreadType() {
        return priority;
    }

    public Task setThreadType(int threadType) {
        this.priority = threadType;
        return this;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }


    public interface TaskInput {
    }

    public interface TaskResult {
    }

    /**
     * Each post method queues its call on the main looper and returns at once. Callbacks therefore
     * run later, in posting order.
     */
    public static abstract class TaskCallback<R> {
        public void postResult(final R result) {
            Task.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        }

        /**
         * Errors are reported with a result of type R, not a Throwable.
         */
        public void postError(final R result) {
            Task.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onError(result);
                }
            });
        }

        public void postComplete() {
            Task.MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onComplete();
                }
            });
        }

        protected abstract void onComplete();

        protected abstract void onResult(R result);

        protected abstract void onError(R result);

    }

    @Override
    public String toString() {
        return "AbsTask{" +
                "Name=" + getClass().getSimpleName() +
                ", hashCode=" + hashCode() +
                ", taskState=" + stateName(taskState) +
                ", threadType=" + threadTypeName(priority) +
                ", delayTime=" + delayTime +
                '}';
    }

    /**
     * Values outside 1 to 5 yield an empty string.
     */
    private static String stateName(AtomicInteger taskState) {
        String s = "";
        int value = taskState.get();
        switch (value) {
            case com.brirevan.i3launcher.Task.TaskInputState.NEW:
                s = "NEW";
                break;
            case com.brirevan.i3launcher.Task.TaskInputState.DISPATCHED:
                s = "DISPATCHED";
                break;
            case com.brirevan.i3launcher.Task.TaskInputState.WAITING:
                s = "WAITING";
                break;
            case com.brirevan.i3launcher.Task.TaskInputState.RUNNING:
                s = "RUNNING";
                break;
            case com.brirevan.i3launcher.Task.TaskInputState.COMPLETED:
                s = "COMPLETED";
                break;
        }
        return s;
    }

    /**
     * Values outside 1 to 4 yield an empty string.
     */
    private static String threadTypeName(int priority) {
        String s = "";
        switch (priority) {
            case com.brirevan.i3launcher.Task.TaskResultState.NORMAL:
                s = "NORMAL";
                break;
            case com.brirevan.i3launcher.Task.TaskResultState.IO:
                s = "IO";
                break;
            case com.brirevan.i3launcher.Task.TaskResultState.SINGLE:
                s = "SINGLE";
                break;
            case com.brirevan.i3launcher.Task.TaskResultState.MAIN:
                s = "MAIN";
                break;
        }
        return s;
    }
}
