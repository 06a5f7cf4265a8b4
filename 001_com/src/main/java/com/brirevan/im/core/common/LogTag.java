package com.brirevan.im.core.common;

/**
 * IM 模块的日志 TAG：统一加前缀，便于过滤 IM 相关日志
 */
public class LogTag {
    private static final String PREFIX = "IM_";

    public static String tag(String name) {
        return PREFIX + name;
    }
}
