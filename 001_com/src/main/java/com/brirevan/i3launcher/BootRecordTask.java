/*
 * Scene-2 task that, after a two-to-four second delay, posts work to the main thread. That work
 * records a boot event carrying times captured when this class was loaded, then resets the stored
 * one-day traffic byte count to zero.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.initservice.behavior.MonitorBehavior;

/**
 *
 * 记录
 * 开机埋点
 *
 */
public class BootRecordTask extends BaseTask {
    private static final String TAG = "BootRecordTask";

    /**
     * Both static fields are set once, at class load, not when the task runs, so they mark when
     * BootRecordTask was first touched. The elapsed value comes from SystemClock.elapsedRealtime,
     * and the timestamp is wall-clock milliseconds stored as a string.
     */
    public static long bootElapsedTime = SystemClock.elapsedRealtime();
    public static String bootTimestamp = System.currentTimeMillis() + "";

    public BootRecordTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    protected int getDefaultPriority() {
        return 9;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    public void doTask() {
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                //开机打点
                MonitorBehavior.burryBootScene(appContext, bootElapsedTime, bootTimestamp);
                // 当天流量统计清零
                LauncherPrefs.setOneDayTrafficBytes(appContext, 0L);
            }
        });
    }

    @Override
    public void release() {

    }

}
