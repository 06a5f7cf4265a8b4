package com.brirevan.initservice.other.mode.config.base;

/**
 * Has the same simple name as com.brirevan.initservice.other.mode.config.ModeConfig, so check the
 * import when using either one.
 */
public interface ModeConfig extends IMConfig, LogicModeConfig, SoftConfig {
}
