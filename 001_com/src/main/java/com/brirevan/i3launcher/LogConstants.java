/*
 * Shared log tag, log directory path, and the newline and two-space indent strings used when
 * reformatting console output.
 */
package com.brirevan.i3launcher;

public class LogConstants {

    public static final String TAG = "PerformanceMonitor";

    public static final String LOG_DIR = "/sdcard/performance_monitor/log/";

    public static final String NEW_LINE = "\n";

    public static final String INDENT = "  ";

}
