/*
 * Shared names and codes for recording how long a dial change takes.
 * KEY_CURRENT_CHANGING_DIAL_DATE is the preference key that DialBehaviorUtils uses to store the
 * in-progress record as JSON. KeyStep values choose which timestamp field DialBehaviorData reads
 * or writes, and DialBehaviorEvent reuses them as report field names. LoadReason and LoadedState
 * are integer codes that go into the report.
 */
package com.brirevan.themelib.data.behavior.dial;

public interface DialBehaviorConstants {
    String KEY_CURRENT_CHANGING_DIAL_DATE = "key_current_changing_dial_data";

    /**
     * These four keys form an ordered chain, click then theme then launcher then wallpaper, and
     * DialBehaviorData computes each step's duration from the closest earlier step that has a
     * timestamp.
     */
    @interface KeyStep {
        String CLICK_TO_CHANGE_TIME = "click_to_changed_time";
        String THEME_CHANGE_BUSINESS_TIME = "theme_change_business_time";
        String LAUNCHER_CHANGE_BUSINESS_TIME = "launcher_change_business_time";
        String WALLPAPER_BUSINESS_TIME = "wallpaper_business_time";
    }

    /**
     * Codes 101 to 104 repeat codes 1 to 4 with an offset of 100. Any unset reason stays 0, which
     * is UN_KNOW.
     */
    @interface LoadReason {
        int UN_KNOW = 0;
        int INIT_DIAL = 1;
        int LAUNCHER_CLICK_CHANGE = 2;
        int THEME_CLICK_CHANGE = 3;
        int RESET_INIT = 4;

        int INIT_THEME = 101;
        int LAUNCHER_CLICK_CHANGE_THEME = 102;
        int THEME_CLICK_CHANGE_THEME = 103;
        int RESET_INIT_THEME = 104;
    }

    /**
     * The reported state comes from the argument passed to DialBehaviorEvent.reportAndCleanData.
     * An unfinished change recovered later is reported as UN_KNOW.
     */
    @interface LoadedState {
        // 未知
        int UN_KNOW = 0;
        // 成功
        int SUCCEED = 1;
        // 空指针错误
        int NULL_POINTER = 2;
        // 资源文件不存在
        int SOURCE_NOT_EXIST = 3;
        // 文件不合法
        int FILE_VALID = 4;

        // DIY Container空指针
        int DIY_CONTAINER_NULL = 5;
    }
}
