package com.brirevan.i3launcher;

/**
 * 数据上报的调试日志开关，默认关闭
 */
public class DebugConfig {

    public static boolean enabled = false;
}
