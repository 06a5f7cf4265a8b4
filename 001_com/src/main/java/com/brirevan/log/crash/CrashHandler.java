/*
 * An enum singleton that, after init, becomes the process default uncaught-exception handler. For
 * each crash it calls the optional static listener, then logs the throwable under the "Fatal" tag
 * and closes Logger. After that it hands the crash to the handler that was the default before
 * init, so init must run before any crash reaches it.
 */
package com.brirevan.log.crash;

import android.util.Log;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.UncaughtExceptionListener;

public enum CrashHandler implements Thread.UncaughtExceptionHandler {
    Instance;

    private static final String TAG = "Fatal";
    /**
     * Static and independent of init, so a listener can be set before or after the handler is
     * registered. A later call replaces the earlier listener.
     */
    private static UncaughtExceptionListener crashListener;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return Instance;
    }

    /**
     * 初始化
     */
    public void init() {
        // A saved previous handler marks init as done, so a repeated call only logs and returns.
        if (mDefaultHandler != null) {
            Log.d(TAG, "had init, return. mDefaultHandler = " + mDefaultHandler);
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void setCrashListener(UncaughtExceptionListener listener) {
        crashListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (crashListener != null) {
                crashListener.onUncaughtException(thread, ex);
            }
        } finally {
            // Runs even when the listener throws, and before the previous handler, which on
            // Android ends the process.
            logFatal(ex);
        }
        mDefaultHandler.uncaughtException(thread, ex);
    }

    private boolean logFatal(Throwable ex) {
        if (ex == null) {
            return false;
        }
        Logger.error(TAG, ex);
        Logger.close();
        return true;
    }
}
