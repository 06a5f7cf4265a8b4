package com.brirevan.i3launcher;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTask2 implements TaskDependencies, TaskLifecycle {

    protected static final String TAG = "AbsTask";
    protected AtomicInteger taskState = new AtomicInteger(TaskInputState.NEW);
    protected int priority = 1;


    private CountDownLatch completionLatch;

    /**
     * The latch count equals the dependency count and is read during construction, before subclass
     * fields are set. For example, two dependencies mean await blocks until countDown has been
     * called twice.
     */
    public BaseTask2() {
        int count = 0;
        if (getTaskDependencies() != null) {
            count = getTaskDependencies().size();
        }
        completionLatch = new CountDownLatch(count);
    }


    /**
     * With no dependencies the latch starts at 0 and await returns at once. If interrupted, the
     * exception is only logged and await returns early.
     */
    @Override
    public void await() {
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void countDown() {
        completionLatch.countDown();
    }

    public int getTaskState() {
        return taskState.get();
    }

    /**
     * Steps NEW(1) through COMPLETED(5) one at a time. A call past COMPLETED throws, but the
     * increment has already happened.
     */
    public int nextTaskState() {
        int value = taskState.incrementAndGet();
        if (value > 5) {
            throw new RuntimeException("Task TaskState Exception：" + value);
        }
        Log.d(TAG , "nextTaskState value:" + value);
        return value;
    }

    @Override
    public List<Class<? extends TaskDependencies>> getTaskDependencies() {
        return null;
    }


    // Task state values
    public interface TaskInputState {
        int NEW = 1;
        int DISPATCHED = 2;
        int WAITING = 3;
        int RUNNING = 4;
        int COMPLETED = 5;
    }

    // Thread type values
    public interface TaskResultState {
        int NORMAL = 1;
        int IO = 2;
        int SINGLE = 3;
        int MAIN = 4;
    }

}
