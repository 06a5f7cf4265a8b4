/*
 * Decides whether SN monitoring is on from four shared-preference values: an on flag, an absolute
 * deadline, a duration in minutes and a reset flag. With the flag on, a missing deadline is
 * created from the duration. An expired deadline either turns the flag off or, with reset set, is
 * pushed forward. A future deadline keeps monitoring on. Calls can therefore write preferences as
 * a side effect.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

/**
 * SN 监听开关工具
 *
 */
public class SnMonitorSwitchUtil {

    private static final String TAG = "SwitchUtil";

    /**
     * 根据SN 监听开关的截止时间判断是否需要开启SN 监听
     * @return false SN监听关闭 true SN开启
     */
    public static boolean isSnMonitorOn(Context context) {
        // An off flag wins before any deadline is read, so stored deadlines do not matter then.
        boolean isOpen = SharedManager.getInstance(context.getApplicationContext())
                .getBoolean("Monitor_Switch", false);
        //SN 监听默认关闭
        if (!isOpen) {
            Logger.info(TAG, "SNMonitor is off...");
            return false;
        }
        //开启时获取截止时间
        long deadLineTimeInMs = SharedManager.getInstance(context.getApplicationContext())
                .getLong("Monitor_DeadLine_Time", 0);
        //获取开关持续时长，默认30min
        int durationTimeInMin = SharedManager.getInstance(context.getApplicationContext())
                .getInt("Monitor_Duration", 30);
        //是否每次打开，重置时间
        int isReset = SharedManager.getInstance(context.getApplicationContext())
                .getInt("Monitor_Reset", 0);
        long nowTimeInMs = System.currentTimeMillis();
        Logger.info(TAG, "snmonitor, deadLineTimeInMs = " + deadLineTimeInMs + ", nowTimeInMs = " + nowTimeInMs
                + ", durationTimeInMin = " + durationTimeInMin + ", reset = " + isReset);

        //1、如果当前deadline 为空，根据持续时间计算截止时间,如果持续时间也为空，则关闭开关
        if (0 == deadLineTimeInMs) {
            //持续时长为0时，直接关闭服务
            if (durationTimeInMin != 0) {
                // On the first check after enabling, for example, a duration of 30 at time N
                // stores deadline N + 1,800,000 ms and returns true.
                saveDeadLineTime(context, durationTimeInMin, nowTimeInMs);
            } else {
                Logger.info(TAG, "durationTimeInMin = 0, snmonitor is off...");
                // A zero duration turns the flag off, so later calls return false until the flag
                // is set on again.
                SharedManager.getInstance(context.getApplicationContext())
                        .saveBoolean("Monitor_Switch", false);
                return false;
            }
        } else {
            //2、如果当前时间大于等于截止时间
            if (deadLineTimeInMs <= nowTimeInMs) {
                //服务被重置时重新计算截止时间
                if (isReset != 0) {
                    Logger.info(TAG, "deadLineTimeInMs <= nowTimeInMs, reset snmonitor...");
                    // A non-zero reset restarts an expired window from now for another full
                    // duration instead of switching off.
                    saveDeadLineTime(context, durationTimeInMin, nowTimeInMs);
                    return true;
                }
                //服务已失效
                Logger.info(TAG, "deadLineTimeInMs <= nowTimeInMs, snmonitor is off...");
                SharedManager.getInstance(context.getApplicationContext())
                        .saveBoolean("Monitor_Switch", false);
                return false;
            }
            //3、当前有效，服务开启
            Logger.info(TAG, "snmonitor is on...");
        }
        return true;
    }

    private static void saveDeadLineTime(Context context, long durationTimeInMin, long nowTimeInMs) {
        // The minutes arrive as a long, so the multiplication is done in long arithmetic; 30
        // minutes gives 1,800,000 ms.
        long deadLineTimeL = nowTimeInMs + durationTimeInMin * 60 * 1000;
        SharedManager.getInstance(context.getApplicationContext())
                .saveLong("Monitor_DeadLine_Time", deadLineTimeL);
        Logger.info(TAG, "snmonitor is on..., 更新最新有效期 = " + deadLineTimeL);
    }

}
