/*
 * Detects long-running messages on a given Looper by installing a Printer as its message logger.
 * Looper prints once before and once after dispatching each message, so the Printer alternates
 * between a start step and an end step. The start step schedules periodic stack sampling of the
 * looper's thread on a separate handler thread. The end step cancels sampling and, if the
 * message's wall time exceeded the block threshold, posts stackSaver to pass the samples to
 * TraceMsgHandler, then posts a buffer reset. start installs the printer; stop removes it and
 * clears state.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡顿监控器
 */
public class LooperMonitor extends BaseMonitor {

    private String TAG = LooperMonitor.class.getSimpleName();
    /**
     * Sampling period in ms used by the two-argument constructor.
     */
    private static final int DEFAULT_SAMPLE_INTERVAL_MILLIS = 100;
    /**
     * Fixed at 500 ms; nothing in this class changes it.
     */
    private static final int DEFAULT_BLOCK_THRESHOLD_MILLIS = 500;

    private long sampleIntervalMillis;
    private long blockThresholdMillis = DEFAULT_BLOCK_THRESHOLD_MILLIS;
    private Looper looper;
    private long startWallMillis = 0;
    private long startCpuMillis = 0;
    /**
     * Flipped by each printer call. This relies on start and end calls strictly alternating for
     * every dispatched message.
     */
    private boolean inMessage = false;

    private List<String> dumpLogs = new ArrayList<>();
    private StringBuilder stackBuilder = new StringBuilder();
    private Thread looperThread;

    /**
     * Runs on the handler thread. The first time, it stores its own thread id in state (-1 means
     * unset). It then appends one stack sample of the looper's thread and reposts itself every
     * sampleIntervalMillis while running.
     */
    private Runnable stackCollector = new Runnable() {
        @Override
        public void run() {
            Logger.debug(TAG, "stackCollectRunnable running.");
            if (state == -1) {
                state = Process.myTid();
            }
            appendStackTrace(looperThread.getStackTrace());
            if (handler != null && running) {
                handler.postDelayed(stackCollector, sampleIntervalMillis);
            }
        }
    };

    /**
     * Runs on the handler thread after a blocked message. It passes the whole buffer as one entry,
     * replaces dumpLogs with a new list (TraceMsgHandler has already copied the entries through
     * addAll), and clears the buffer.
     */
    private Runnable stackSaver = new Runnable() {
        @Override
        public void run() {
            final String data = stackBuilder.toString();
            dumpLogs.add(data);
            Logger.debug(TAG, "stackSaveRunnable running.data:" + data);
            TraceMsgHandler.getInstance().addLogs(dumpLogs);
            dumpLogs = new ArrayList<>();
            resetBuffer();
        }
    };

    public LooperMonitor(String name, Looper targetLooper) {
        this(name, DEFAULT_SAMPLE_INTERVAL_MILLIS, targetLooper);
    }

    public LooperMonitor(String name, long sampleIntervalMillis, Looper targetLooper) {
        // A null looper is rejected, because there would be no thread to sample and no message
        // logging to hook.
        if (targetLooper == null) {
            throw new RuntimeException("LooperMonitor constructor targetLooper cannot be null!");
        }
        // Each instance creates its own background thread when no handler exists yet.
        if (handler == null) {
            handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        this.sampleIntervalMillis = sampleIntervalMillis;
        looper = targetLooper;
        looperThread = targetLooper.getThread();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        stop();
        resetBuffer();
        // A batch size of 1 makes each addLogs call from stackSaver write out at once.
        TraceMsgHandler.getInstance().setMaxBatchSize(1);
        // Looper keeps a single message logger, so installing this printer replaces any other
        // logger on that looper.
        looper.setMessageLogging(messagePrinter);
        running = true;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        // Clearing the logger stops the start and end calls before buffers and pending posts are
        // dropped.
        looper.setMessageLogging(null);
        resetBuffer();
        removeCallbacks();
        TraceMsgHandler.getInstance().reset();
        dumpLogs.clear();
        running = false;
    }

    @Override
    public String getName() {
        return "looper";
    }

    private synchronized void logMessage(String log) {
    }

    private Printer messagePrinter = new Printer() {
        @Override
        public void println(String log) {
            // Example: a message that starts at t=1000 and ends at t=1600 ms takes 600 ms, which
            // is over 500, so it is reported; if it ends at t=1400, it is not.
            if (!inMessage) {
                startWallMillis = System.currentTimeMillis();
                startCpuMillis = SystemClock.currentThreadTimeMillis();
                inMessage = true;
                startDump();
            } else {
                final long systemTimeMillis = System.currentTimeMillis();
                inMessage = false;
                if (isBlocked(systemTimeMillis)) {
                    reportBlock(systemTimeMillis);
                }
                stopDump();
            }
        }
    };

    private boolean isBlocked(long systemTimeMillis) {
        // Strictly greater than the threshold, and measured in wall time, so time the thread
        // spends descheduled also counts.
        return (systemTimeMillis - startWallMillis) > blockThresholdMillis;
    }

    private void startDump() {
        Logger.debug(TAG, "startDump");
        // The first sample comes only after one interval, so a message shorter than
        // sampleIntervalMillis collects no stack.
        handler.postDelayed(stackCollector, sampleIntervalMillis);
    }

    private void stopDump() {
        Logger.debug(TAG, "stopDump");
        handler.removeCallbacks(stackCollector);
        // The reset is posted instead of run directly so that it queues behind the stackSaver that
        // reportBlock posted earlier on the same handler. The samples are therefore saved before
        // the buffer is cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                resetBuffer();
            }
        });
    }

    private void reportBlock(long systemTimeMillis) {
        Logger.debug(TAG, "notifyBlockEvent block time:" + (systemTimeMillis - startWallMillis) + "ms");
        handler.post(stackSaver);
    }

    /**
     * Same sample format as the frame monitor: timestamp, "&SP&", unfiltered frames each followed
     * by "&NL&", and a closing "&SP&".
     */
    private synchronized void appendStackTrace(StackTraceElement[] stackTrace) {
        Logger.debug(TAG, "addStackInfo...");
        long systemTimeMillis = System.currentTimeMillis();
        stackBuilder.append(systemTimeMillis).append("&SP&");
        for (StackTraceElement st : stackTrace) {
            if (ThreadPoolManager.isFiltered(st)) {
                continue;
            }
            stackBuilder.append(st).append("&NL&");
        }
        stackBuilder.append("&SP&");
    }

    private void resetBuffer() {
        stackBuilder.setLength(0);
        // trimToSize releases capacity the builder grew while holding long traces.
        stackBuilder.trimToSize();
    }

    private void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(stackCollector);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds a LooperMonitor; setLooper must be called with a non-null looper, or build throws.
     */
    public static class Builder {
        private static final long DEFAULT_INTERVAL_MILLIS = 100L;
        private long intervalMillis = DEFAULT_INTERVAL_MILLIS;
        private Looper looper;

        public Builder setIntervalMillis(long millis) {
            // Clamps to at least 100 ms: 50 becomes 100, while 250 stays 250.
            intervalMillis = Math.max(DEFAULT_INTERVAL_MILLIS, millis);
            return this;
        }

        public Builder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public LooperMonitor build() {
            return new LooperMonitor(LooperMonitor.class.getSimpleName(), intervalMillis, looper);
        }
    }
}
