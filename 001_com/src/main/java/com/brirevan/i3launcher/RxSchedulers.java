package com.brirevan.i3launcher;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 后台线程调度器
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    // 后台任务，不占用主线程
    public static Scheduler background() {
        return Schedulers.io();
    }
}
