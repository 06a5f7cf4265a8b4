/*
 * Reports UI behaviour events through BehaviorUtil.onEvent, with one static method per event, and
 * each method sends a fixed event name. reportShowQuickDial also sends the current Date as a
 * string, and several other methods pass an explicit null as the third argument. The 110 and 120
 * methods also write a debug log whose tag starts with quick_call.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.Date;

/**
 * UI界面点击行为埋点上报
 */
public class PopLayoutBehavior {
    private static final String TAG = "PopLayoutBehavior";

    /**
     * These strings are passed as the event name, so editing one changes the name every later
     * report of that event carries.
     */
    private static final String WATCHLOSS_CONTACT_OWNER_EVENT = "watchloss_contact_owner";
    private static final String SHOW_QUICK_DIAL_EVENT = "show_quick_dial";
    private static final String CLICK_QUICK_DIAL_EVENT = "click_quick_dial";
    /**
     * The 110 and 120 flows each report three separate events: slide, dial and called, each with
     * its own name.
     */
    private static final String QUICK_ALARM_SLIDE_110_EVENT = "quick_alarm_left_slide";
    private static final String QUICK_ALARM_DIAL_110_EVENT = "quick_alarm_dial_110";
    private static final String QUICK_ALARM_110_CALLED_EVENT = "quick_alarm_110_called";
    private static final String QUICK_ALARM_SLIDE_120_EVENT = "quick_alarm_left_slide_120";
    private static final String QUICK_ALARM_DIAL_120_EVENT = "quick_alarm_dial_120";
    private static final String QUICK_ALARM_120_CALLED_EVENT = "quick_alarm_120_called";

    /**
     * 上报手表丢失时联系机主事件
     * @param context   应用上下文
     */
    public static void reportContactOwner(Context context) {
        BehaviorUtil.onEvent(context, WATCHLOSS_CONTACT_OWNER_EVENT);
    }

    /**
     * 上报拨号盘界面显示事件
     * @param context   应用上下文
     */
    public static void reportShowQuickDial(Context context) {
        // Date.toString formats the moment in the default time zone, so the extra value is a
        // readable timestamp rather than epoch milliseconds.
        BehaviorUtil.onEvent(context, SHOW_QUICK_DIAL_EVENT, new Date().toString());
    }

    /**
     * 上报快捷拨号被点击
     * @param context   应用上下文
     */
    public static void reportClickQuickDial(Context context) {
        BehaviorUtil.onEvent(context, CLICK_QUICK_DIAL_EVENT);
    }

    /**
     * 上报当呼叫 110 告警界面完成了左右滑动进行拨号
     * @param context   应用上下文
     */
    public static void reportSlideTo110(Context context) {
        Logger.debug("quick_call --> " + TAG, "slideTo110Event");
        // Passes null explicitly to the three-argument overload, whereas reportClick110 uses the
        // two-argument form.
        BehaviorUtil.onEvent(context, QUICK_ALARM_SLIDE_110_EVENT, null);
    }

    /**
     * 上报点击拨打 110
     * @param context   应用上下文
     */
    public static void reportClick110(Context context) {
        Logger.debug("quick_call --> " + TAG, "click110Event");
        BehaviorUtil.onEvent(context, QUICK_ALARM_DIAL_110_EVENT);
    }

    /**
     * 上报界面呼叫 110
     * @param context   应用上下文
     */
    public static void reportMonitor110(Context context) {
        Logger.debug("quick_call --> " + TAG, "monitor110Event");
        BehaviorUtil.onEvent(context, QUICK_ALARM_110_CALLED_EVENT, null);
    }

    /**
     * 上报当呼叫 120 告警界面完成了左右滑动进行拨号
     * @param context   应用上下文
     */
    public static void reportSlideTo120(Context context) {
        Logger.debug("quick_call --> " + TAG, "slideTo120Event");
        BehaviorUtil.onEvent(context, QUICK_ALARM_SLIDE_120_EVENT, null);
    }

    /**
     * 上报点击拨打 120
     * @param context   应用上下文
     */
    public static void reportClick120(Context context) {
        Logger.debug("quick_call --> " + TAG, "click120Event");
        BehaviorUtil.onEvent(context, QUICK_ALARM_DIAL_120_EVENT);
    }

    /**
     * 上报界面呼叫 120
     * @param context   应用上下文
     */
    public static void reportMonitor120(Context context) {
        Logger.debug("quick_call --> " + TAG, "monitor120Event");
        BehaviorUtil.onEvent(context, QUICK_ALARM_120_CALLED_EVENT, null);
    }
}
