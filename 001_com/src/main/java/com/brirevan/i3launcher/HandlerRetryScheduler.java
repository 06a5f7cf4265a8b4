/*
 * Retries work with exponential backoff across two threads: each attempt waits for the main thread
 * to go idle, then runs after a delay on a background HandlerThread. A RETRY result sends it back
 * to the main thread with the attempt count raised, so delays double each round.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.brirevan.snmonitor.collector.monitor.memoryleak.helper.Retryable;

public class HandlerRetryScheduler implements RetryScheduler {

    static final String THREAD_NAME = "xtc_memory_leak";

    private final Handler backgroundHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long baseDelayMillis;
    private final long maxMultiplier;

    public HandlerRetryScheduler(long baseDelayMillis) {
        HandlerThread thread = new HandlerThread(THREAD_NAME);
        thread.start();
        this.backgroundHandler = new Handler(thread.getLooper());
        this.baseDelayMillis = baseDelayMillis;
        // Largest factor that keeps baseDelayMillis times it within a long; a zero base delay
        // throws ArithmeticException here.
        this.maxMultiplier = Long.MAX_VALUE / baseDelayMillis;
    }

    @Override
    public void schedule(Retryable retryable) {
        // Idle handlers are added to the current looper's queue, so calls from other threads hop
        // to the main thread first.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runWhenIdle(retryable, 0);
        } else {
            postToMain(retryable, 0);
        }
    }

    private void postToMain(final Retryable retryable, final int attempt) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                runWhenIdle(retryable, attempt);
            }
        });
    }

    private void runWhenIdle(final Retryable retryable, final int attempt) {
        Logger.debug("Thread.currentThread(): " + Thread.currentThread());
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                postWithBackoff(retryable, attempt);
                // False makes this a one-shot idle handler that is removed after it runs.
                return false;
            }
        });
    }

    private void postWithBackoff(final Retryable retryable, final int attempt) {
        // With a 5000 ms base, attempt 0 waits 5000 ms and attempt 3 waits 40000 ms; the cap keeps
        // large attempts from overflowing the product.
        long multiplier = (long) Math.min(Math.pow(2, attempt), maxMultiplier);
        long delayMillis = baseDelayMillis * multiplier;
        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug("postToBackgroundWithDelay Thread.currentThread(): " + Thread.currentThread());
                if (retryable.attempt() == Retryable.Result.RETRY) {
                    postToMain(retryable, attempt + 1);
                }
            }
        }, delayMillis);
    }

}
