/*
 * Water-state path pair for devices with the touch-panel sysfs nodes; WaterStateManager picks it
 * only when both nodes exist.
 */
package com.brirevan.i3launcher;

public class TpWaterStatePaths extends WaterStatePaths {
    public TpWaterStatePaths(){
        super();
        setWaterStatePath(WaterStatePathConstants.TpPathConstants.WATER_STATE_PATH);
        setPdWaterStatePath(WaterStatePathConstants.TpPathConstants.PD_WATER_STATE_PATH);

    }
}
