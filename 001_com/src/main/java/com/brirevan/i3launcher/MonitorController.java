package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 性能监控的测试开关（MonitorReceiver 的三个动作）：启动/停止全部监控，导出（写出）已缓存的日志
 */
public class MonitorController {

    private static final String TAG = "MonitorController";
    /**
     * 与 MonitorReceiver.PROPERTY_MONITOR_RUNNING 相同的系统属性
     */
    private static final String PROPERTY_MONITOR_RUNNING = "sys.monitor.state.running";

    public static void start() {
        MonitorManager.getInstance().startAllMonitors();
        SystemProperties.set(PROPERTY_MONITOR_RUNNING, "true");
        Logger.info(TAG, "monitors started");
    }

    public static void stop() {
        MonitorManager.getInstance().stopAllMonitors();
        SystemProperties.set(PROPERTY_MONITOR_RUNNING, "false");
        Logger.info(TAG, "monitors stopped");
    }

    public static void dump() {
        Logger.info(TAG, "dump monitor logs");
        Logger.flush();
    }
}
