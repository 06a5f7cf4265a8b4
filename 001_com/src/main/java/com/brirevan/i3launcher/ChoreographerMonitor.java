/*
 * Detects dropped frames on the main thread by chaining Choreographer frame callbacks and, between
 * frames, sampling the main thread's stack on a background handler thread. Each doFrame cancels
 * the pending sampler, posts onFrame to the background thread, re-registers itself and reschedules
 * the sampler, so the stack buffer holds only samples taken since the previous frame. onFrame
 * turns the gap between frame timestamps into a skipped-frame count. Above the configured
 * threshold, it passes the buffered stacks and a frame record to TraceMsgHandler and a jank record
 * to BigDataService. start begins the callback chain; stop unregisters it and resets
 * TraceMsgHandler.
 */
package com.brirevan.i3launcher;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.Choreographer;

import com.brirevan.snmonitor.collector.config.DynamicConfigImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 帧率监控器
 */
public class ChoreographerMonitor extends BaseMonitor {
    public static final String TAG = "ChoreographerMonitor";

    /**
     * Monitor object used only by saveFrame to guard adding the stacks and frame record.
     */
    private final byte[] lock = new byte[1];
    private List<String> frameStacks = new ArrayList<>();

    private StringBuilder stackBuilder = new StringBuilder();

    /**
     * Runs on the handler thread. The first time, it records its own thread id into state (-1
     * means not yet set). It then appends one main-thread stack sample and reposts itself every
     * STACK_SAMPLE_INTERVAL ms while running.
     */
    private Runnable stackSampler = new Runnable() {
        @Override
        public void run() {
            if (state == -1) {
                state = Process.myTid();
            }
            appendStackTrace(mainThread.getStackTrace());
            if (handler != null && running) {
                handler.postDelayed(this, STACK_SAMPLE_INTERVAL);
            }
        }
    };

    /**
     * Static and captured once from the main looper, so every sample targets the main thread
     * whichever thread builds the monitor.
     */
    private static Thread mainThread = Looper.getMainLooper().getThread();
    private long frameWallMillis;   //帧开始渲染的系统时间

    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // Wall-clock time taken when the callback runs; onFrame pairs it with the
            // Choreographer frame time.
            long systemTimeMillis = System.currentTimeMillis();
            // Cancelling the pending sample here and rescheduling it below makes each frame begin
            // a fresh sampling cycle.
            handler.removeCallbacks(stackSampler);
            frameWallMillis = systemTimeMillis;
            // frameDispatcher reads these fields when it runs on the handler thread, not the
            // values they held when it was posted.
            ChoreographerMonitor.this.frameTimeNanos = frameTimeNanos;
            handler.post(frameDispatcher);
            // A Choreographer frame callback fires once, so re-posting it each frame keeps the
            // chain going until stop clears running.
            if (running) {
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
            if (handler != null && running) {
                handler.postDelayed(stackSampler, STACK_SAMPLE_INTERVAL);
            }
        }
    };
    private Runnable resourceReporter = new Runnable() {
        @Override
        public void run() {
            MonitorManager.getInstance().stopMonitor("CPU");
            MonitorManager.getInstance().stopMonitor("MEMORY");
        }
    };

    /**
     * The value 1 is the sentinel for "no reference frame yet"; onFrame checks it and resetState
     * restores it.
     */
    private long lastWallMillis = 1;
    private long lastFrameNanos = 0;
    private long frameTimeNanos = 0;
    private int skippedFrames = 0;
    /**
     * Static, so every constructor call overwrites it with the configured value (default 52 ms),
     * and all instances share it.
     */
    private static int STACK_SAMPLE_INTERVAL;// 堆栈采样间隔
    private static final int DEFAULT_JANK_THRESHOLD = 5;
    /**
     * One frame at 60 Hz: 1,000,000,000 / 60 ns, rounded.
     */
    private static final long FRAME_INTERVAL_NANOS = 16666667L;   //帧间隔，60hz
    private Runnable frameDispatcher = new Runnable() {
        @Override
        public void run() {
            onFrame(frameWallMillis, frameTimeNanos);
        }
    };

    /**
     * The background thread is created only if no handler exists yet.
     */
    public ChoreographerMonitor() {
        STACK_SAMPLE_INTERVAL = DynamicConfigImpl.getInstance().getIntValue(4, 52);
        if (handler == null) {
            handlerThread = new HandlerThread("SNMChoreographerMonitorThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    @Override
    public void init(Application context) {
        super.init(context);
        // Registers a JankCountTask with the shared timer so that stored jank records are
        // summarised per day when tasks run.
        TimerTaskManager.getInstance(getApplication()).addTask(new JankCountTask());
    }

    @Override
    public void start() {
        // Monitoring stays off unless the dynamic-config switch is on; it defaults to false.
        if(!DynamicConfigImpl.getInstance().getSwitch(0, false)){
            return;
        }
        if (running) {
            return;
        }
        stop();
        resetState();
        // Batch size comes from config with default 1, which makes each addLogs and addFrameRecord
        // call write out immediately.
        TraceMsgHandler.getInstance().setMaxBatchSize(DynamicConfigImpl.getInstance().getIntValue(6, 1));
        Choreographer.getInstance().postFrameCallback(frameCallback);
        handler.postDelayed(stackSampler, STACK_SAMPLE_INTERVAL);
        running = true;
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        // Locks the same monitor as the synchronized appendStackTrace and onFrame, so the buffer
        // is not cleared in the middle of an append.
        synchronized (this) {
            stackBuilder.setLength(0);
            stackBuilder.trimToSize();
            removeCallbacks();
            TraceMsgHandler.getInstance().reset();
            frameStacks.clear();
        }
        running = false;
    }

    private void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(stackSampler);
            // Passing null removes every pending post on this handler, including queued
            // frameDispatcher runs.
            handler.removeCallbacksAndMessages(null);
        }
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    private void resetState() {
        lastWallMillis = 1;
        lastFrameNanos = 0;
        if (frameStacks != null) {
            frameStacks.clear();
        }
    }

    @Override
    public String getName() {
        return "choreographer";
    }

    /**
     * Appends one sample as: timestamp, "&SP&", each unfiltered frame followed by "&NL&", then a
     * closing "&SP&". For example: T&SP&frameA&NL&frameB&NL&&SP&.
     */
    private synchronized void appendStackTrace(StackTraceElement[] stackTrace) {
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

    private synchronized void onFrame(long systemTimeMillis, long frameTimeNanos) {
        // The first frame after start or resetState only sets the reference times and is not
        // measured.
        if (lastWallMillis == 1) {
            lastWallMillis = systemTimeMillis;//记录开始时间
            lastFrameNanos = frameTimeNanos;//记录开始时间
            return;
        }
        // Integer division of the frame-time gap. A normal frame gives 16666667/16666667 = 1, a
        // 100 ms gap gives 100000000/16666667 = 5 (5.99 truncated), and a 117 ms gap gives 7.
        skippedFrames = (int) ((frameTimeNanos - lastFrameNanos) / FRAME_INTERVAL_NANOS);
        // A strict comparison against the configured threshold (default 5): the 100 ms gap (5) is
        // not reported, but the 117 ms gap (7) is.
        if (skippedFrames > DynamicConfigImpl.getInstance().getIntValue(5, DEFAULT_JANK_THRESHOLD)) {
            //dump stack info to log
            saveFrame(systemTimeMillis, frameTimeNanos);
            BigDataService.getInstance(getApplication().getApplicationContext()).addJankRecord(skippedFrames, systemTimeMillis);
        }
        // Runs whether or not jank was found, so every frame starts a new measurement window and
        // an empty stack buffer.
        resetFrameState(systemTimeMillis, frameTimeNanos);
    }

    private void resetFrameState(long systemTimeMillis, long frameTimeNanos) {
        lastWallMillis = systemTimeMillis;
        skippedFrames = 0;
        lastFrameNanos = frameTimeNanos;
        frameStacks.clear();
        stackBuilder.setLength(0);
    }

    /**
     * The record spans from the previous frame's wall time (lastWallMillis) to this frame's,
     * together with both frame times and the skipped count.
     */
    private void saveFrame(long systemTimeMillis, long frameTimeNanos) {
        synchronized (lock) {
            // The buffer holds only the samples taken since the previous frame callback, that is,
            // during the slow interval.
            frameStacks.add(stackBuilder.toString());
            TraceMsgHandler.getInstance().addFrameRecord(lastWallMillis, systemTimeMillis, lastFrameNanos, frameTimeNanos, skippedFrames);
            TraceMsgHandler.getInstance().addLogs(frameStacks);
        }
    }
}
