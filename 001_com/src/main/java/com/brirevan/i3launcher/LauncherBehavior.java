/*
 * Reports launcher customisation events for analytics. Most senders fill a string map and pass it
 * to sendBehavior. sendBehavior broadcasts the map in an explicit Intent to one receiver class
 * named by the constants, together with a function name that identifies the event.
 * sendDialEditClick instead records its event directly through BehaviorUtil.onEvent. The constants
 * are the map keys, their fixed values, the function names and the routing target of that
 * broadcast.
 */
package com.brirevan.i3launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class LauncherBehavior {
    /**
     * Map keys under which sendEditSave records the plugins chosen for the two slots.
     */
    public static final String LEFT_BOTTOM_PLUGIN_KEY = "left_bottom_plugin";
    public static final String RIGHT_TOP_PLUGIN_KEY = "right_top_plugin";

    /**
     * Encoding of a boolean for the is_scroll key: true becomes "1" and false becomes "2".
     */
    public static final String VALUE_TRUE = "1";
    public static final String VALUE_FALSE = "2";

    /**
     * Values meant for EXIT_METHOD_KEY; sendEditStay passes its exitMethod argument through
     * unchanged.
     */
    public static final String SCROLL_EXIT_METHOD = "scroll_exit";
    public static final String CANCEL_EXIT_METHOD = "cancel_exit";
    public static final String SAVE_EXIT_METHOD = "save_exit";
    public static final String STAY_TIME_KEY = "stay_time";
    public static final String IS_SCROLL_KEY = "is_scroll";
    public static final String EXIT_METHOD_KEY = "exit_method";

    /**
     * Function names. Each broadcasting sender passes one as the function extra, and
     * sendDialEditClick uses one as its event id.
     */
    public static final String CLICK_I_KNOW_BEHAVIOR = "launcher_custom_click_i_kow";// 我知道了按钮
    public static final String EDIT_CANCEL_BEHAVIOR = "launcher_custom_edit_cancel";// 自定义页面取消按钮
    public static final String EDIT_SAVE_BEHAVIOR = "launcher_custom_edit_save";// 自定义页面对勾按钮
    public static final String DIAL_CLICK_BEHAVIOR = "launcher_custom_dial_click";// 点击图片
    public static final String DIAL_EDIT_CLICK_BEHAVIOR = "launcher_custom_dial_edit_click";// 表盘编辑点击
    public static final String SCROLL_TO_CONFIRM_BEHAVIOR = "launcher_custom_scroll_to_confirm";// 滑动到我知道了
    public static final String EDIT_ENTER_BEHAVIOR = "launcher_edit_enter";// 进入编辑页面
    public static final String EDIT_STAY_BEHAVIOR = "launcher_custom_edit_stay";// 编辑页面的停留情况
    /**
     * Extra keys of the broadcast Intent.
     */
    public static final String BEHAVIOR_MAP_KEY = "behavior_map";
    public static final String FUNCTION_KEY = "function";
    /**
     * Action and explicit component of the broadcast. With a component set, only that receiver
     * class in that package receives it.
     */
    public static final String ACTION_CUSTOM_BEHAVIOR = "com.brirevan.custom.custom_behavior";
    public static final String PLUGIN_PACKAGE_NAME = "com.brirevan.i3launcher";
    public static final String RECEIVER_CLASS_NAME = "com.brirevan.clockwidget.module.engine.CustomReceiver";
    public static final String SOURCE_NAME_KEY = "source_name";
    public static final String DIAL_NAME_KEY = "dial_name";
    public static final String SPLASH_STAY_TIME_KEY = "splash_stay_time";

    public static final String CUSTOM_DIAL_CLICK_SOURCE_KEY = "custom_dial_click_source";
    public static final String STEP_TEXT = "计步";
    public static final String WEATHER_TEXT = "天气";
    public static final String LEVEL_TEXT = "等级";
    public static final String ALARM_TEXT = "闹钟";
    public static final String LAUNCHER_VALUE = "launcher";

    public static final String MY_DIAL_VALUE = "my_dial";
    public static final String THEME_UPDATE_VALUE = "theme_update";
    public static final String DIAL_LIST_VALUE = "dial_list";
    /**
     * Key for the enterSource argument of sendEditEnter.
     */
    public static final String ENTER_SOURCE_KEY = "enter_source";

    /**
     * The map travels as a Serializable extra, so every value must be serializable; the senders
     * below put only strings. Nothing comes back, neither a result nor a delivery confirmation.
     */
    public static void sendBehavior(Context context, HashMap behaviorMap, String function) {
        Intent intent = new Intent();
        intent.putExtra(BEHAVIOR_MAP_KEY, behaviorMap);
        intent.putExtra(FUNCTION_KEY, function);
        intent.setAction(ACTION_CUSTOM_BEHAVIOR);
        intent.setComponent(new ComponentName(PLUGIN_PACKAGE_NAME, RECEIVER_CLASS_NAME));
        context.sendBroadcast(intent);
    }

    public static void sendSplashStayTime(Context context, long splashStayTime) {
        HashMap<String, String> behaviorMap = new HashMap<>();
        // The duration goes in as a decimal string, so 1500 becomes "1500", and is sent under the
        // CLICK_I_KNOW_BEHAVIOR function name.
        behaviorMap.put(SPLASH_STAY_TIME_KEY, Long.toString(splashStayTime));
        sendBehavior(context, behaviorMap, CLICK_I_KNOW_BEHAVIOR);
    }

    public static void sendDialClick(Context context,
            String customDialClickSource, String sourceName) {
        HashMap<String, String> behaviorMap = new HashMap<>();
        behaviorMap.put(CUSTOM_DIAL_CLICK_SOURCE_KEY, customDialClickSource);
        behaviorMap.put(SOURCE_NAME_KEY, sourceName);
        // The function name sent here is DIAL_EDIT_CLICK_BEHAVIOR, the same id that
        // sendDialEditClick reports directly.
        sendBehavior(context, behaviorMap, DIAL_EDIT_CLICK_BEHAVIOR);
    }

    public static void sendDialEditClick(Context context, String dialName) {
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put(DIAL_NAME_KEY, dialName);
        eventMap.put("enter", "launcher_click");
        // Goes straight to BehaviorUtil.onEvent instead of through the broadcast used by the other
        // senders.
        BehaviorUtil.onEvent(context, DIAL_EDIT_CLICK_BEHAVIOR, eventMap);
    }

    public static void sendEditEnter(Context context, String enterSource, String sourceName) {
        HashMap<String, String> behaviorMap = new HashMap<>();
        behaviorMap.put(ENTER_SOURCE_KEY, enterSource);
        behaviorMap.put(SOURCE_NAME_KEY, sourceName);
        sendBehavior(context, behaviorMap, EDIT_ENTER_BEHAVIOR);
    }

    public static void sendEditCancel(Context context, String sourceName) {
        // Raw HashMap, as in the senders below; sendBehavior accepts any HashMap.
        HashMap behaviorMap = new HashMap();
        behaviorMap.put(SOURCE_NAME_KEY, sourceName);
        sendBehavior(context, behaviorMap, EDIT_CANCEL_BEHAVIOR);
    }

    public static void sendEditSave(Context context, String sourceName, String leftBottom,
            String rightTop) {
        HashMap behaviorMap = new HashMap();
        behaviorMap.put(SOURCE_NAME_KEY, sourceName);
        behaviorMap.put(LEFT_BOTTOM_PLUGIN_KEY, leftBottom);
        behaviorMap.put(RIGHT_TOP_PLUGIN_KEY, rightTop);
        sendBehavior(context, behaviorMap, EDIT_SAVE_BEHAVIOR);
    }

    public static void sendScrollToConfirm(Context context, String sourceName) {
        HashMap behaviorMap = new HashMap();
        behaviorMap.put(SOURCE_NAME_KEY, sourceName);
        sendBehavior(context, behaviorMap, SCROLL_TO_CONFIRM_BEHAVIOR);
    }

    public static void sendEditStay(Context context, long stayTime, boolean isScroll,
            String sourceName, String exitMethod) {
        HashMap behaviorMap = new HashMap();
        behaviorMap.put(SOURCE_NAME_KEY, sourceName);
        behaviorMap.put(STAY_TIME_KEY, Long.toString(stayTime));
        // For example, isScroll true stores "1" and false stores "2", and stayTime 4200 stores
        // "4200".
        behaviorMap.put(IS_SCROLL_KEY, isScroll ? VALUE_TRUE: VALUE_FALSE);
        behaviorMap.put(EXIT_METHOD_KEY, exitMethod);
        sendBehavior(context, behaviorMap, EDIT_STAY_BEHAVIOR);
    }
}
