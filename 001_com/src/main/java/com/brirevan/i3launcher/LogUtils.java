/*
 * Static wrappers over android.util.Log, plus a lazy singleton that starts a PerformanceMonitor
 * from the LogMonitor config. Each typed log call first runs shouldSkipLog. That check skips when
 * the config is null or disabled, and otherwise starts monitoring once. The message then goes to
 * PerfLogSink.record under a MonitorTypes key. zipLogFiles archives the monitor's log directory.
 */
package com.brirevan.i3launcher;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public class LogUtils {
	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logError(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void logError(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}


    /**
     * Written only by setMonitoring. The first check in shouldSkipLog reads it without a lock.
     */
    private volatile boolean enabled;  // default false

    private LogUtils() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the one instance is
     * created lazily.
     */
    static class SingletonHolder {
        private static final LogUtils INSTANCE = new LogUtils();
    }

    public static LogUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 开启监测
     */
    public void startMonitoring() {
        // Returns without starting when the config is disabled. The flag is set only after start
        // returns, so a throw leaves it false and the next log call retries.
        MonitorConfig config = LogMonitor.getInstance().getConfig();

        if (!config.enabled) {
            return;
        }

        // One key for each of the seven types, each named config.tag plus a suffix such as _cpu.
        HashMap<Integer, String> monitorTypes = new HashMap<>(7);

        monitorTypes.put(MonitorTypes.THREAD, config.tag + "_thread");
        monitorTypes.put(MonitorTypes.TRACE, config.tag + "_trace");
        monitorTypes.put(MonitorTypes.FPS, config.tag + "_fps");
        monitorTypes.put(MonitorTypes.STACK, config.tag + "_stack");
        monitorTypes.put(MonitorTypes.ANR, config.tag + "_anr");
        monitorTypes.put(MonitorTypes.CPU, config.tag + "_cpu");
        monitorTypes.put(MonitorTypes.MEMORY, config.tag + "_memory");

        PerformanceMonitor.getInstance().setLogDir(config.path).setTag(config.tag).setRetentionMillis(config.retentionMillis)
                .setMonitorTypes(monitorTypes).setDebugEnabled(config.writeToConsole)
                .setAutoFlush(config.encrypted).setIncludeRegex(MonitorConstants.NEW_LINE_DELIMITER).setExcludeRegex(MonitorConstants.SPACE_DELIMITER).start();

        setMonitoring(true);
    }

    public boolean isMonitoring() {
        return enabled;
    }

    private void setMonitoring(boolean enabled) {
        this.enabled = enabled;
    }

    private static boolean shouldSkipLog() {
        MonitorConfig config = LogMonitor.getInstance().getConfig();

        if (config == null) {
            return true;
        }

        if (!config.enabled) {
            return true;
        }

        // The unlocked read keeps the common path lock-free. The second read under the instance
        // lock stops two threads from both starting the monitor.
        if (!getInstance().isMonitoring()) {
            synchronized (getInstance()) {
                if (!getInstance().isMonitoring()) {
                    // 开启日志组件
                    getInstance().startMonitoring();
                }
            }
        }
        return false;
    }

    /**
     * Prefixes the current millis and a space delimiter, then adds a space delimiter after every
     * param except one equal to the newline delimiter. E.g. ("a", "b", NEW_LINE_DELIMITER) gives
     * millis, space, a, space, b, space, newline. A null param prints as null, and no params
     * leaves just millis and a space.
     */
    public static String buildLogMessage(Object... params) {
        StringBuilder builder = new StringBuilder();
        builder.append(System.currentTimeMillis()).append(MonitorConstants.SPACE_DELIMITER);
        String endTag = MonitorConstants.NEW_LINE_DELIMITER;
        for (Object param : params) {
            builder.append(param);
            if (!endTag.equals(param)) {
                builder.append(MonitorConstants.SPACE_DELIMITER);
            }
        }
        return builder.toString();
    }

    public static void logPerformance(String tag, String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logType(MonitorTypes.THREAD, tag, msg);
    }

    public static void logTrace(String tag, String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logType(MonitorTypes.TRACE, tag, msg);
    }

    public static void logStack(String tag, String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logType(MonitorTypes.STACK, tag, msg);
    }

    public static void logFps(String tag, String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logType(MonitorTypes.FPS, tag, msg);
    }

    public static void logAnr(String tag, String msg) {
        if (shouldSkipLog()) {
            return;
        }
        logType(MonitorTypes.ANR, tag, msg);
    }

    /**
     * Goes straight to PerfLogSink with no tag, unlike the tagged variants.
     */
    public static void logCpu(String msg) {
        if (shouldSkipLog()) {
            return;
        }
        PerfLogSink.record(MonitorTypes.CPU, msg);
    }

    public static void logMemory(String msg) {
        if (shouldSkipLog()) {
            return;
        }
        PerfLogSink.record(MonitorTypes.MEMORY, msg);
    }

    /**
     * Only type and msg reach PerfLogSink; the tag is not forwarded. The skip check here lets
     * direct callers trigger the lazy start too.
     */
    public static void logType(int type, String tag, String msg) {
        if (shouldSkipLog()) {
            return;
        }
        PerfLogSink.record(type, msg);
    }

    public void stopLogging() {
        PerformanceMonitor.getInstance().resume();
    }





    /**
     * Writes monitorlog.zip into the monitor's base directory holding its log directory, and
     * returns that path, or an empty string after logging an IOException.
     */
    public static String zipLogFiles() {
        try {
            String logZipFileName = "/monitorlog.zip";
            StringBuilder sb = new StringBuilder();
            sb.append(PerformanceMonitor.getInstance().getBaseDir()).append(logZipFileName);
            ZipUtils3.zip(Collections.singletonList(new File(PerformanceMonitor.getInstance().getLogDir())),
                    new File(sb.toString()));
            return sb.toString();
        } catch (IOException e) {
            LogUtils.logError("zipLogFile", e.getMessage());
            return "";
        }
    }

    public static void startLogging() {
        PerformanceMonitor.getInstance().pause();
    }


}
