/*
 * Samples the device's total received and sent byte counters every two seconds on a shared
 * background thread. It turns the change since the previous sample into download and upload rates
 * and hands them to a listener on the main thread as formatted text. start() creates the worker
 * thread on first use and posts the sampling runnable. Each run reschedules itself while running
 * is true, so stop() ends the loop after the current run. A separate static helper starts
 * NetSpeedService when a system property enables it.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.brirevan.traffic.service.NetSpeedService;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.Locale;

public class NetSpeedMonitor {

    public interface NetSpeedListener {

        public void onSpeedChanged(String downloadSpeed, String uploadSpeed);
    }

    /**
     * Delay between runs; the rate divides by the measured gap, so a late run still yields a
     * correct rate.
     */
    private long intervalMillis = 2000;
    private static final String PROPERTY_NET_SPEED = "persist.sys.netspeed";
    private static final String VALUE_FALSE = "false";
    private static final String VALUE_SHOW = "show";
    private long lastRxBytes = 0;
    private long lastTxBytes = 0;
    private long lastSampleMillis = 0;

    /**
     * Static, so every monitor shares one HandlerThread, which the first start() creates and later
     * calls never replace.
     */
    private static Handler handler;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetSpeedListener listener;
    private boolean sampling = false;
    private boolean running = false;

    public NetSpeedMonitor(NetSpeedListener listener) {
        this.listener = listener;
    }

    public static void startServiceIfEnabled(Context context) {
        if (context == null) return;

        // persist.sys.netspeed=false 或show
        final String boolValue = SystemProperties.get(PROPERTY_NET_SPEED, VALUE_FALSE);
        // Only the exact value "show" starts the service; an unset property reads as "false" and
        // does nothing.
        if (VALUE_SHOW.equals(boolValue)) {
            context.startService(new Intent(context, NetSpeedService.class));
        }
    }

    public void start() {
        running = true;
        if (handler == null) {
            HandlerThread thread = new HandlerThread(
                    "NetSpeed_thread", Process.THREAD_PRIORITY_BACKGROUND
            );
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(updateRunnable);
    }

    public void stop() {
        running = false;
    }

    Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            sample();
        }
    };

    private void sample() {
        // Guards against re-entry; all runs happen on the one handler thread, so this only skips a
        // run that is already in progress.
        if (sampling) return;
        sampling = true;

        updateSpeed();

        sampling = false;
        // This removes this monitor's pending posts on the shared handler before scheduling the next
        // one, so repeated start() calls do not stack extra loops.
        handler.removeCallbacks(updateRunnable);

        // After stop() the flag is false, so the loop ends here without posting again.
        if (running) {
            handler.postDelayed(updateRunnable, intervalMillis);
        }
    }

    private void updateSpeed() {
        final long curRxBytes = TrafficStats.getTotalRxBytes();
        final long curTxBytes = TrafficStats.getTotalTxBytes();
        final long curTime = System.currentTimeMillis();

        long timeGap = curTime - lastSampleMillis;

        // The first sample only records the baseline because lastSampleMillis is still 0, so rates
        // appear from the second run onward.
        if (lastSampleMillis > 0) {
            // 单位为bytes/s
            long downloadSpeedInBytesPerSecond = (curRxBytes - lastRxBytes) * 1000 / (timeGap);
            long uploadSpeedInBytesPerSecond = (curTxBytes - lastTxBytes) * 1000 / (timeGap);

            final String downloadSpeed = formatSpeed(downloadSpeedInBytesPerSecond);
            final String uploadSpeed = formatSpeed(uploadSpeedInBytesPerSecond);

            if (listener != null) {
                // Posted to the main looper so the listener runs on the UI thread, not on the
                // sampling thread.
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onSpeedChanged(downloadSpeed, uploadSpeed);
                    }
                });
            }
        }

        lastRxBytes = curRxBytes;
        lastTxBytes = curTxBytes;
        lastSampleMillis = curTime;
    }

    private String formatSpeed(long bytesPerSecond) {
        long speed = bytesPerSecond;
        String unit = "B/s";

        // Integer division truncates at each step: 1536000 B/s becomes 1500 KB/s, and since 1500
        // >= 1024 it then becomes 1 MB/s; 500 stays "500 B/s" and 2048 gives "2 KB/s".
        if (bytesPerSecond >= 1024) {
            speed = bytesPerSecond / 1024;
            unit = "KB/s";
        }

        if (speed >= 1024) {
            speed = speed / 1024;
            unit = "MB/s";
        }

        return String.format(Locale.getDefault(), "%d %s", speed, unit);
    }
}
