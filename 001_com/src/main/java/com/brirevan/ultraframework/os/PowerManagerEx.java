/*
 * Wraps a PowerManager kept in a process-wide instance to expose sleep, wake, screen-state, reboot
 * and shutdown calls, choosing between API variants by SDK level. Reboot and shutdown share one
 * lazily created single-thread executor. Their requests therefore run off the caller's thread, one
 * at a time, in the order they were submitted.
 */
package com.brirevan.ultraframework.os;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 隐藏接口集合类
 *
 */

public class PowerManagerEx {

    private final PowerManager powerManager;

    private ThreadPoolExecutor executor = null;

    private static PowerManagerEx instance;

    public PowerManagerEx(PowerManager manager) {
        this.powerManager = manager;
    }

    /**
     * Synchronized. A null service leaves instance null, so the lookup is repeated on the next
     * call.
     */
    public static synchronized PowerManagerEx getInstance(Context context) {
        if (instance == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (manager != null)
                instance = new PowerManagerEx(manager);
        }

        return instance;
    }

    /**
     * 设备休眠
     */
    public void goToSleep(long millis) {
        powerManager.goToSleep(millis);
    }

    /**
     * PowerManager.GO_TO_SLEEP_FLAG_NO_DOZE = 1 << 0;
     */
    public void goToSleepNoDoze(long delayMillis) {
        // The sleep time is SystemClock.uptimeMillis() at the moment of the call, the uptime base
        // that goToSleep takes.
        powerManager.goToSleep(SystemClock.uptimeMillis(), 2000, PowerManager.GO_TO_SLEEP_FLAG_NO_DOZE);
    }

    /**
     * 唤醒设备
     */
    public void wakeUp(long time, String reason) {
        // Strictly above KITKAT, that is API 20 and later, the overload that records a reason is
        // used; older levels take only the time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            powerManager.wakeUp(time, reason);
        } else
            powerManager.wakeUp(time);
    }

    /**
     * 获取是否亮屏
     */
    public boolean isScreenOn() {
        // API 20 (KITKAT_WATCH) and later use isInteractive; earlier levels fall back to
        // isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    /**
     * 重启系统
     */
    public void reboot(String reason) {
        reboot(reason, false);
    }

    /**
     * 重启系统
     */
    @SuppressWarnings("deprecation")
    public void reboot(final String reason, final boolean ignored) {
        // TextUtils.isEmpty treats null and "" alike, so either one throws here before anything is
        // queued.
        if (TextUtils.isEmpty(reason)) {
            throw new NullPointerException("reason must not be null");
        }
        if (executor == null) {
            // One core thread, one maximum thread and an unbounded queue, so tasks run strictly
            // one after another. DiscardPolicy silently drops a task only if the executor rejects
            // it.
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // When ignored is true the reason reaches the platform unchanged; otherwise a
                // fixed prefix is put in front of it.
                if (ignored) {
                    powerManager.reboot(reason);
                } else {
                    powerManager.reboot("xtc app call for " + reason);
                }
            }
        });
    }

    /**
     * 关机
     */
    @SuppressWarnings("deprecation")
    public void powerShutDown(final String reason) {
        if (TextUtils.isEmpty(reason)) {
            throw new NullPointerException("reason must not be null");
        }
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolExecutor.DiscardPolicy());
        }
        // Uses the same executor as reboot, so a shutdown waits behind any reboot already queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                powerManager.shutdown(false, "xtc app shut down for " + reason, true);
            }
        });
    }
}
