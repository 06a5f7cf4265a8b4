package com.brirevan.i3launcher;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按名称创建线程的 ThreadFactory
 */
public class ThreadFactories {

    public static ThreadFactory create(final String name, final boolean daemon) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(daemon);
                return thread;
            }
        };
    }
}
