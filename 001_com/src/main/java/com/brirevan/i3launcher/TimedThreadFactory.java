/*
 * Thread factory that refreshes a shared (counter, time) pair from the pool manager before each
 * new thread, flags overflow when active threads reach the maximum, and lets subclasses build the
 * thread from the runnable and that pair.
 */
package com.brirevan.i3launcher;

import android.util.Pair;

import java.util.concurrent.ThreadFactory;

/**
 * Gives each new thread a pair of (counter, creation time in millis). The pair is null while
 * ThreadPoolManager is disabled.
 */
public abstract class TimedThreadFactory implements ThreadFactory {

    private Pair<Long, Long> lastPair;

    public abstract Thread createThread(Runnable r, Pair<Long, Long> lastCreateTime);

    @Override
    public Thread newThread(Runnable runnable) {
        return createThread(runnable, nextCreateTime());
    }

    public Pair<Long, Long> nextCreateTime() {
        if (!ThreadPoolManager.getInstance().isEnabled()) return null;
        long poolSize = ThreadPoolManager.getInstance().getIoPool().getPoolSize();

        // The stored pair is kept while its counter exceeds the pool size. Example: pool size 3
        // with a stored counter of 3 gives a new pair (4, now), while a stored counter of 5 is
        // kept.
        if (lastPair == null || lastPair.first <= poolSize) {
            lastPair = new Pair<>(poolSize + 1, System.currentTimeMillis());
        }

        boolean expand = ThreadPoolManager.getInstance().shouldExpand();
        int count = ThreadPoolManager.getInstance().getIoPool().getActiveCount() + 1;
        // Example: with a maximum of 8 and 7 active threads, count is 8, so overflow is set if
        // expansion is on; the thread is still created.
        if (expand && count >= ThreadPoolManager.getInstance().getMaxThreads()) {
            LogUtils.logPerformance("app_io_scheduler", LogUtils.buildLogMessage(System.currentTimeMillis(),
                    "--- create too many io thread ,current count:%d", count
            ));
            ThreadPoolManager.getInstance().setOverflow(true);
        }
        return lastPair;
    }
}
