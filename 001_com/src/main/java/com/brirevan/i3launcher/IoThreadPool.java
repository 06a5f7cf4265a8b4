/*
 * Builds and holds one priority-ordered I/O thread pool and reports its state through IoPoolApi.
 * configure must run before any other method, because it creates the executor, the thread group
 * and the queue; until then the executor is null. A TimedThreadFactory numbers the threads and
 * records the last creation pair. Rejected tasks are counted and then turned into a
 * RejectedExecutionException for the caller of execute.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.queue.IOPriorityQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class IoThreadPool implements IoPoolApi {

    private static final String THREAD_NAME_PREFIX = "app-running-thread-";
    private ThreadPoolExecutor executor;
    /**
     * Starts at 1, so threads are named app-running-thread-1, app-running-thread-2 and so on.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Last (counter, time) pair handed to the factory; null before any thread, after reset, or
     * when the factory passed no pair.
     */
    private Pair<Long, Long> lastThreadTimes;

    private ThreadGroup threadGroup;
    private final AtomicInteger rejectCount = new AtomicInteger(0);

    public IoThreadPool configure(int coreSize, int maxSize, long keepAlive,
                                  int queueSize,
                                  boolean canCoreTimeout) {

        threadGroup = new ThreadGroup("app_io_thread_group");
        IOPriorityQueue queue;
        if (queueSize == 0) {
            queue = new IOPriorityQueue(100, 0);
        } else {
            queue = new IOPriorityQueue(100, queueSize);
        }
        executor = new PriorityThreadPoolExecutor(
                coreSize,
                maxSize,
                keepAlive,
                TimeUnit.SECONDS,
                queue,
                new TimedThreadFactory() {
                    @Override
                    public Thread createThread(Runnable runnable, Pair<Long, Long> creatTimePair) {
                        int thread = threadCounter.getAndIncrement();
                        // Stored even when null, and the getters below then report zero.
                        lastThreadTimes = creatTimePair;

                        return new NamedIoThread(
                                threadGroup,
                                runnable,
                                String.format("%s%s", THREAD_NAME_PREFIX, thread)
                        );
                    }
                }, new RejectedTaskHandler() {
            @Override
            public void handleRejected(Runnable runnable, ThreadPoolExecutor threadPoolExecutor, IoTask task) {
                String taskName;
                // The message uses the task's name, or the runnable's toString when that name is
                // empty; a plain Runnable that is not an IoTask gets an empty name.
                if (task != null) {
                    taskName = task.getTaskName();
                    if (TextUtils.isEmpty(taskName)) {
                        taskName = runnable.toString();
                    }
                } else {
                    taskName = "";
                }

                // Counted before reject throws, so every rejected submission is included in the
                // count.
                rejectCount.getAndIncrement();
                reject(String.format(Locale.ENGLISH, "task peak,thread pool and task queue was full,this task give up :%s", taskName));
            }

        }) {

            @Override
            public void onIdle() {

            }
        };
        // The queue can only be given the executor after the executor exists, so this step must
        // follow its construction.
        queue.setThreadPoolExecutor(executor);
        executor.allowCoreThreadTimeOut(canCoreTimeout);
        return this;
    }

    /**
     * The instance is created once, when the first getInstance call loads this holder class.
     */
    static class InstanceHolder {
        private static final IoThreadPool INSTANCE = new IoThreadPool();

        private InstanceHolder() {
        }
    }

    public static IoThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    @Override
    public List<ThreadPoolExecutor> getExecutors() {
        // Returns a new empty list on each call; the single executor is reached through
        // getExecutor.
        return new ArrayList<>();
    }

    @Override
    public void reset() {
        lastThreadTimes = null;
        rejectCount.set(0);
    }

    @Override
    public int getActiveCount() {
        return executor.getActiveCount();
    }

    @Override
    public int getPoolSize() {
        return executor.getPoolSize();
    }

    @Override
    public int getRejectCount() {
        return rejectCount.get();
    }

    @Override
    public ThreadGroup getThreadGroup() {
        return threadGroup;
    }

    @Override
    public long getLastCounter() {
        Pair<Long, Long> times = this.lastThreadTimes;
        // Reading the field once into a local keeps a concurrent reset from nulling it between the
        // check and the access.
        return times == null ? 0L : times.first;
    }

    @Override
    public long getLastCreateTime() {
        Pair<Long, Long> times = this.lastThreadTimes;
        return times == null ? 0L : times.second;
    }

    @Override
    public String describe() {
        return String.format("main-io-thread-pool: %s", this.executor);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
