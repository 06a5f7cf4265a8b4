/*
 * Turns alarm-clock and work-plan ring broadcasts into one shared "clock shown" state. onReceive
 * first maps the action string to an index, then handles each start action the same way and each
 * stop action the same way. A start sets the ClockState shown flag to true and posts
 * LevelStatus(1, true) on the default EventBus. A stop sets the flag to false and posts
 * LevelStatus(1, false). Empty or unrecognised actions change nothing.
 */
package com.brirevan.i3launcher.outside.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.ClockState;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.LevelStatus;

public class AlarmReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AlarmReceiver";

    /**
     * 开启闹钟界面操作
     */
    private static final String ALARM_VIEW_SHOWING_ACTION="com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING";

    /**
     * 关闭闹钟操作
     */
    public static final String ALARM_STOP_ACTION="com.brirevan.alarmclock.action.ALARM_STOP";

    private static final String SOFT_VERSION_KEY="com.brirevan.soft.version";

    /**
     * 开启工作计划的action
     */
    private static final String WORKPLAN_RING_START_ACTION = "com.brirevan.workplan.ring.start";
    /**
     * 关闭工作计划的action
     */
    private static final String WORKPLAN_RING_STOP_ACTION = "com.brirevan.workplan.ring.stop";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(LOG_TAG, "intent action = " + action);
        // A null or empty action returns before any state is touched or any event is posted.
        if(TextUtils.isEmpty(action)){
            return;
        }
        int actionIndex;
        switch (action) {
            case ALARM_VIEW_SHOWING_ACTION:
                actionIndex = 0;
                break;
            case WORKPLAN_RING_START_ACTION:
                actionIndex = 1;
                break;
            case ALARM_STOP_ACTION:
                actionIndex = 2;
                break;
            case WORKPLAN_RING_STOP_ACTION:
                actionIndex = 3;
                break;
            default:
                // Index -1 matches no case in the second switch, so an unknown action is logged
                // and otherwise ignored.
                actionIndex = -1;
                break;
        }
        switch (actionIndex){
            case 0:
            case 1: {
                // 工作计划和闹钟，无论哪一个开启都看做一样
                Logger.info(LOG_TAG, "onReceive 闹钟/作息计划 开启");
                // The shared flag is written before the event is posted, and both start actions
                // lead to the same level-1 event.
                ClockState.getInstance(context).setClockShown(true);
                EventBus.getDefault().post(new LevelStatus(1, true));
                break;
            }
            case 2:
            case 3: {
                Logger.info(LOG_TAG, "onReceive 闹钟/作息计划 关闭");
                // Mirrors the start branch with false, so a work-plan stop also clears a flag set
                // by an alarm start, and the reverse.
                ClockState.getInstance(context).setClockShown(false);
                EventBus.getDefault().post(new LevelStatus(1, false));
                break;
            }
        }
    }
}
