package com.brirevan.i3launcher;

/**
 * 主题内容提供者相关常量
 *
 */
public interface ThemeProviderConstants {
    int matchContentScheme = 1;
    String contentScheme = "content://";
    int matchRootPath = 2;
    String pathSeparator = "/";
    int matchAuthority = 3;
    String themeAuthority = "com.brirevan.themelib.server.current_theme";
    int matchLauncherTheme = 4;
    String launcherThemePath = "launcherTheme";
    int matchWallpaper = 5;
    String wallpaperPath = "wallpaper";
    int matchCharge = 6;
    String chargePath = "charge";
    int matchPackage = 7;
    String packagePath = "package";
    int matchIcons = 8;
    String iconsPath = "icons";
    /**
     * dialPath, supportThemePackPath, launcherFunctionVersionPath and configPath have no match
     * code, and configPath has no full URI.
     */
    String dialPath = "dial";
    String supportThemePackPath = "supportThemePack";
    String launcherFunctionVersionPath = "launcher_function_version";
    String launcherThemeUri = contentScheme + themeAuthority + pathSeparator + launcherThemePath;
    String wallpaperUri = contentScheme + themeAuthority + pathSeparator + wallpaperPath;
    String chargeUri = contentScheme + themeAuthority + pathSeparator + chargePath;
    String packageUri = contentScheme + themeAuthority + pathSeparator + packagePath;
    String iconsUri = contentScheme + themeAuthority + pathSeparator + iconsPath;
    String dialUri = contentScheme + themeAuthority + pathSeparator + dialPath;
    String supportThemePackUri = contentScheme + themeAuthority + pathSeparator + supportThemePackPath;
    String launcherFunctionVersionUri = contentScheme + themeAuthority + pathSeparator + launcherFunctionVersionPath;
    String configPath = "config";

}
