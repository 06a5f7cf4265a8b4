/*
 * Static check that compares a caller's OS type string with the ostype system property read
 * through SystemPropertyHelper.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

/**
 * OS类型检测器
 * - 检测是否为主系统类型
 *
 */
public class PrimaryOsChecker {
    /**
     * 判断是否为主系统类型
     * - 空OS类型默认视为主系统
     * - 检查OS类型是否包含系统属性中的主系统标识
     *
     * @param osType 系统类型字符串
     * @return 是否为主系统类型
     */
    public static boolean isPrimaryOsType(String osType) {
        if (TextUtils.isEmpty(osType)) {
            return true;
        }

        String systemOsType = SystemPropertyHelper.getString("persist.sys.ostype", "primary");
        // A substring test, not equality: with the property "primary", both "primary,secondary"
        // and "notprimary" match.
        return osType.contains(systemOsType);
    }
}
