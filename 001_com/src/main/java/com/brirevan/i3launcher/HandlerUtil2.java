/*
 * Static helpers that post work to the main thread or to one shared background thread running at
 * background priority. Both handlers are created when the class is first used. Posts and delayed
 * posts go through Handlers on those two loopers. runWhenMainIdle defers a task until the main
 * queue has nothing left to process.
 */
package com.brirevan.i3launcher;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

public class HandlerUtil2 {

    private static Handler mainHandler;
    private static Handler backgroundHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread thread = new HandlerThread("HandlerUtil-background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper is called, because its looper exists only
        // once the thread runs.
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    public static void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postToBackground(Runnable runnable) {
        backgroundHandler.post(runnable);
    }

    public static void postToBackgroundDelayed(Runnable runnable, long delayMillis) {
        backgroundHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeBackground(Runnable runnable) {
        // Removes only pending posts of this exact Runnable instance from the background handler;
        // a run already in progress continues.
        backgroundHandler.removeCallbacks(runnable);
    }

    public static void runWhenMainIdle(final Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 23) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    // Returning false unregisters the idle handler, so the task runs once.
                    return false;
                }
            });
        } else {
            // Before API 23, Looper.getQueue is not available, so the task runs at once on the
            // calling thread.
            runnable.run();
        }
    }

}
