package com.brirevan.initservice.serve.helper;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 一个单线程的 Scheduler：推送给手机的消息按顺序逐条发送。
 */
public class SingleThreadScheduler {

    private static final SingleThreadScheduler INSTANCE = new SingleThreadScheduler();

    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    public static SingleThreadScheduler getInstance() {
        return INSTANCE;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }
}
