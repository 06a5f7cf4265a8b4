/*
 * Runs Task objects one at a time on a shared thread pool. A normal list drops tasks that arrive
 * too soon after its head; a forced list runs first and clears the normal list. enqueue records
 * the time and, for the first pending task, submits a worker that loops until both lists are
 * empty. After each run, the task's status decides whether it is removed, rerun after a delay, or
 * parked until a connectivity broadcast reports a connection and it is enqueued again as forced.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brirevan.utils.system.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Subscription;

public class TaskQueue {

    /**
     * Shared by every TaskQueue. Under ThreadPoolExecutor rules there is one core thread, which
     * may time out after 120 idle seconds, and a second thread only once ten runnables are
     * waiting; beyond that the default policy rejects submissions.
     */
    static ThreadPoolExecutor EXECUTOR;

    private volatile List<Task> queue;

    private volatile List<Task> forcedQueue;

    /**
     * Single slot for a task waiting for connectivity; a later such task replaces it.
     */
    private volatile Task retryTask;

    /**
     * Milliseconds of elapsedRealtime. The default of 0 still drops a task enqueued in the same
     * millisecond as the head, since the check is strictly greater.
     */
    private long debounceTime;

    private String tag = "ITaskExecute";

    private Context context;

    private volatile Object lock;

    private Subscription subscription;

    static {
        EXECUTOR = new ThreadPoolExecutor(1, 2, 120, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public TaskQueue(Context context, String name) {
        tag = tag + name;
        this.context = context.getApplicationContext();
        this.queue = new ArrayList<>();
        this.forcedQueue = new ArrayList<>();
        this.lock = new Object();
    }

    public void setDebounceTime(long debounceTime) {
        this.debounceTime = debounceTime;
    }

    /**
     * Only one subscription exists at a time; it is dropped once a connection is seen, so later
     * retry-on-connected tasks subscribe again.
     */
    private void subscribeNetwork() {
        if (subscription != null) {
            Logger.info(tag, "mSubscription != null");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        subscription = BroadcastObservable.fromBroadcast(context, filter)
                .observeOn(Schedulers.io())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onNetworkChanged((Intent) o);
                    }

                    public void onNetworkChanged(Intent intent) {
                        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                            Logger.error(tag, "onReceive intent:" + intent);
                            return;
                        }
                        boolean connected = NetworkUtils.isConnected(context);
                        Logger.info(tag, "网络变化:connected = " + connected);
                        if (connected) {
                            synchronized (lock) {
                                if (retryTask != null) {
                                    // retryTask was set forced, so it is queued without debounce
                                    // and clears pending normal tasks when it runs.
                                    enqueue(retryTask);
                                    retryTask = null;
                                }
                                RxUtils.unsubscribeQuietly(subscription);
                                subscription = null;
                            }
                        }
                    }
                }, RxUtils.logError(tag));
    }

    public synchronized void enqueue(Task task) {
        if (addToQueue(task)) {
            // A count of one means the lists were empty before, so a new worker is needed; while
            // tasks are pending, the existing worker loop reaches this task.
            if (pendingCount() == 1) {
                startExecution();
            }
        }
    }

    private boolean addToQueue(Task task) {
        task.setEnqueueTime(SystemClock.elapsedRealtime());
        Logger.info(tag, "enqueue:" + task);
        if (task.isForce()) {
            forcedQueue.add(task);
            return true;
        }
        if (queue.size() == 0) {
            queue.add(task);
            return true;
        }
        // The new task is compared with the head, not the last task: with debounce 3000 and the
        // head at 10000, a task at 12000 is dropped and one at 13500 is kept.
        if (task.getEnqueueTime() > (queue.get(0).getEnqueueTime() + debounceTime)) {
            queue.add(task);
            return true;
        }
        Logger.info(tag, "Task(" + task.createTime + "):" + task.getEnqueueTime() + " 在 Task(" +
                queue.get(0).createTime + "):" + queue.get(0).getEnqueueTime() + " + " +
                debounceTime + " 的防抖动时间范围内，丢弃");
        return false;
    }

    private void startExecution() {
        final long start = System.currentTimeMillis();
        Logger.info(tag, "start " + start);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Locking the normal list keeps workers of the same TaskQueue from running tasks
                // at the same time; a second worker waits here until the first loop ends.
                synchronized (queue) {
                    while (pendingCount() > 0) {
                        Task task;
                        boolean forced;
                        synchronized (TaskQueue.this) {
                            forced = forcedQueue.size() > 0;
                            // Forced tasks take priority, and picking one clears every pending
                            // normal task, which then never runs.
                            task = forced ? forcedQueue.get(0) : queue.get(0);
                            if (forced) {
                                queue.clear();
                            }
                        }
                        if (forced) {
                            Logger.info(tag, "执行强制任务,清空任务队列");
                            task.run();
                        } else {
                            final long delay;
                            delay = task.getEnqueueTime() + debounceTime;
                            // Example: a task enqueued at 5000 with debounce 2000 runs once
                            // elapsedRealtime reaches 7000. The one-second polling rechecks both
                            // lists, so a forced task can go first.
                            if (SystemClock.elapsedRealtime() < delay) {
                                Logger.info(tag, "task ".concat(String.valueOf(task.createTime)).concat(": 防抖等待中"));
                                ThreadUtils.sleep(DateUtils.SECOND_IN_MILLIS);
                                continue;
                            } else {
                                task.run();
                            }
                        }
                        Logger.info(tag, "task ".concat(String.valueOf(task.createTime)).concat(": 执行任务结束,status:")
                                .concat(String.valueOf(task.status)));
                        // The task is not removed before this call; only onTaskFinished decides
                        // whether it leaves the head.
                        onTaskFinished(task);
                    }
                }
                Logger.info(tag, "end ".concat(String.valueOf(start)));
            }
        });
    }

    /**
     * 任务执行完成后回调
     *
     * @param task 已完成执行的任务
     */
    private void onTaskFinished(Task task) {
        if (task.status == Task.STATUS_COMPLETED) {
            //运行完成
            Logger.info(tag, "task ".concat(String.valueOf(task.createTime)).concat(": completed"));
            synchronized (this) {
                queue.remove(task);
                forcedQueue.remove(task);
            }
        } else if (task.status == Task.STATUS_RETRY) {
            //失败重试
            Logger.info(tag, "task ".concat(String.valueOf(task.createTime)).concat(": retry"));
            // The task stays at the head, so the loop runs it again after currentRetries times
            // 2000 ms.
            ThreadUtils.sleep(task.getRetryDelay());
        } else if (task.status == Task.STATUS_RETRY_ON_CONNECTED) {
            // 失败,网络连接后重新尝试
            Logger.info(tag, "task ".concat(String.valueOf(task.createTime)).concat(": retry on connected"));
            synchronized (this) {
                queue.remove(task);
                forcedQueue.remove(task);
            }
            // Setting it forced makes the network callback's enqueue bypass debounce.
            retryTask = task;
            retryTask.setForce(true);
            subscribeNetwork();
        }
    }

    private synchronized int pendingCount() {
        return queue.size() + forcedQueue.size();
    }

    /**
     * A unit of work whose run() returns only after execute() or a later callback calls
     * markCompleted, retry or markRetryOnConnected, possibly on another thread.
     */
    public abstract static class Task implements Runnable {

        private static final String TAG = "ITaskExecute-Task";

        public static final int STATUS_PENDING = 0;

        public static final int STATUS_RUNNING = 1;

        public static final int STATUS_RETRY = 2;

        public static final int STATUS_RETRY_ON_CONNECTED = 3;

        public static final int STATUS_COMPLETED = 4;

        private int currentRetries = 0;

        private int retryTimes;

        private boolean force;

        private long enqueueTime;

        /**
         * Volatile, so a status set from a callback thread is seen by the waiting run() loop and
         * by the worker.
         */
        private volatile int status = STATUS_PENDING;

        private long createTime = System.currentTimeMillis();

        public Task(boolean isForce, int retryTimes) {
            this.force = isForce;
            this.retryTimes = retryTimes;
        }

        public int getRetryTimes() {
            return retryTimes;
        }

        public void setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
        }

        public long getEnqueueTime() {
            return enqueueTime;
        }

        public void setEnqueueTime(long enqueueTime) {
            this.enqueueTime = enqueueTime;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public long getRetryDelay() {
            // Linear backoff computed after retry() increments the count: 2000 ms after the first
            // retry, 4000 ms after the second.
            return currentRetries * 2000;
        }

        @Override
        public String toString() {
            return "{" + "\"Task\":" + "{" + "\"id\":" + createTime + "," + "\"isForce\":" + force + "," + "\"enqueueTime\":" + enqueueTime + "," + "\"retryTimes\":" + retryTimes + "," + "\"currentRetryTimes\":" + currentRetries + "," + "\"status\":" + status + "}}";
        }

        @Override
        public final void run() {
            status = STATUS_RUNNING;
            Logger.info(TAG, "task ".concat(String.valueOf(createTime)).concat(": running,")
                    .concat("currentRetryTimes:").concat(String.valueOf(currentRetries)).concat(", ")
                    .concat("threadId : ").concat(String.valueOf(Thread.currentThread().getId())));
            execute();
            // Waits until execute() or its callbacks change the status
            while (status == STATUS_RUNNING) {
            }
        }

        public abstract void execute();

        protected boolean isRetriesExhausted() {
            // Equality holds once retry() has counted the last allowed attempt; after
            // markRetryOnConnected it is false unless retryTimes is 0.
            return currentRetries == retryTimes;
        }

        protected void markCompleted() {
            Logger.info(TAG, "task ".concat(String.valueOf(createTime)).concat(": completed").concat(", ").concat("status : ").concat(String.valueOf(status)));
            status = STATUS_COMPLETED;
        }

        protected void retry() {
            // Example: retryTimes 2 allows two retries, and the third call marks the task
            // completed, so it is removed rather than rerun. With 0, the first call completes it.
            if (currentRetries >= retryTimes) {
                markCompleted();
                return;
            }
            status = STATUS_RETRY;
            currentRetries++;
        }

        protected void markRetryOnConnected() {
            status = STATUS_RETRY_ON_CONNECTED;
            // Resetting the count gives the task its full retry budget after reconnecting.
            currentRetries = 0;
        }
    }
}
