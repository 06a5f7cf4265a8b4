/*
 * Batches trace text from the monitors and writes it through LogUtils. Stack samples from addLogs
 * go to logStack, frame records from addFrameRecord go to logFps, method events from addEvent go
 * to logTrace, and single block dumps go to logAnr. Fields within a record are joined with "&SP&",
 * and records in a batch are joined with "\r\n". A batch is written once its pending list reaches
 * maxBatchSize, or 10 for events. There is one lazily created instance, and the monitors set
 * maxBatchSize in start and call reset in stop.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TraceMsgHandler {

    private static final String TAG = "TraceMsgHandler";
    private StringBuilder frameBuilder = new StringBuilder();
    private StringBuilder tmpBuilder = new StringBuilder();
    private StringBuilder eventBuilder = new StringBuilder();
    private StringBuilder traceBuilder = new StringBuilder();

    private List<String> pendingLogs = new ArrayList<>();
    private List<String> pendingFrames = new ArrayList<>();
    private List<String> pendingDumps = new ArrayList<>();
    private List<String> pendingEvents = new ArrayList<>();

    /**
     * 0 until setMaxBatchSize is called. With 0 or 1, every non-empty add writes out immediately.
     */
    private int maxBatchSize;

    public static TraceMsgHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily, and the JVM's class initialisation makes that creation happen once.
     */
    static class InstanceHolder {
        private static TraceMsgHandler INSTANCE = new TraceMsgHandler();

        private InstanceHolder() {
        }
    }

    /**
     * Not synchronized and shared by every monitor, so the value set by whichever monitor called
     * start last applies to all callers.
     */
    public void setMaxBatchSize(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }

    public synchronized void addLogs(Collection<? extends String> data) {
        // Null or empty input is ignored and triggers no flush, even if pending entries are
        // already at the threshold.
        if (data == null || data.size() == 0) {
            return;
        }
        pendingLogs.addAll(data);
        // Example: with batch size 3, adding 2 entries and then 2 more gives 4 ≥ 3, so all 4 are
        // written in one logStack call.
        if (pendingLogs.size() >= maxBatchSize) {
            StringBuilder localBuilder = new StringBuilder();
            Iterator<String> localIterator = pendingLogs.iterator();
            while (localIterator.hasNext()) {
                String localLog = localIterator.next();
                localBuilder.append(localLog);
                localBuilder.append("\r\n");
            }
            LogUtils.logStack("", localBuilder.toString());
            pendingLogs.clear();
        }
    }

    /**
     * The arguments are the start and end wall times in ms, then the start and end frame times in
     * ns. For example: 100&SP&217&SP&0&SP&117000000&SP&7.
     */
    public synchronized void addFrameRecord(long systemTimeMillis, long systemTimeMillis2, long frameTimeNanos, long frameTimeNanos2, int skippedFrames) {
        frameBuilder.append(systemTimeMillis).append("&SP&");
        frameBuilder.append(systemTimeMillis2).append("&SP&");
        frameBuilder.append(frameTimeNanos).append("&SP&");
        frameBuilder.append(frameTimeNanos2).append("&SP&");
        frameBuilder.append(skippedFrames);
        pendingFrames.add(frameBuilder.toString());
        frameBuilder.setLength(0);
        // Uses the same maxBatchSize threshold as addLogs.
        if (pendingFrames.size() >= maxBatchSize) {
            StringBuilder localBuilder = new StringBuilder();
            Iterator<String> localIterator = pendingFrames.iterator();
            while (localIterator.hasNext()) {
                String localLog = localIterator.next();
                localBuilder.append(localLog);
                localBuilder.append("\r\n");
            }
            LogUtils.logFps("", localBuilder.toString());
            pendingFrames.clear();
        }
    }

    public synchronized void addEvent(Context context, String classee, String threadName, String methodName, String className, long duration, int type, int status) {
        // The startup-time recorder gets every event before any buffering happens.
        StartUpTimeRecorder.getInstance().recordTime(context, methodName, className, duration, type);
        eventBuilder.append(classee).append("&SP&");
        eventBuilder.append(threadName).append("&SP&");
        eventBuilder.append(methodName).append("&SP&");
        eventBuilder.append(className).append("&SP&");
        eventBuilder.append(duration).append("&SP&");
        eventBuilder.append(type).append("&SP&");
        eventBuilder.append(status);
        pendingEvents.add(eventBuilder.toString());
        eventBuilder.setLength(0);
        // A fixed batch of 10, independent of maxBatchSize.
        if (pendingEvents.size() >= 10) {
            Iterator<String> localIterator = pendingEvents.iterator();
            while (localIterator.hasNext()) {
                // eventBuilder was just emptied, so it is reused to join the batch and emptied
                // again afterwards.
                eventBuilder.append(localIterator.next());
                eventBuilder.append("\r\n");
            }
            LogUtils.logTrace("", eventBuilder.toString());
            pendingEvents.clear();
            eventBuilder.setLength(0);
        }
    }

    /**
     * Writes immediately without batching, and appends "\r\n" to the caller's builder, which
     * changes it.
     */
    public synchronized void dumpBlockStack(StringBuilder buffer) {
        if (buffer == null) return;
        buffer.append("\r\n");
        LogUtils.logAnr("", buffer.toString());
    }

    /**
     * Clears all builders and drops pending entries without writing them out.
     */
    public synchronized void reset() {
        eventBuilder.setLength(0);
        eventBuilder.trimToSize();
        frameBuilder.setLength(0);
        frameBuilder.trimToSize();
        tmpBuilder.setLength(0);
        tmpBuilder.trimToSize();
        traceBuilder.setLength(0);
        traceBuilder.trimToSize();
        eventBuilder.setLength(0);
        eventBuilder.trimToSize();
        pendingLogs.clear();
        pendingFrames.clear();
        pendingDumps.clear();
        pendingEvents.clear();
    }
}
