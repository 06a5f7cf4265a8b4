/*
 * Gives app-wide access to two Handlers, one on the main looper and one on a background
 * HandlerThread started once when the class loads. It also offers a way to defer work until the
 * main thread is idle. Runnables posted to the background handler run one at a time on that single
 * thread.
 */
package com.brirevan.i3launcher;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

public class HandlerUtil {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler backgroundHandler;

    static {
        // The thread is started before getLooper is called, since a thread that has not started
        // has no looper.
        HandlerThread handlerThread = new HandlerThread("HandlerUtil-background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    public static void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postOnMainDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void postInBackground(Runnable runnable) {
        backgroundHandler.post(runnable);
    }

    public static void postInBackgroundDelayed(Runnable runnable, long delayMillis) {
        backgroundHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeBackgroundCallbacks(Runnable runnable) {
        backgroundHandler.removeCallbacks(runnable);
    }

    public static void removeMainCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void runWhenIdle(final Runnable runnable) {
        // Looper.getQueue exists only from API 23; older devices run the runnable at once on the
        // calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    runnable.run();
                    // Returning false removes the idle handler, so the runnable runs once.
                    return false;
                }
            });
        } else {
            runnable.run();
        }
    }
}
