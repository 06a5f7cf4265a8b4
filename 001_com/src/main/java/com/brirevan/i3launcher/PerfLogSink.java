package com.brirevan.i3launcher;

/**
 * 性能监控日志的出口：PerformanceMonitor.start 注册文件打印器，LogUtils 按监测类型写入
 */
class PerfLogSink {

    private static volatile LogConfig config;
    private static volatile LogPrinter printer;

    static void register(LogConfig logConfig, LogPrinter logPrinter) {
        config = logConfig;
        printer = logPrinter;
    }

    /**
     * 未注册时丢弃
     */
    static void record(int type, String msg) {
        LogPrinter current = printer;
        if (current == null) {
            return;
        }
        current.print(type, config.tag, msg);
    }
}
