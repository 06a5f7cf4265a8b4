/*
 * Adds nothing to the base; it carries only the inherited deadline, reset and enable settings.
 */
package com.brirevan.snmonitor.collector.config;

public class ConfigThreadEntity extends ConfigCommonEntity {

}
