package com.brirevan.ultraframework.app.apm;

/**
 * @Description: 超过阈值事件的类型值
 */
public class APMOverThresholdEventType {
    /**
     * 方法耗时
     */
    public static final int TYPE_METHOD_COST_TIME = 1;

    /**
     * 丢帧阈值
     */
    public static final int TYPE_DROP_FRAME = 2;

    /**
     * Activity启动时间
     */
    public static final int TYPE_ACTIVITY_LAUNCH_TIME = 3;

    /**
     * 主线程SQL
     */
    public static final int TYPE_MAIN_THREAD_SQL_COST_TIME = 4;

}
