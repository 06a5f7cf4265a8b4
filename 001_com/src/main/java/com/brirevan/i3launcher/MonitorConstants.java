/*
 * Shared values for sampling, timeouts, cost thresholds, sample types, thread limits and text
 * delimiters; names ending in MS hold milliseconds.
 */
package com.brirevan.i3launcher;

public class MonitorConstants {
    /**
     * 采样间隔, 默认1分钟
     */
    public static final long SAMPLE_INTERVAL_MS = 60 * 1000;

    /**
     * 10 * 60 * 1000 = 600,000 ms, the same value as REPORT_INTERVAL_MS.
     */
    public static final long TIMEOUT_MS = 10 * 60 * 1000;  // 超时时间, 默认10分钟

    /**
     * 上报间隔，默认10分钟
     */
    public static final long REPORT_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * 延迟
     */
    public static final int DELAY_MS = 5000;

    public static final int LEVEL_G = 5;

    public static final int LEVEL_H = 5;

    public static final int COUNT_I = 20;

    public static final int COUNT_J = 5;

    /**
     * K 短耗时
     */
    public static final int SIZE_K_MS = 500;

    /**
     * L 中等耗时
     */
    public static final int SIZE_L_MS = 1000;

    /**
     * M 长耗时
     */
    public static final int SIZE_M_MS = 2000;


    public static final String BEFORE = "before";

    public static final String AFTER = "after";

    // 采样类型
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ACTIVITY_SAMPLE = 1;
    public static final int TYPE_ACTIVITY = 1;
    public static final int CODE_52 = 52;
    public static final String FRAGMENT = "fragment";
    public static final String ACTIVITY = "activity";


    // 线程池
    public static final int THREAD_LIMIT = 5;

    public static final String NEW_LINE_DELIMITER = "&NL&";
    public static final String SPACE_DELIMITER = "&SP&";

}
