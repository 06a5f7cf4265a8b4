/*
 * Resolves the file path of a dial's background image from its DialConfig, choosing a rule by
 * clock type. Types 3 and 6 pick an indexed photo remembered in ClockDialSettings. When that file
 * is missing they fall back to all_background.png and reset the stored index to 0. Type 2 uses
 * all_background.png under the external dial folder, and every other type defers to
 * DialFolderUtils. A null config yields null.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.themelib.common.dial.DialConfig;

import java.io.File;

public class DialBackgroundPaths {
    private static final String TAG = "DialBgFolder";

    /**
     * 获取背景图片路径
     */
    public static String getPhotoBackgroundPath(Context context, DialConfig dialConfig) {
        if (dialConfig == null) {
            return null;
        }
        String sourceName = dialConfig.getSourceName();
        String backgroundPath;
        if (dialConfig.getClockType() == 3) {
            backgroundPath = getBackgroundPathForIndex(context, dialConfig);
        } else if (dialConfig.getClockType() == 2) {
            // Example: type 2 with source name X yields EXTERNAL_DIAL_PATH +
            // "X/all_background.png". Nothing checks that the file exists.
            backgroundPath = DialConstants.EXTERNAL_DIAL_PATH + sourceName
                    + File.separator + "all_background.png";
        } else if (dialConfig.getClockType() == 6) {
            backgroundPath = getBackgroundPath(context, dialConfig);
        } else {
            backgroundPath = DialFolderUtils.getBackgroundPath(dialConfig);
        }
        Logger.info(TAG, "getPhotoBackgroundPath:" + backgroundPath + ", type : " +
                dialConfig.getClockType() + ", sourceName : " + dialConfig.getSourceName());
        return backgroundPath;
    }

    /**
     * 获取 type 6 自定义照片表盘路径
     */
    public static String getBackgroundPath(Context context, DialConfig dialConfig) {
        String galleryQualifier = DialConstants.EXTERNAL_DIAL_PATH + dialConfig.getSourceName() + File.separator;
        boolean hasShow;
        int index = ClockDialSettings.getCustomPhotoDial(context);
        String defaultPath;
        // Index 0 maps to the unnumbered file; index 2 maps to all_background2.png.
        if (index == 0) {
            defaultPath = galleryQualifier + "all_background.png";
        } else {
            defaultPath = galleryQualifier + "all_background" + index + ".png";
        }
        hasShow = new File(defaultPath).exists();
        // A missing indexed file resets the saved custom index to 0, so the next call starts from
        // the plain background.
        if (!hasShow) {
            defaultPath = galleryQualifier + "all_background.png";
            ClockDialSettings.saveCustomPhotoDial(context, 0);
        }
        //没有自定义照片也找不到默认照片，找兼容
        hasShow = new File(defaultPath).exists();
        // If even the plain file is absent, default_main.png is returned and its existence is not
        // checked.
        if (!hasShow) {
            defaultPath = galleryQualifier + "default_main.png";
            ClockDialSettings.saveCustomPhotoDial(context, 0);
        }
        return defaultPath;
    }
    /**
     * 获取type 3 自定义照片表盘路径
     * @return 获取到的(type==3的)路径
     */
    public static String getBackgroundPathForIndex(Context context, DialConfig dialConfig) {
        String galleryQualifier = DialConstants.EXTERNAL_DIAL_PATH + dialConfig.getSourceName() + File.separator;
        boolean hasShow;
        int index = ClockDialSettings.getMultiPhotoDial(context);
        String defaultPath;
        if (index == 0) {
            defaultPath = galleryQualifier + "all_background.png";
        } else {
            defaultPath = galleryQualifier + "all_background" + index + ".png";
        }
        hasShow = new File(defaultPath).exists();
        // This method has no default_main.png fallback, so the returned plain path may name a file
        // that does not exist.
        if (!hasShow) {
            defaultPath = galleryQualifier + "all_background.png";
            ClockDialSettings.saveMultiPhotoDial(context, 0);
        }
        return defaultPath;
    }
}
