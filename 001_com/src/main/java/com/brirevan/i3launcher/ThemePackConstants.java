/*
 * Theme pack preference names and keys, the change and change-over broadcast actions, and the
 * theme pack folder under the vendor theme root.
 */
package com.brirevan.i3launcher;

public interface ThemePackConstants {
    String initThemePackageKey = "INIT_THEME_PACKAGE";
    String currentThemePackageSpName = "SP_CURRENT_THEME_PACKAGE";
    String themePackChangeAction = "com.brirevan.i3launcher.action.THEME_PACK_CHANGE";
    String themePackChangeOverAction = "com.brirevan.i3launcher.action.THEME_PACK_CHANGE_OVER";
    String themePackConfigSpName = "THEME_PACK_CONFIG";
    String lastAppliedThemePackKey = "LAST_APPLY_THEME_PACK";
    /**
     * No trailing slash, unlike BackgroundConstants.themePackDir, which names the same folder with
     * one.
     */
    String themePackDirPath = ThemePaths.rootThemeDir + "theme_pack";
}
