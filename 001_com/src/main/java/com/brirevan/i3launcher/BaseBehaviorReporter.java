package com.brirevan.i3launcher;

/**
 * 行为数据日志的基类。
 *
 */
public class BaseBehaviorReporter {
    /**
     * 模块名称。
     */
    protected static final String MODULE_NAME = "i3launcher";
}
