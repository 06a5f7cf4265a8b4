/*
 * Supplies two shared executors for the anti-addiction code: a cached pool for background work and
 * one that posts to the main thread's Handler. Each sits in a nested holder class, so it is
 * created lazily and thread-safely the first time its getter runs.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AntiAddiction module executor
 */
public class AntiAddictionExecutors {
    private AntiAddictionExecutors() {
        // do nothing
    }

    private static final String THREAD_NAME = "app_anti_add_thread";

    public static Executor getMainThreadExecutor() {
        return MainThreadExecutorHolder.MAIN_EXECUTOR;
    }

    public static Executor getBackgroundExecutor() {
        return ThreadPoolHolder.BACKGROUND_EXECUTOR;
    }

    static class ThreadPoolHolder {
        /**
         * The cached pool reuses idle threads and creates new ones on demand; every worker gets
         * the same name.
         */
        private static final Executor BACKGROUND_EXECUTOR =  Executors.newCachedThreadPool((Runnable r) -> new Thread(r, THREAD_NAME));

    }

    static class MainThreadExecutorHolder {
        private static final Executor MAIN_EXECUTOR = new MainThreadExecutor();
    }

    static class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posting means the command runs later on the main loop, even when execute is called
            // from the main thread.
            mainHandler.post(command);
        }
    }

    public static boolean isMainThread() {
        Thread current = Thread.currentThread();
        return Looper.getMainLooper().getThread().equals(current);
    }
}
