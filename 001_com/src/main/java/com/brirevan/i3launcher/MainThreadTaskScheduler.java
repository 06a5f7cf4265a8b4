package com.brirevan.i3launcher;

import android.util.Log;

import java.util.concurrent.Future;

public class MainThreadTaskScheduler implements TaskScheduler {

    private static final String TAG = "SingleTaskScheduler";

    private static MainThreadTaskScheduler INSTANCE;

    public static MainThreadTaskScheduler getInstance(){
        if (INSTANCE == null){
            INSTANCE = new MainThreadTaskScheduler();
        }
        return INSTANCE;
    }

    private MainThreadTaskScheduler() {
        Log.d(TAG, "MainThreadTaskScheduler");
    }

    @Override
    public void execute(Runnable runnable) {
        // Runs synchronously on the calling thread; nothing is posted to the main looper.
        runnable.run();
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        runnable.run();
        // Always null because the task has already finished, so callers must accept a null Future.
        return null;
    }
}
