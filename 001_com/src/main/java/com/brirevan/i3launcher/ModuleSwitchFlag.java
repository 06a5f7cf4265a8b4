package com.brirevan.i3launcher;

/**
 * 全网开关 2581 的当前值（显示为开时为 true），由 SpecialModuleSwitchHandler 写入
 */
public class ModuleSwitchFlag {

    public static volatile boolean enabled;
}
