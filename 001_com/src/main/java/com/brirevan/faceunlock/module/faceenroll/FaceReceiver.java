/*
 * Maps each recognised broadcast action to one EventCode and posts it as a FaceReceiverEvent on
 * the default EventBus. FaceEnrollActivity registers it with a filter built from these action
 * constants. Only the class-mode branch reads an extra, and unmatched actions, including
 * screen-off, post nothing.
 */
package com.brirevan.faceunlock.module.faceenroll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.faceunlock.constant.FaceUnlockConstant;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FaceReceiverEvent;
import com.brirevan.i3launcher.Logger;

/**
 * Only translates broadcasts into FaceReceiverEvent codes posted on EventBus. The subscriber
 * decides what to do with them.
 */
public class FaceReceiver extends BroadcastReceiver {

    private static final String TAG = "FaceReceiver";

    /**
     * Public, so the registering activity builds its IntentFilter from the same strings this
     * receiver compares against.
     */
    public static final String ACTION_SCREEN_OFF = Intent.ACTION_SCREEN_OFF;
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";
    public static final String ACTION_CLASS_MODE = "com.brirevan.setting.action.CLASS.ACTION";
    public static final String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";
    public static final String ACTION_KILL_APP = "android.intent.action.KILL_APP";// 高温
    public static final String ACTION_BT_SHUT_DOWN = "android.intent.action.BT_SHUT_DOWN";
    public static final String ACTION_POWERKEY_EVENT = "com.brirevan.i3launcher.module.powerkey"
        + ".event.broadcast";// 电源按键
    public static final String ACTION_VIDEOCHAT_CALL_IN= "com.brirevan.videochat.callin";// 视频电话来电
    public static final String ACTION_ALARM_VIEW_SHOWING = "com.brirevan.alarmclock.action"
            + ".ALARM_VIEW_SHOWING"; // 闹钟响
    public static final String ACTION_WORKPLAN_RING_START = "com.brirevan.workplan.ring.start"; // 工作计划响


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug(TAG, "接收到广播:" + intent);
        // A broadcast with a null or empty action is ignored before any comparison.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Any phone state broadcast maps to STATE_8. The call state extra is not read, so every
        // change posts the event.
        if (ACTION_PHONE_STATE.equals(action)) { // 来电
            EventBus.getDefault()
                .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_8));
        } else if (ACTION_CLASS_MODE.equals(action)) {// 班级模式
            // A missing extra reads as false, so class mode being switched off, or a broadcast
            // without the flag, posts nothing.
            boolean isRun = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
            Logger.debug(TAG, "接收到广播ACTION_CLASS_MODE:" + action + " class mode isRun = " + isRun);
            if (isRun) {
                EventBus.getDefault()
                    .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_1));
            }
        } else if (ACTION_POWER_SAVE_CHANGE.equals(action)) {// 省电模式
            // Posted on every power-save change, without checking whether the mode turned on or
            // off.
            Logger.debug(TAG, "接收到广播ACTION_POWER_LOW:" + action);
            EventBus.getDefault()
                .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_2));
        } else if (
            (ACTION_BT_SHUT_DOWN.equals(action)) ||
            (ACTION_KILL_APP.equals(action))) {// 高温或低电量关机
            // Both shutdown actions share STATE_3, so subscribers cannot tell them apart.
            Logger.debug(TAG, "接收到广播HIGH_TEMPERATURE:" + action);
            EventBus.getDefault()
                .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_3));
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // Compared against the platform constant itself, the same one FaceEnrollActivity adds
            // to its filter.
            Logger.debug(TAG, "ACTION_POWER_CONNECTED:" + action);
            EventBus.getDefault()
                .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_5));
        } else if (ACTION_POWERKEY_EVENT.equals(action)) {
            // Each remaining action maps one to one onto STATE_6, STATE_7, STATE_9 or STATE_10.
            EventBus.getDefault()
                .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_6));
        } else if (ACTION_VIDEOCHAT_CALL_IN.equals(action)) {// 视频电话来电
            EventBus.getDefault().post(new FaceReceiverEvent
                    (FaceUnlockConstant.EventCode.STATE_7));
        } else if (ACTION_ALARM_VIEW_SHOWING.equals(action)) {
            EventBus.getDefault()
                    .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_9));
        }else if (ACTION_WORKPLAN_RING_START.equals(action)) {
            EventBus.getDefault()
                    .post(new FaceReceiverEvent(FaceUnlockConstant.EventCode.STATE_10));
        }

    }

}
