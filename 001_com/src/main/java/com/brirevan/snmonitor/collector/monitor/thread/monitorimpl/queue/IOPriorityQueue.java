package com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.queue;

import com.brirevan.i3launcher.IoTask;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * io 线程池的任务队列：按 IoTask 优先级排序（高者先出）。线程池未到最大线程数且没有空闲线程时不入队，
 * 让线程池先开新线程；capacity 大于 0 时队列满即拒绝。
 */
public class IOPriorityQueue extends PriorityBlockingQueue<Runnable> {

    private final int capacity;

    private volatile ThreadPoolExecutor executor;

    public IOPriorityQueue(int initialCapacity, int capacity) {
        super(initialCapacity, new Comparator<Runnable>() {
            @Override
            public int compare(Runnable left, Runnable right) {
                return Integer.compare(priorityOf(right), priorityOf(left));
            }
        });
        this.capacity = capacity;
    }

    private static int priorityOf(Runnable runnable) {
        return runnable instanceof IoTask ? ((IoTask) runnable).getPriority() : 0;
    }

    public void setThreadPoolExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean offer(Runnable runnable) {
        ThreadPoolExecutor pool = executor;
        if (pool != null && pool.getPoolSize() < pool.getMaximumPoolSize()
                && pool.getActiveCount() >= pool.getPoolSize()) {
            return false;
        }
        if (capacity > 0 && size() >= capacity) {
            return false;
        }
        return super.offer(runnable);
    }
}
