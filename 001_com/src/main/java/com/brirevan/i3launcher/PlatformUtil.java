package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 手表芯片平台：展锐（SPRD/Unisoc）平台的部分资源需要单独适配
 */
public class PlatformUtil {

    /** 展锐平台 */
    public static final int PLATFORM_SPRD = 1;
    /** 其他平台 */
    public static final int PLATFORM_OTHER = 0;

    /**
     * 由系统属性 ro.soc.manufacturer 与 ro.board.platform（如 sp9863a、ums312）判断
     */
    public static int getPlatformType(Context context) {
        String manufacturer = SystemPropertyHelper.getString("ro.soc.manufacturer", "");
        String platform = SystemPropertyHelper.getString("ro.board.platform", "").toLowerCase();
        if (ChipVendors.UNISOC.equalsIgnoreCase(manufacturer) || "Spreadtrum".equalsIgnoreCase(manufacturer)
                || platform.startsWith("sp") || platform.startsWith("sc") || platform.startsWith("ums")) {
            return PLATFORM_SPRD;
        }
        return PLATFORM_OTHER;
    }
}
