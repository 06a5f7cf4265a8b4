/*
 * Watches the system ANR trace directory and, when a trace file finishes being written, looks up
 * which process is not responding and logs it if it is the current one. getInstance hands out one
 * shared instance, and start (or init, which passes no callback) must run first because it stores
 * the Context that the later ActivityManager lookup needs. File events arrive on the observer's
 * own thread. Each event passes a ten second throttle in handleAnr, and then findErrorStateInfo
 * scans the processes in error state.
 */
package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.text.TextUtils;

import java.util.List;

public class AnrWatcher {
    private static final String TAG = "AnrHandler";
    private Context context;
    private static final String ANR_DIR = "/data/anr/";

    /**
     * Kept in a field so the observer stays reachable, because a FileObserver that is garbage
     * collected stops delivering events; it is null after a failed start.
     */
    private FileObserver observer = null;
    /**
     * Epoch millis of the last handled event, used for the ten second throttle; zero means no
     * event has been handled yet.
     */
    private long lastAnrTime = 0;
    private volatile static AnrWatcher instance;
    private static AnrCallback callback;

    private AnrWatcher() {
    }

    public static AnrWatcher getInstance() {
        // Locking on the class makes concurrent first calls share one instance.
        synchronized (AnrWatcher.class) {
            if (instance == null) {
                instance = new AnrWatcher();
            }
            return instance;
        }
    }


    public void init(Context context) {
        start(context, null);
    }

    public void start(Context context, AnrCallback callback) {
        this.context = context;
        AnrWatcher.callback = callback;
        startWatcher();
    }

    private  synchronized void startWatcher() {
        Logger.info(TAG, "startAnrWatcher...");
        // CLOSE_WRITE fires once a file in the directory is closed after writing, so the trace is
        // complete before it is handled.
        observer = new FileObserver(ANR_DIR, FileObserver.CLOSE_WRITE) {
            @Override
            public void onEvent(int i, String s) {
                Logger.error(TAG, "fileObserver onEvent, path = " + s);
                // The event path is relative to the watched directory; only names containing
                // "trace" trigger handling, and null or empty names are ignored.
                if (!TextUtils.isEmpty(s) && ANR_DIR.concat(s).contains("trace")) {
                    handleAnr();
                }
            }
        };
        // If startWatching throws, the field is cleared and the watcher stays inactive without
        // rethrowing.
        try {
            observer.startWatching();
            Logger.info(TAG, "start anr monitor...");
        } catch (Throwable t) {
            observer = null;
            Logger.info(TAG, "start anr monitor failed!");
        }
    }

    private void handleAnr() {
        long currentTime = System.currentTimeMillis();
        // Example: events at 0 ms and 4000 ms are 4000 ms apart, under 10000, so the second is
        // dropped; an event at 12000 ms is handled.
        if (currentTime - lastAnrTime < 10 * 1000) {
            Logger.error(TAG, "ANR过滤操作太频繁了...");
            return;
        }
        // Updated before the lookup, so an event whose search finds nothing still opens a new ten
        // second window.
        lastAnrTime = currentTime;

        ActivityManager.ProcessErrorStateInfo info = findErrorStateInfo(context, 10 * 1000);
        if (info == null) {
            Logger.error(TAG, "ProcessErrorStateInfo is null...");
            return;
        }
        // Only an ANR in this process is logged with its details; any other process gets a short
        // log line.
        if (info.pid == android.os.Process.myPid()) {
            Logger.info(TAG, "found ANR in " + info.processName + ":\r\n" + info.longMsg + "\r\n");
            return;
        }
        Logger.info(TAG, "不是当前进程ANR...");

    }

    // Polls the processes in error state up to timeout + 1 times
    private ActivityManager.ProcessErrorStateInfo findErrorStateInfo(Context context, long timeout) {
        // Negative timeouts are clamped to zero so the loop still runs once.
        if (timeout < 0) {
            timeout = 0;
        }
        int i = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The counter counts calls, not milliseconds: with a timeout of 10000 the list is fetched
        // up to 10001 times back to back, with no pause between tries.
        do {
            Logger.info(TAG, "findErrorStateInfo doing...");
            List<ActivityManager.ProcessErrorStateInfo> processInfos = activityManager.getProcessesInErrorState();
            // The list may be null when no process is in an error state.
            if (processInfos != null) {
                for (ActivityManager.ProcessErrorStateInfo info : processInfos) {
                    // Crash entries are skipped, and the first not-responding entry is returned.
                    if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        Logger.info(TAG, "errorStateInfo found ! processName = "
                                + info.processName
                                + "\r\nshortMsg = " + info.shortMsg
                                + "\r\nlongMsg = " + info.longMsg
                                + "\r\nStackInfo = " + info.stackTrace);
                        return info;
                    }
                }
            }
            ++i;
        } while (i <= timeout);

        return null;
    }


}
