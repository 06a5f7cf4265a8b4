package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 主线程调度器：任务投递到主线程Looper执行
 */
public final class MainThreadScheduler {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    });

    private MainThreadScheduler() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    public static Scheduler get() {
        return MAIN_THREAD;
    }

    public static Scheduler getInstance() {
        return MAIN_THREAD;
    }
}
