/*
 * Empty marker interface in the config package, with no members to implement.
 */
package com.brirevan.snmonitor.collector.config;

public interface IDefaultConfig {
}
