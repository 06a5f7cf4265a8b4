package com.brirevan.bigdata.collector.config;

/**
 * odex 崩溃收集的配置（开关 3351 的配置串，JSON）
 */
public class OdexConfig {
}
