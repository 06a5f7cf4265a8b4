/*
 * Bundles the executor that delivers callbacks, the executor that runs background work and a
 * ListDiffer.Callback2 task into an immutable config. The builder lets either executor be set.
 * build fills a missing callback executor with one that posts to the main thread, and a missing
 * background executor with a two-thread pool. That pool is created lazily and shared by every
 * config built without its own background executor.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class AsyncTaskConfig<T> {

    private final Executor callbackExecutor;
    private final Executor backgroundExecutor;
    private final ListDiffer.Callback2<T> taskCallback;

    private AsyncTaskConfig(Executor callbackExecutor,
                            Executor backgroundExecutor,
                            ListDiffer.Callback2<T> taskCallback) {
        this.callbackExecutor = callbackExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.taskCallback = taskCallback;
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public ListDiffer.Callback2<T> getTaskCallback() {
        return taskCallback;
    }

    /**
     * 构造器.
     */
    public static final class AsyncTaskConfigBuilder<T> {

        /**
         * Guards the lazy creation of sharedThreadPool across all builder instances.
         */
        private static final Object LOCK = new Object();
        private static final Executor mainThreadExecutor = new MainThreadExecutor();
        /**
         * Created on first need and kept from then on; every builder that omits a background
         * executor reuses it.
         */
        private static Executor sharedThreadPool = null;
        private Executor callbackExecutor;
        private Executor backgroundExecutor;
        private final ListDiffer.Callback2<T> task;

        public AsyncTaskConfigBuilder(ListDiffer.Callback2<T> task) {
            this.task = task;
        }

        public AsyncTaskConfigBuilder<T> setCallbackExecutor(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            return this;
        }

        public AsyncTaskConfigBuilder<T> setBackgroundExecutor(Executor backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
            return this;
        }

        public AsyncTaskConfig<T> build() {
            // Defaults are written back into the builder's fields, so a second build call reuses
            // the same executors.
            if (callbackExecutor == null) {
                callbackExecutor = mainThreadExecutor;
            }

            if (backgroundExecutor == null) {
                // The null check runs inside the lock, so two threads building at once cannot
                // create two pools.
                synchronized (LOCK) {
                    if (sharedThreadPool == null) {
                        // With two fixed threads, a third task waits in the queue until one of the
                        // first two finishes.
                        sharedThreadPool = Executors.newFixedThreadPool(2);
                    }
                }
                backgroundExecutor = sharedThreadPool;
            }
            return new AsyncTaskConfig<>(callbackExecutor, backgroundExecutor, task);
        }

        static class MainThreadExecutor implements Executor {

            final Handler handler = new Handler(Looper.getMainLooper());

            private MainThreadExecutor() {
            }

            @Override
            public void execute(Runnable command) {
                // Posting to the main looper's handler runs commands later on the main thread, in
                // post order, even when execute is itself called on the main thread.
                handler.post(command);
            }
        }
    }
}
