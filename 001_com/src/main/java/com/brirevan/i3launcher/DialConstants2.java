/*
 * Dial constants grouped into nested interfaces: preference keys for the current dial, mode and
 * status codes, file names and vendor paths, and broadcast actions with their extra keys.
 */
package com.brirevan.i3launcher;

import android.os.Environment;

/**
 * 表盘常量接口
 *
 */
public interface DialConstants2 {

    interface CurrentDialKeys {
        String currentUseDialKey = "current_use_dial";
        String currentDialBeanKey = "current_dial_bean";
    }

    interface DialModes {
        int dialModeOne = 1;
        int dialModeTwo = 2;
    }

    interface DialStatusCodes {
        int statusNegativeTwo = -2;
        int statusNegativeOne = -1;
        int statusOne = 1;
        int statusTwo = 2;
        int statusThree = 3;
        int statusFour = 4;
        int statusSix = 6;
        int statusSeven = 7;
        int statusEight = 8;
    }

    interface DialPaths {
        /**
         * dialDirName and bgImageName include their own slashes, so they can be appended to a
         * directory path without another separator.
         */
        String dialDirName = "/dial/";
        String bgImageName = "/bg.png";
        String allBackgroundKey = "all_background";
        String pngExtension = ".png";
        String clExtension = ".cl";
        String dexExtension = ".dex";
        String externalDialDir = Environment.getExternalStorageDirectory().getPath() + "/xtc/dial/";
        String vendorThemeDir = ThemePaths.rootThemeDir;
        String vendorThemeResDir = vendorThemeDir + "res/";
        /**
         * Has no trailing slash, so dialConfigJsonPath supplies "/config.json" itself. The string
         * equals ThemePackConstants.themePackDirPath.
         */
        String vendorThemePackDir = vendorThemeDir + "theme_pack";
        String dialConfigJsonPath = vendorThemePackDir + "/config.json";
    }

    /**
     * Codes and string keys are interleaved, and codes repeat: 1 is both clockChangeActionCode and
     * changeReasonCode, so a code alone doesn't tell which key it goes with.
     */
    interface DialBroadcastKeys {
        int clockChangeActionCode = 1;
        String clockChangeBroadcastAction = "com.brirevan.dialstore.action.CLOCK_CHANGE";
        int removeCacheCode = 2;
        String removeDialCacheAction = "com.brirevan.dialstore.action.REMOVE_DIAL_CACHE";
        int clockStatusCode = 3;
        String clockChangeStatusKey = "clock_change_status";
        int extraDataCode = 4;
        String extraDialDataKey = "extra_dial_data";
        int settingClockCode = 0;
        String settingClockChangeAction = "com.brirevan.setting.action.CLOCK_CHANGE";
        int changeReasonCode = 1;
        String changeReasonKey = "changeReason";
        int dialTypeCode = 2;
        String dialTypeKey = "dialType";
        String dialNameKey = "dialName";
        String dialDirKey = "dialDir";
        String sourceNameKey = "sourceName";
        String noCacheKey = "noCache";
    }

}
