/*
 * Fixed sysfs locations of the water-state and PD water-state files for the two detection methods;
 * WaterStateManager probes the touch-panel pair to choose between them.
 */
package com.brirevan.i3launcher;

/**
 * Desc: 防水检测文件路径常量
 *
 */
public interface WaterStatePathConstants {

    interface I2cPathConstants {

        String WATER_STATE_PATH = "/sys/devices/platform/soc/78b9000.i2c/i2c-5/5-0024/waterstate";
        String PD_WATER_STATE_PATH = "/sys/devices/platform/soc/78b9000.i2c/i2c-5/5-0024/pdwaterstate";
    }

    interface TpPathConstants {
        String WATER_STATE_PATH = "/sys/class/xtc/tp/waterstate";
        String PD_WATER_STATE_PATH = "/sys/class/xtc/tp/pdwaterstate";
    }

}
