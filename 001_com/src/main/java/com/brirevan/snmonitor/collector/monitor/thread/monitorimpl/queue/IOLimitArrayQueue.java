package com.brirevan.snmonitor.collector.monitor.thread.monitorimpl.queue;

import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池未达到最大线程数时拒绝入队，使线程池优先新建线程的队列
 */

public class IOLimitArrayQueue extends ArrayBlockingQueue {

    /**
     * May be null or set later. With no executor this acts as a plain bounded ArrayBlockingQueue.
     * setThreadPoolExecutor covers an executor built around this queue.
     */
    private ThreadPoolExecutor mThreadPoolExecutor;

    /**
     * Creates an {@code ArrayBlockingQueue} with the given (fixed)
     * capacity and default access policy.
     *
     * @param capacity the capacity of this queue
     */
    public IOLimitArrayQueue(int capacity,
                             ThreadPoolExecutor threadPoolExecutor) {
        super(capacity);
        this.mThreadPoolExecutor = threadPoolExecutor;
    }

    /**
     * Creates an {@code ArrayBlockingQueue} with the given (fixed)
     * capacity and the specified access policy.
     *
     * @param capacity the capacity of this queue
     * @param fair if {@code true} then queue accesses for threads blocked
     *        on insertion or removal, are processed in FIFO order;
     *        if {@code false} the access order is unspecified.
     */
    public IOLimitArrayQueue(int capacity, boolean fair,
                             ThreadPoolExecutor threadPoolExecutor) {
        super(capacity, fair);
        this.mThreadPoolExecutor = threadPoolExecutor;
    }

    /**
     * Creates an {@code ArrayBlockingQueue} with the given (fixed)
     * capacity, the specified access policy and initially containing the
     * elements of the given collection,
     * added in traversal order of the collection's iterator.
     *
     * @param capacity the capacity of this queue
     * @param fair if {@code true} then queue accesses for threads blocked
     *        on insertion or removal, are processed in FIFO order;
     *        if {@code false} the access order is unspecified.
     * @param c the collection of elements to initially contain
     * @throws NullPointerException if the specified collection or any
     *         of its elements are null
     */
    public IOLimitArrayQueue(int capacity, boolean fair, Collection c,ThreadPoolExecutor threadPoolExecutor) {
        super(capacity, fair, c);
        this.mThreadPoolExecutor = threadPoolExecutor;
    }

    /**
     * ThreadPoolExecutor starts threads above core size only when offer returns false. Refusing
     * while the pool is below its maximum makes it grow to the maximum before queuing. Once at the
     * maximum, a full queue sends tasks to the executor's rejection handler.
     */
    @Override
    public boolean offer(Object o) {
        if (null!=mThreadPoolExecutor){
            if (mThreadPoolExecutor.getPoolSize()<mThreadPoolExecutor.getMaximumPoolSize()){ // 小于最大线程数
                return false;// 线程池不满，返回false，由线程池新建线程
            }
        }
        return super.offer(o);
    }

    /**
     * Same rule. Below the maximum it returns false at once, without waiting for the timeout.
     */
    @Override
    public boolean offer(Object o, long timeout, TimeUnit unit) throws InterruptedException {
        if (null!=mThreadPoolExecutor){
            if (mThreadPoolExecutor.getPoolSize()<mThreadPoolExecutor.getMaximumPoolSize()){
                return false;
            }
        }
        return super.offer(o, timeout, unit);
    }

    public void setThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor){
        mThreadPoolExecutor = threadPoolExecutor;
    }

}
