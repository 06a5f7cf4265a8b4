package com.brirevan.base.sp;

/**
 * 优化信息
 */
public @interface SharedKeyConstants {

    /**
     * <pre>
     * 优化开关
     * </pre>
     */
    String SP_MONITOR_SWITCH = "sp_monitor_switch";

    /**
     * <pre>
     * 监控间隔
     * </pre>
     */
    String SP_MONITOR_DURATION = "sp_monitor_duration";

    /**
     * <pre>
     * 重置时间
     * </pre>
     */
    String SP_MONITOR_RESET = "sp_monitor_reset";

    /**
     * <pre>
     * 截止时间
     * </pre>
     */
    String SP_MONITOR_DEADLINE_TIME = "sp_monitor_deadline_time";

}
