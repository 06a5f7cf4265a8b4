package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 进程过滤：内存泄漏分析进程（:leakcanary）不做应用初始化
 */
public class ProcessFilter {

    private static final String TAG = "ProcessFilter";

    private static final String LEAK_ANALYZER_SUFFIX = ":leakcanary";

    public static boolean isIgnoredProcess(Context context) {
        String processName = ForegroundAppUtils.getCurrentProcessName();
        boolean ignored = processName != null
                && processName.equals(context.getPackageName() + LEAK_ANALYZER_SUFFIX);
        if (ignored) {
            Logger.info(TAG, "ignored process: " + processName);
        }
        return ignored;
    }
}
