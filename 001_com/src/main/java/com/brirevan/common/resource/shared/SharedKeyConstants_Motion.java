package com.brirevan.common.resource.shared;

/**
 * 定义运动SP数据常量
 */
public @interface SharedKeyConstants_Motion {

    /**
     * motion开关
     */
    String SP_MOTION_STATUS = "motion_status";

    /**
     * 系统记录天
     */
    String SYSTEM_COLLECT_DAY = "sys_collect_day";

    /**
     * 当天最后一次传感器步数
     */
    String CURRENT_DAY_LAST_STEP = "current_day_last_step";

    /**
     * 当前天数
     */
    String CURRENT_DAY_TIME = "current_day_time";

    /**
     * 昨天计算的步数
     */
    String YESTERDAY_STEP_RECORD = "yesterday_step_record";

    /**
     * 当前计算的步数
     */
    String CURRENT_STEP_RECORD = "current_step_record";

    /**
     * 传感器最近一次的步数
     */
    String SENSOR_LAST_STEP = "sensor_last_step";

    /**
     * 当前步数的时间
     */
    String CURRENT_STEP_TIME = "current_step_time";

    /**
     * 最新上传的时间
     */
    String LAST_UPLOAD_TIME = "lastUploadTime";

    /**
     * 目标步数
     */
    String KEY_TARGET = "target";

    /**
     * 首次计数
     */
    String MOTION_SWITCH_FIRST_COUNT = "motion_switch_first_count";
}
