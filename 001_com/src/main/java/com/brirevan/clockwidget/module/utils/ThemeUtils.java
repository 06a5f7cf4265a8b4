/*
 * Caches, in a static flag, whether the installed theme package declares image-sharing support
 * through an integer meta-data entry. Callers load it once with a Context and then query the flag.
 */
package com.brirevan.clockwidget.module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Description : 主题相关的工具类.
 */
public class ThemeUtils {

    /**
     * False until a load finds the meta-data value equal to SUPPORT_SHARE_IMAGE. A failed lookup
     * of the theme package leaves the previous value unchanged.
     */
    private static boolean shareImageSupported;

    /**
     * 读取主题应用的 meta-data, 判断主题是否支持分享图片
     */
    public static void loadShareImageSupport(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(ThemeConstants.PACKAGE_NAME_THEME, PackageManager.GET_META_DATA);
            shareImageSupported = appInfo.metaData != null && (ThemeConstants.SUPPORT_SHARE_IMAGE ==
                    appInfo.metaData.getInt(ThemeConstants.IS_THEME_SUPPORT_SHARE_IMAGE));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @interface ThemeConstants {
        String IS_THEME_SUPPORT_SHARE_IMAGE = "com.brirevan.theme.diy_support_share_image";
        String PACKAGE_NAME_THEME = "com.brirevan.theme";
        int SUPPORT_SHARE_IMAGE = 1; //1表示支持获取图片分享
    }

    public static boolean isShareImageSupported() {
        return shareImageSupported;
    }
}
