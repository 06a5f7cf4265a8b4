package com.brirevan.ultraframework.app.apm;

/**
 * @description: UI监控结果数据的更新事件监听类。（卡顿、启动耗时、流畅度）
 */

public interface UIMonitorListener {
    /**
     * 卡顿数据更新回调
     */
    void onMethodTracerDataChanged(long minMethodCostTime, long maxMethodCostTime,
            long avgMethodCostTime, String minMethodCostTimeScene, String maxMethodCostTimeScene);

    /**
     * 流畅度数据更新回调
     */
    void onFrameTracerDataChanged(int minDropFrame, int maxDropFrame, int avgDropFrame,
            String minDropFrameScene, String maxDropFrameScene, int avgFPS);

    /**
     * 启动耗时更新回调
     */
    void onStartupTracerDataChanged(long minActivityLaunchTime, long maxActivityLaunchTime,
            long avgActivityLaunchTime, String minActivityLaunchTimeScene,
            String maxActivityLaunchTimeScene);

}
