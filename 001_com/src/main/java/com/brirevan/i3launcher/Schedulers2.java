package com.brirevan.i3launcher;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 线程调度器：后台、IO与主线程
 */
public final class Schedulers2 {

    private Schedulers2() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    // 后台任务，不占用主线程
    public static Scheduler background() {
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        return MainThreadScheduler.mainThread();
    }

    public static Scheduler from(Executor executor) {
        return Schedulers.from(executor);
    }
}
