/*
 * Lazily creates one process-wide manager that chooses the water-state path set once, by checking
 * which sysfs nodes exist, and hands it out through getWaterStatePaths.
 */
package com.brirevan.i3launcher;

import com.brirevan.utils.storage.FileUtils;

import java.util.concurrent.atomic.AtomicReference;

public class WaterStateManager {

    private WaterStatePaths waterStatePaths;
    private static final AtomicReference<WaterStateManager> INSTANCE = new AtomicReference<>();

    /**
     * Both touch-panel nodes must exist to choose them. If either is missing, the I2C paths are
     * used without checking that those exist.
     */
    private WaterStateManager() {
        //1 tp方式 2 i2c方式
        if (FileUtils.isFileExists(WaterStatePathConstants.TpPathConstants.PD_WATER_STATE_PATH) &&
                FileUtils.isFileExists(WaterStatePathConstants.TpPathConstants.WATER_STATE_PATH)) {
            waterStatePaths = new TpWaterStatePaths();
        } else {
            waterStatePaths = new I2cWaterStatePaths();
        }
    }

    public static WaterStateManager getInstance() {
        WaterStateManager waterStateManager;
        // Lock-free lazy init: racing threads may each build an instance, but compareAndSet stores
        // only the first. The others loop, see it and return the stored one.
        while ((waterStateManager = INSTANCE.get()) == null) {
            waterStateManager = new WaterStateManager();
            if (INSTANCE.compareAndSet(null, waterStateManager)) {
                return waterStateManager;
            }
        }
        return waterStateManager;
    }

    public WaterStatePaths getWaterStatePaths() {
        return waterStatePaths;
    }
}
