/*
 * Abstract default config whose apply hook MonitorConfig2 runs during construction.
 */
package com.brirevan.i3launcher;

import com.brirevan.snmonitor.collector.config.IDefaultConfig;

public abstract class ConfigInitializer implements IDefaultConfig {

    public abstract void apply();

}
