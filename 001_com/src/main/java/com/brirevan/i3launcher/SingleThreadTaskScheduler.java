package com.brirevan.i3launcher;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleThreadTaskScheduler implements TaskScheduler {

    private static final String TAG = "RxJavaScheduler";

    private ThreadPoolExecutor executor;

    private static SingleThreadTaskScheduler INSTANCE;

    public static SingleThreadTaskScheduler getInstance(){
        if (INSTANCE == null){
            INSTANCE = new SingleThreadTaskScheduler();
        }
        return INSTANCE;
    }

    private SingleThreadTaskScheduler() {
        Log.d(TAG, "RxJavaScheduler");
        // One core thread, one maximum thread and an unbounded queue: tasks run one at a time in
        // submission order. The queue never fills, so no second thread is ever created.
        executor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>());
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        // The Future captures any exception thrown by the task. execute instead lets the exception
        // reach the worker thread.
        return executor.submit(runnable);
    }
}
