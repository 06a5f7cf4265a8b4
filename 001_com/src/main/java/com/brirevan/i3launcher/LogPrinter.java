package com.brirevan.i3launcher;

/**
 * 日志输出目标
 */
public interface LogPrinter {

    /**
     * @param level 日志等级（性能监控中为监测类型，见 MonitorTypes）
     */
    void print(int level, String tag, String message);
}
