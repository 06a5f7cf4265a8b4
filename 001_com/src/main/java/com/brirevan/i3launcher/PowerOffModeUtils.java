/*
 * Reports whether the device is in shutdown-position power-off mode, which requires both the
 * product and the boot power-off properties to equal "shutdown-position".
 */
package com.brirevan.i3launcher;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * @desc 关机模式相关的工具
 */

public class PowerOffModeUtils {

    /**
     * 声明关机模式
     */
    private static final String SHUTDOWN_POSITION_MODE        = "shutdown-position";

    /**
     * 平台层声明的关机模式
     */
    private static final String PRODUCT_POFF_MODE_PROP        = "ro.product.xtc.poffmode";

    /**
     * 平台层声明的关机模式
     */
    private static final String BOOT_POFF_MODE_PROP        = "ro.boot.xtc.poffmode";

    /**
     * 是否是关机返回定位关机模式
     */
    public static boolean isShutdownPositionMode() {

        // The product property is checked first; a missing property reads as the empty default and
        // returns false without the boot property being read.
        if (!SHUTDOWN_POSITION_MODE.equals(getSystemProperty(PRODUCT_POFF_MODE_PROP, "")))
        {
            return false;
        }

        return SHUTDOWN_POSITION_MODE.equals(getSystemProperty(BOOT_POFF_MODE_PROP, ""));

    }

    public static String getSystemProperty(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
