/*
 * Runs RealCall work. Synchronous calls are only tracked. Asynchronous calls run on a lazily built
 * thread pool, with at most maxRequests at once and the rest waiting in FIFO order. Each call
 * reports back through finished, which removes it, promotes waiting async calls into free slots
 * and, once nothing is running, runs the idle callback. All queue state is guarded by the
 * Dispatcher's own monitor.
 */
package com.brirevan.i3launcher;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Dispatcher {

    /** Executes calls. Created lazily. */
    private ExecutorService executorService;

    /**
     * Caps concurrent async calls only; enqueue compares it with runningAsyncCalls alone, so
     * synchronous calls never hold an async call back.
     */
    private int maxRequests = 64;

    /**
     * Ready async calls in the order they'll be run.
     */
    private final Deque<RealCall.AsyncCall> readyAsyncCalls = new ArrayDeque<>();

    /**
     * Running asynchronous calls. Includes canceled calls that haven't finished yet.
     */
    private final Deque<RealCall.AsyncCall> runningAsyncCalls = new ArrayDeque<>();

    /**
     * Running synchronous calls. Includes canceled calls that haven't finished yet.
     */
    private final Deque<RealCall> runningSyncCalls = new ArrayDeque<>();

    private Runnable idleCallback;


    Dispatcher() {
    }

    public Dispatcher(ExecutorService executorService) {
        this.executorService = executorService;
    }

    synchronized ExecutorService getExecutorService() {
        // The pool is also rebuilt after shutdown, so later calls still run after
        // RequestClient.cancelAll calls shutdownNow. With zero core threads and a
        // SynchronousQueue, every execute gets a thread straight away and idle threads end after
        // 60 seconds. The concurrency cap comes from maxRequests, not from the pool.
        if (executorService == null || executorService.isShutdown()) {
            //keepaliveTime使用60秒
            executorService = new ThreadPoolExecutor(
                    0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(),
                    ThreadFactories.create("Task Dispatcher", false));
        }
        return executorService;
    }


    public synchronized void setMaxRequests(int maxRequests) {
        if (maxRequests < 1) {
            throw new IllegalArgumentException("max < 1: " + maxRequests);
        }
        this.maxRequests = maxRequests;
        // Raising the cap starts waiting calls at once; lowering it stops nothing already running
        // and only delays new starts.
        promoteCalls();
    }

    public synchronized int getMaxRequests() {
        return maxRequests;
    }

    public synchronized void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    synchronized void enqueue(RealCall.AsyncCall call) {
        // Example with maxRequests 2: the first two calls start, and a third waits in
        // readyAsyncCalls until one of them finishes.
        if (runningAsyncCalls.size() < maxRequests){
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);
        } else {
            readyAsyncCalls.add(call);
        }
    }

    synchronized void cancelAll() {
        for (RealCall.AsyncCall call : readyAsyncCalls) {
            call.getCall().cancel();
        }

        for (RealCall.AsyncCall call : runningAsyncCalls) {
            call.getCall().cancel();
        }

        for (RealCall call : runningSyncCalls) {
            call.cancel();
        }
    }

    /**
     * Must be called with the monitor held; both callers hold it. Moves calls from the front of
     * readyAsyncCalls into running until the cap is reached.
     */
    private void promoteCalls() {
        if (runningAsyncCalls.size() >= maxRequests) return; // Already running max capacity.
        if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

        for (Iterator<RealCall.AsyncCall> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
            RealCall.AsyncCall call = i.next();

            i.remove();
            runningAsyncCalls.add(call);
            getExecutorService().execute(call);

            if (runningAsyncCalls.size() >= maxRequests) return; // Reached max capacity.
        }
    }

    synchronized void executed(RealCall call) {
        runningSyncCalls.add(call);
    }

    void finished(RealCall.AsyncCall call) {
        finish(runningAsyncCalls, call, true);
    }

    void finished(RealCall call) {
        finish(runningSyncCalls, call, false);
    }

    /**
     * The running count and idle callback are read under the lock, and the callback runs after the
     * lock is released, so it never runs while the Dispatcher's monitor is held. The
     * AssertionError flags a call that is finished twice or was never registered.
     */
    private <T> void finish(Deque<T> calls, T call, boolean promoteCalls) {
        int runningCallsCount;
        Runnable idleCallback;
        synchronized (this) {
            if (!calls.remove(call)) throw new AssertionError("Call wasn't in-flight!");
            if (promoteCalls) promoteCalls();
            runningCallsCount = runningCallsCount();
            idleCallback = this.idleCallback;
        }

        if (runningCallsCount == 0 && idleCallback != null) {
            idleCallback.run();
        }
    }

    /** Returns a snapshot of the calls currently awaiting execution. */
    public synchronized List<Call2> getQueuedCalls() {
        List<Call2> result = new ArrayList<>();
        for (RealCall.AsyncCall asyncCall : readyAsyncCalls) {
            result.add(asyncCall.getCall());
        }
        return Collections.unmodifiableList(result);
    }

    /** Returns a snapshot of the calls currently being executed. */
    public synchronized List<Call2> getRunningCalls() {
        List<Call2> result = new ArrayList<>();
        result.addAll(runningSyncCalls);
        for (RealCall.AsyncCall asyncCall : runningAsyncCalls) {
            result.add(asyncCall.getCall());
        }
        return Collections.unmodifiableList(result);
    }

    public synchronized int getQueuedCallsCount() {
        return readyAsyncCalls.size();
    }

    private synchronized int runningCallsCount() {
        return runningAsyncCalls.size() + runningSyncCalls.size();
    }
}
