package com.brirevan.common.resource.shared;

/**
 * @description 联系人层shareKey
 *
 */
public @interface SharedKeyConstants_Contact {

    /** 未接来电号码 */
    String KEY_MISS_CALL_NUMBER = "key_miss_call";

    /**  是否绑卡 */
    String BIND_STATE = "bind_state";

    /** 是否已重启系统 */
    String HAS_REBOOT_SYSTEM = "has_reboot_system";

    /** 是否是课堂模式*/
    String IS_CLASS_MODE = "is_Class_Mode";

    /** 是否是超长待机*/
    String IS_LONG_BATTERY_LIFE = "is_Long_Battery_Life";
    /** 是否是省电模式*/
    String IS_POWER_SAVING = "is_Power_Saving";
    /**是否处于手表的睡眠模式*/
    String IS_SLEEP_MODE = "is_Sleep_Mode";

    /**
     * Uses mixed case like its neighbours; keys are case-sensitive, so readers and writers must
     * use this exact string.
     */
    String IS_HIGH_TEMPE_MODE = "is_High_Tempe_Mode";

    /**是否同步了手表的基础数据*/
    String IS_SYNC_DATA_BY_INIT = "is_sync_data_by_init";
    String IS_OFFICIAL_DISABLE_MODE = "is_official_disable_mode";

}
