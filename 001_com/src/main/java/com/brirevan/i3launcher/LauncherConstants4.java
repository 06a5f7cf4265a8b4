/*
 * Holds the string keys and int values shared by the launcher code. These include behavior event
 * names and their parameter names, shared-preference keys and small type numbers. As interface
 * fields they are implicitly public, static and final, so any class can read them without
 * implementing the interface.
 */
package com.brirevan.i3launcher;

public interface LauncherConstants4 {

    /**
     * AddressBehaviorLogger uses these four: the AOI id key inside each event's map, and one event
     * key for each of leave, show and click.
     */
    String AOI_ID_KEY = "aoi_id";
    String ADDRESS_LEAVE_EVENT_KEY = "launcher_address_leave_event";
    String ADDRESS_SHOW_EVENT_KEY = "launcher_address_show_event";
    String ADDRESS_CLICK_EVENT_KEY = "launcher_address_click_event";

    /**
     * sp中的历史快捷方式列表Key
     */
    String HISTORY_SHORT_CUT_LIST_KEY = "SP_HISTORY_SHORT_CUT_LIST";

    String CAN_SHOW_LIST_KEY = "SP_CAN_SHOW_LIST";
    String NONE = "NONE";
    /**
     * These two keys read like Android secure-setting names, which take their values as plain
     * strings.
     */
    String DALTONIZER_ENABLED_KEY = "accessibility_display_daltonizer_enabled";
    String DALTONIZER_KEY = "accessibility_display_daltonizer";

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
    int TYPE_THREE = 3;
    int TYPE_FOUR = 4;
    int TYPE_FIVE = 5;
    /**
     * ENABLED and DISABLED are 1 and 0 as ints, the usual values for an on/off setting.
     */
    int ENABLED = 1;
    int DISABLED = 0;

    String MODULE_LAUNCHER = "Launcher";
    String QUICK_SETTING_WIFI = "launcher_quick_setting_wifi";
    String QUICK_SETTING_BLUE = "launcher_quick_setting_blue";
    String QUICK_SETTING_FLASH = "launcher_quick_setting_flash";
    String QUICK_SETTING_REMIND_MODE = "launcher_quick_setting_remind_mode";
    String QUICK_SETTING_VOLUME = "launcher_quick_setting_volume";
    String QUICK_SETTING_BRIGHTNESS = "launcher_quick_setting_brightness";
    String QUICK_SETTING_ENTER = "launcher_quick_setting_enter";
    String QUICK_SETTING_LONG_CLICK = "launcher_quick_setting_long_click";
    String CLICK_CALL_LOG_ENTRANCE = "launcher_click_call_log_entrance";
    String CLICK_CALL_RETURN = "launcher_click_call_return";
    String WATCH_ID = "launcher_watch_id";
    String CALL_BACK_TYPE = "launcher_call_back_type";
    String BUILD_CONTACT_EVENT = "launcher_build_contact_event";
    String BUILD_CONTACT_ID = "launcher_build_contact_id";
    String ENTER_DIAL_EVENT = "launcher_enter_dial_event";
    String ENTER_DIAL_EVENT_TIME = "launcher_enter_dial_event_time";
    String VIDEO_CALL_CANCEL_TIME = "videocall_cancel_time";
    String CALLER_ID = "callerId";
    String CALLEE_ID = "calleeId";
    String CHANNEL_NAME = "channelName";
    String CANCEL_TYPE = "cancelType";
    String CALLER_CANCEL_TIME = "callerCancelTime";
}
