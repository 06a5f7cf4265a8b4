/*
 * Process-wide singleton that collects log settings through chained setters and turns them into a
 * file writer on start. start fills in defaults for any unset tag, retention and directories,
 * builds a LogFilePrinter with time-based file limiting and filtering, and registers it with
 * PerfLogSink. Setters must run before start, since start reads the fields once; pause flushes the
 * writer and resume prunes old files, and both do nothing before start.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

class PerformanceMonitor {

    private String tag;
    private String logDir;
    private String baseDir;
    private String includeRegex;
    private Pattern includePattern;
    private long retentionMillis;
    private String excludeRegex;
    private Pattern excludePattern;
    private HashMap<Integer, String> mMonitorTypes;
    private boolean debugEnabled;
    private LogFilePrinter writer;
    private boolean autoFlush = false;

    private static class SingletonHolder {
        /**
         * Initialized when getInstance first touches the holder class, with no explicit locking.
         */
        private static final PerformanceMonitor INSTANCE = new PerformanceMonitor();

        private SingletonHolder() {
        }
    }

    private PerformanceMonitor() {
    }

    public static PerformanceMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void start() {
        // The log config's tag is fixed and does not follow the tag field.
        LogConfig logConfig = new LogConfig.Builder()
                .setTag("PerformanceMonitor")
                .build();

        if (TextUtils.isEmpty(tag)) {
            tag = "default";
        }

        // Zero means unset and becomes seven days, 604,800,000 ms, which still fits in the int
        // arithmetic; negative values are kept as given.
        if (retentionMillis == 0) {
            retentionMillis = 7 * 24 * 3600 * 1000;
        }

        if (TextUtils.isEmpty(baseDir)) {
            baseDir = "/sdcard/performance_monitor/log/" + tag + File.separator;
        }

        // Built from the tag alone, so a custom baseDir does not move the log directory; e.g. tag
        // "app" gives /sdcard/performance_monitor/log/app/log/.
        if (TextUtils.isEmpty(logDir)) {
            logDir = "/sdcard/performance_monitor/log/" + tag + File.separator + "log" + File.separator;
        }

        Logger.info("TestLog", logDir);

        // Both the limiter and the filter use the same retention window.
        writer = new LogFilePrinter.Builder(logDir)
                .setFileNameGenerator(new LogFileNameGenerator())
                .setFileLimiter(new FileTimeLimiter(retentionMillis))
                .setFileFilter(new FileTimeLimiter(retentionMillis))
                .setFormatter(new DateLogFormatter())
                .setEncrypted(autoFlush)
                .build();

        PerfLogSink.register(logConfig, writer);
    }

    public void resume() {
        if (writer != null) {
            writer.cleanOldLogs();
        }
    }

    /**
     * Like the other string getters, returns an empty string while unset.
     */
    public String getTag() {
        return tag == null ? "" : tag;
    }

    public String getLogDir() {
        return logDir == null ? "" : logDir;
    }

    public String getBaseDir() {
        return baseDir == null ? "" : baseDir;
    }

    public String getIncludeRegex() {
        return includeRegex == null ? "" : includeRegex;
    }

    public Pattern getIncludePattern() {
        return includePattern;
    }

    public PerformanceMonitor setIncludeRegex(String includeRegex) {
        this.includeRegex = includeRegex;
        // Compiles at once, so an invalid expression throws here and a null argument throws
        // NullPointerException.
        this.includePattern = Pattern.compile(includeRegex);
        return this;
    }

    public String getExcludeRegex() {
        return excludeRegex == null ? "" : excludeRegex;
    }

    public Pattern getExcludePattern() {
        return excludePattern;
    }

    public PerformanceMonitor setExcludeRegex(String excludeRegex) {
        this.excludeRegex = excludeRegex;
        this.excludePattern = Pattern.compile(excludeRegex);
        return this;
    }

    public PerformanceMonitor setMonitorTypes(HashMap<Integer, String> monitorTypes) {
        this.mMonitorTypes = monitorTypes;
        return this;
    }

    public PerformanceMonitor setRetentionMillis(long retentionMillis) {
        this.retentionMillis = retentionMillis;
        return this;
    }

    public PerformanceMonitor setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HashMap<Integer, String> getMonitorTypes() {
        // Fails fast with NullPointerException until setMonitorTypes has been given a map.
        if (mMonitorTypes == null) {
            throw new NullPointerException("请使用前先设置监视器类型集合！");
        }
        return mMonitorTypes;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public PerformanceMonitor setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public PerformanceMonitor setAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
        return this;
    }

    public PerformanceMonitor setLogDir(String logDir) {
        this.logDir = logDir;
        return this;
    }

    public PerformanceMonitor setBaseDir(String baseDir) {
        this.baseDir = baseDir;
        return this;
    }

    public void pause() {
        if (writer != null) {
            writer.flush();
        }
    }
}
