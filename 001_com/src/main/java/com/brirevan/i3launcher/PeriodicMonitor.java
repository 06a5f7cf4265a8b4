/*
 * Runs a subclass's sample on its own HandlerThread: start posts a task that checks isReady once,
 * then sampling reposts itself until stop posts a task that cancels it and calls onStop. All tasks
 * share one looper, so they never overlap.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class PeriodicMonitor extends BaseMonitor implements MonitorModule {

    protected final long intervalMillis;

    protected PeriodicMonitor(String threadName, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    protected abstract boolean isReady();

    protected abstract void sample();

    protected abstract void onStop();

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // If not ready, nothing samples but running stays true, so further start calls return
            // early until stop.
            if (!isReady()) {
                return;
            }
            sampleTask.run();
        }
    };

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sample();
            // Locking with start and stop means no repost can slip in after stop clears running.
            synchronized (PeriodicMonitor.this) {
                if (running) {
                    // The delay counts from the end of sample, so a 200 ms sample with a 1000 ms
                    // interval repeats every 1200 ms.
                    handler.postDelayed(this, intervalMillis);
                }
            }
        }
    };

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(sampleTask);
            onStop();
        }
    };

    @Override
    public final synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(startTask);
    }

    @Override
    public final synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.post(stopTask);
    }

}
