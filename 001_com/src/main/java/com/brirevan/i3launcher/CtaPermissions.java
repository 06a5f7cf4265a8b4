/*
 * Reads system properties through SystemPropertyHelper to tell which auth variant the build is and
 * whether the cta permission flag is on. The auth string is cached once at class load, so isCta,
 * isCmcc, isCu and isCt only compare that string, while the permission flag is cached but
 * refreshed and written below.
 */
package com.brirevan.i3launcher;

public class CtaPermissions {
    private static final int DEFAULT_FLAG = 1;

    /**
     * Read once; a property change after class load is not seen by the variant checks.
     */
    private static final String authType = SystemPropertyHelper.getString("ro.build.version.auth", "");

    private static boolean ctaPermission = SystemPropertyHelper.getBoolean("persist.sys.cta.permission", false);

    /**
     * 是否cta版本
     *
     * @return
     */
    public static boolean isCta() {
        return "cta".equals(authType) ? true : false;
    }
    /**
     * 是否cmcc版本
     *
     * @return
     */
    public static boolean isCmcc() {
        return "cmcc".equals(authType) ? true : false;
    }

    /**
     * 是否中国联通版本(CU)
     *
     * @return
     */
    public static boolean isCu() {
        return "cu".equals(authType) ? true : false;
    }
    /**
     * 是否中国电信版本(CT)
     *
     * @return
     */
    public static boolean isCt() {
        return "ct".equals(authType) ? true : false;
    }

    /**
     * 是否cta版本的权限系统
     *
     * @return
     */
    public static boolean isCtaPermission() {
        // Only a false cached value is re-read, so once true it stays true until
        // setCtaPermission(false) is called.
        if (!ctaPermission) {
            ctaPermission =
                    SystemPropertyHelper.getBoolean("persist.sys.cta.permission", false);
        }
        return ctaPermission;
    }

    /**
     * 设置是否cta版本的权限系统
     *
     * @param cta
     */
    public static void setCtaPermission(boolean cta) {
        // The cache is updated before the property write, so isCtaPermission returns the new value
        // even if the write does not persist.
        ctaPermission = cta;
        SystemPropertyHelper.setBooleanProperty("persist.sys.cta.permission", ctaPermission);
    }

    /**
     * 是否是cta版本一代  通过ctaversion配置区分
     *
     * @return
     */
    public static boolean isCtaVersionOne() {
        return SystemPropertyHelper.getInt("ro.xtc.ctaversion", 0) == 1;
    }

}
