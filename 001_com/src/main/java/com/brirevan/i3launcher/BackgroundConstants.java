/*
 * Names for background settings: preference files and key, the change broadcast action, and the
 * parts of background image file names.
 */
package com.brirevan.i3launcher;

import android.os.Environment;

public interface BackgroundConstants {
    String lastBackgroundSpName = "sp_last_background_config_in_themepackage_or_wallpaper";
    String backgroundSpName = "sp_background_config";
    String backgroundChangeAction = "com.brirevan.i3launcher.action.BACKGROUND_CHANGE";
    String backgroundConfigKey = "background_config";
    String appBackgroundFileName = "app_fragment_background.png";
    String backgroundDirName = "background";
    String backgroundFilePrefix = "bg_";
    String pngExtension = ".png";
    /**
     * Resolved once, when the interface's fields are first initialized, from the external storage
     * root at that moment.
     */
    String externalThemePackDir = Environment.getExternalStorageDirectory().getPath() + "/xtc/themepackage/";
    String themePackDir = ThemePaths.rootThemeDir + "theme_pack/";
}
