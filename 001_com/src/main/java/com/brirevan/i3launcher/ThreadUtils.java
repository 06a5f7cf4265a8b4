/*
 * Provides a sleep that reports interruption as false instead of throwing, and a main-thread
 * check.
 */
package com.brirevan.i3launcher;

import android.os.Looper;

/**
 * 线程相关工具类
 */
public class ThreadUtils {

    public static boolean sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Thread.sleep clears the interrupt status when it throws, so this false is the
            // caller's only sign of the interruption.
            return false;
        }
        return true;
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, which does not match the main Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
