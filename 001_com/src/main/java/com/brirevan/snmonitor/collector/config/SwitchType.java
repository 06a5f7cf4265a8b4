/*
 * Source-retained int constants that pick which section DynamicConfigImpl.setConfig updates;
 * SWITCH_ALL replaces the whole config.
 */
package com.brirevan.snmonitor.collector.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SwitchType {

    /**
     * 整体开关
     */
    int SWITCH_ALL = 0;
    /**
     * trace 的开关
     */
    int SWITCH_TRACE = 1;
    /**
     * http 的开关
     */
    int SWITCH_HTTP = 2;
    /**
     * 内存检测的开关
     */
    int SWITCH_MEMORY_LEAK = 3;
}
