package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 任务投递：主线程或共用的后台线程
 */
public final class Runner {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static volatile Handler backgroundHandler;

    private Runner() {
    }

    private static Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            synchronized (Runner.class) {
                if (backgroundHandler == null) {
                    HandlerThread thread = new HandlerThread("Runner-background");
                    thread.start();
                    backgroundHandler = new Handler(thread.getLooper());
                }
            }
        }
        return backgroundHandler;
    }

    public static void postInBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }

    public static void postOnMain(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postOnMainDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * 已在主线程时立即执行，否则投递到主线程
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
