package com.brirevan.i3launcher;

/**
 * 模块化管理的配置（默认配置）
 */
public class ModuleConfig {
}
