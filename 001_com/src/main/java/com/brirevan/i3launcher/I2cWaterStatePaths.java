/*
 * Water-state path pair for devices with the I2C sysfs nodes; WaterStateManager picks it when the
 * touch-panel nodes are not both present.
 */
package com.brirevan.i3launcher;

public class I2cWaterStatePaths extends WaterStatePaths {
    public I2cWaterStatePaths() {
        super();
        setWaterStatePath(WaterStatePathConstants.I2cPathConstants.WATER_STATE_PATH);
        setPdWaterStatePath(WaterStatePathConstants.I2cPathConstants.PD_WATER_STATE_PATH);
    }
}
