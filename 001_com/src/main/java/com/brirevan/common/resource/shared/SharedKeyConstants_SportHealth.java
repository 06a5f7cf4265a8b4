package com.brirevan.common.resource.shared;

/**
 * 定义运动,健康SP数据常量
 */
public @interface SharedKeyConstants_SportHealth {

    /**
     * 存放上次的健康结果
     */
    String KEY_LAST_HEALTH_RESULT = "KEY_LAST_HEALTH_RESULT";

    /**
     * 存放上次成功上报运动概况的时间
     */
    String KEY_LAST_UPDATE_SPORT_SUMMARY_TIME = "KEY_LAST_UPDATE_SPORT_SUMMARY_TIME";

    /**
     * 存放是否在运动模式中
     */
    String KEY_IS_SPORTING_STATE = "KEY_IS_SPORTING_STATE";

    /**
     * 记录心率开关状态
     */
    String KEY_LAST_SWITCH_PPG_STATUS = "KEY_LAST_SWITCH_PPG_STATUS";

    /**
     * 温度异常提醒的时间戳
     */
    String KEY_LAST_TEMPERATURE_REMIND_TIMESTAMP = "KEY_LAST_TEMPERATURE_REMIND_TIMESTAMP";

    /**
     * 记录心率异常开关状态
     */
    String KEY_IS_HIGH_HEART_RATE_STATE = "KEY_IS_HIGH_HEART_RATE_STATE";

    /**
     * 记录温度异常开关状态
     */
    String KEY_IS_HIGH_TEMPERATURE_STATE = "KEY_IS_HIGH_TEMPERATURE_STATE";

    /**
     * 记录歇息态心率大于多少值为异常的存储字段
     */
    String KEY_REST_HIGH_HR_REMIND_THRESHOLD = "KEY_REST_HIGH_HR_REMIND_THRESHOLD";

    /**
     * 记录运动态心率大于多少值为异常的存储字段
     */
    String KEY_SPORT_HIGH_HR_REMIND_THRESHOLD = "KEY_SPORT_HIGH_HR_REMIND_THRESHOLD";

    /**
     * 记录最新传感器的步数
     */
    String KEY_SENSOR_LAST_STEP = "KEY_SENSOR_LAST_STEP";

    /**
     * 记录传感器实时的步数
     */
    String KEY_SENSOR_CUR_STEP = "KEY_SENSOR_CUR_STEP";

    /**
     * 记录最新传感器的时间戳
     */
    String KEY_SENSOR_LAST_SPORT_TIME = "KEY_SENSOR_LAST_SPORT_TIME";

    /**
     * 记录最新传感器的消耗值
     */
    String KEY_SENSOR_LAST_CALORIES = "KEY_SENSOR_LAST_CALORIES";

    /**
     * 记录传感器佩戴状态
     */
    String KEY_SENSOR_WEAR_STATE = "KEY_SENSOR_WEAR_STATE";

    /**
     * 待发佩戴奖励
     */
    String KEY_PENDING_WEAR_REWARD = "KEY_PENDING_WEAR_REWARD";

    /**
     * 佩戴恢复正常的通知
     */
    String KEY_WEAR_NORMAL_NOTIFY = "KEY_WEAR_NORMAL_NOTIFY";

    /**
     * 最后一次通知佩戴状态变化的时间戳
     */
    String KEY_LAST_WEAR_STATUS_TIME_STAMP = "KEY_LAST_WEAR_STATUS_TIME_STAMP";

    /**
     * 佩戴提醒次数
     */
    String KEY_WEAR_REMIND_TIMES = "KEY_WEAR_REMIND_TIMES";

    /**
     * 上次佩戴提醒的时间戳
     */
    String KEY_LAST_WEAR_REMIND_TIME_STAMP = "KEY_LAST_WEAR_REMIND_TIME_STAMP";

    /**
     * 心率数值时间戳
     */
    String KEY_HEART_RATE_TIME_STAMP = "KEY_HEART_RATE_TIME_STAMP";

    /**
     * 血氧数据时间戳
     */
    String KEY_BLOODOXYGEN_TIME_STAMP = "KEY_BLOODOXYGEN_TIME_STAMP";

    /**
     * 温度数据时间戳
     */
    String KEY_TEMPERATURE_TIME_STAMP = "KEY_TEMPERATURE_TIME_STAMP";

    /**
     * Sensor心率开关
     */
    String KEY_FUN_SWITCH_PPG = "KEY_FUN_SWITCH_PPG";

    /**
     * sensor 静息高心率开关
     */
    String KEY_FUN_SWITCH_REST_HIGH_HR = "KEY_FUN_SWITCH_REST_HIGH_HR";

    /**
     * sensor 运动高心率开关
     */
    String KEY_FUN_SWITCH_SPORT_HIGH_HR = "KEY_FUN_SWITCH_SPORT_HIGH_HR";

    /**
     * v1 协议 运动健康 gdpr状态
     */
    String KEY_SWITCH_SPORT_HEALTH_V1_GDPR_STATUS = "KEY_SWITCH_SPORT_HEALTH_V1_GDPR_STATUS";

    /**
     * V2协议，健康功能gdprStatus 状态存储
     */
    String KEY_SWITCH_HEALTH_GDPR_V2_STATUS = "KEY_SWITCH_HEALTH_GDPR_V2_STATUS";

    /**
     * V2协议，运动 gdpr状态存储
     */
    String KEY_SWITCH_SPORT_GDPR_V2_STATUS = "KEY_SWITCH_SPORT_GDPR_V2_STATUS";

    /**
     * 上次的gdpr状态
     */
    String KEY_LAST_GDPR_STATUS = "KEY_LAST_GDPR_STATUS";

    /**
     * 高心率值
     */
    String KEY_HIGH_HEART_RATE = "KEY_HIGH_HEART_RATE";

    /**
     * 运动高心率值
     */
    String KEY_SPORT_HIGH_HEART_RATE = "KEY_SPORT_HIGH_HEART_RATE";

    /**
     * 静息心率值
     */
    String KEY_REST_HEART_RATE = "KEY_REST_HEART_RATE";
}
