/*
 * Arranges a deferred init of the MT SDK. When every precondition holds, doTask registers a
 * dynamic receiver for INIT_MT_ACTION and sets an alarm that broadcasts that action about a minute
 * later. The receiver then calls CmccSdkUtil.initMtSdk. mtInited and receiverRegistered are shared
 * between the receiver, doTask and release, so repeat runs never register twice and stop arming
 * alarms after a successful init.
 */
package com.brirevan.i3launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

public class MtSdkInitTask extends BaseTask {

    private static final String TASK_NAME = "InitMTSdkTask";

    private static final String INIT_MT_ACTION = "cmcc.begin.init.mt";

    /**
     * Set from initMtSdk's return value, so a false result leaves later runs free to arm the alarm
     * again.
     */
    private boolean mtInited = false;

    private boolean receiverRegistered = false;

    private BroadcastReceiver initMtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("CMCCUTIL", "CmccUtil 准备 initMTSDK");
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case INIT_MT_ACTION:
                    mtInited = CmccSdkUtil.initMtSdk(LauncherApplication.getInstance());
                    break;
                default:
                    break;
            }
        }
    };

    public MtSdkInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_RESUME;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 4;
    }

    @Override
    public void doTask() {
        tryInitMtSdk();
    }

    /**
     * 当前状态是否能初始化mt sdk，能的话，就加到指定时间内初始化mt
     */
    private void tryInitMtSdk() {
        // If any check fails (already initialized, isCmcc false, feature 2348 off with default on,
        // or no CTA permission), the method returns before anything is registered or scheduled.
        if (mtInited || !CtaPermissions.isCmcc() || !FeatureSwitch2.isOn(appContext, 2348, true) ||
                !CtaPermissions.isCtaPermission()) {
            return;
        }

        registerInitReceiver();

        // 一分钟后通过闹钟广播初始化 mt
        AlarmManager alarmMgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        //alarm时间
        long timeInMillis = SystemClock.elapsedRealtime() +
                60000L;

        // Request code 10001 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each call,
        // so setting the alarm again replaces the earlier one rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 10001, new Intent(INIT_MT_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmMgr != null) {
            // ELAPSED_REALTIME_WAKEUP counts from boot, so a wall-clock change does not move the
            // alarm; at elapsedRealtime 120000 the broadcast is due at 180000.
            alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeInMillis,
                    pendingIntent);
        }
    }

    private void registerInitReceiver() {
        if (receiverRegistered) {
            return;
        }
        appContext.registerReceiver(initMtReceiver, new IntentFilter(INIT_MT_ACTION));
        receiverRegistered = true;
    }

    @Override
    public void release() {
        // After release the receiver is gone, so an alarm that fires later reaches no listener
        // here and mtInited stays false.
        if (receiverRegistered) {
            appContext.unregisterReceiver(initMtReceiver);
            receiverRegistered = false;
        }
    }
}
