package com.brirevan.i3launcher;

import android.content.Context;

/**
 * @file SchedulerProvider.java
 * @Description
 */
public class SchedulerProvider {

    public static Scheduler getScheduler(Context context) {
        // Every caller gets the same MultiAlarmScheduler singleton.
        return MultiAlarmScheduler.getInstance(context);
    }

    /**
     * Named and default schedulers come from the app io thread pool (ThreadPoolManager), the
     * others from rx Schedulers. Delegates directly, so name and priority are interpreted by
     * ThreadPoolManager.
     */
    public static rx.Scheduler getScheduler(String name, int priority) {
        return ThreadPoolManager.getInstance().getScheduler(name, priority);
    }

    public static rx.Scheduler getDefaultScheduler() {
        return ThreadPoolManager.getInstance().getDefaultScheduler();
    }

    public static rx.Scheduler getIoScheduler() {
        return rx.schedulers.Schedulers.io();
    }

    public static rx.Scheduler getComputationScheduler() {
        return rx.schedulers.Schedulers.computation();
    }

    /**
     * RxJava 1 has no single scheduler: one shared single-thread executor stands in for it.
     */
    public static rx.Scheduler getSingleScheduler() {
        return SingleHolder.SINGLE;
    }

    private static class SingleHolder {
        private static final rx.Scheduler SINGLE =
                rx.schedulers.Schedulers.from(java.util.concurrent.Executors.newSingleThreadExecutor());
    }
}
