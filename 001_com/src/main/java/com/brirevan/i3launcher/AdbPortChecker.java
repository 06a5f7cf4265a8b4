/*
 * Maps one integer system property, read through SystemPropertyHelper, to a yes/no answer.
 */
package com.brirevan.i3launcher;

/**
 * 用于检查adb over port是否已开启
 *
 */
public class AdbPortChecker {
    private static final String ADB_PORT_PROPERTY = "persist.sys.xtc.adb_port";
    
    private static final int ADB_ENABLED = 1;
    private static final int ADB_DISABLED = 0;

    /**
     * 检查adb over port监听是否已开启
     * @return true表示已开启, false表示未开启
     */
    public static boolean isAdbOverPortEnabled() {
        int value = SystemPropertyHelper.getInt(ADB_PORT_PROPERTY, ADB_DISABLED);
        // Only exactly 1 counts as on; an unset property reads as 0, and values such as 2 also
        // give false.
        return value == ADB_ENABLED;
    }
}
