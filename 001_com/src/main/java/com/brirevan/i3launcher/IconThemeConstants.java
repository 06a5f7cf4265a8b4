/*
 * Icon theme constants: preference names and keys, the icon change broadcast action, separators,
 * overlay image names, the launcher theme system property, numeric result codes, and theme name
 * strings.
 */
package com.brirevan.i3launcher;

/**
 * 图标主题相关常量
 *
 */
public interface IconThemeConstants {
    String currentIconSpName = "sp_current_icon";
    String themeStoreConfigSpName = "theme_store_config";
    String themeStoreConfigKey = "theme_store_config";
    String iconChangeAction = "com.brirevan.i3launcher.action.ICON_CHANGE";
    String iconConfigKey = "icon_config";
    String hashSeparator = "#";
    String underscoreSeparator = "_";
    String iconCoverName = "icon_cover.png";
    String iconClipName = "icon_clip.png";
    String launcherThemeProperty = "persist.sys.launcher.theme";

    /**
     * Values cover every integer from -2 to 11, plus 10000 and 10001. The names only spell out the
     * number, so compare against these fields rather than repeating literals.
     */
    interface IconResultCodes {
        int codeMinusTwo = -2;
        int codeMinusOne = -1;
        int codeZero = 0;
        int codeOne = 1;
        int codeTwo = 2;
        int codeThree = 3;
        int codeFour = 4;
        int codeFive = 5;
        int codeSix = 6;
        int codeSeven = 7;
        int codeEight = 8;
        int codeNine = 9;
        int codeTen = 10;
        int codeEleven = 11;
        int codeTenThousand = 10000;
        int codeTenThousandOne = 10001;
    }

    /**
     * Exact, case-sensitive strings that must match the identifiers they are compared with.
     */
    interface ThemeNames {
        String themeAesthetics = "ThemeAesthetics";
        String themeBlackCool = "ThemeBlackCool";
        String themeBullFly = "ThemeBullFly";
        String themeIronMan = "ThemeIronMan";
        String themeStartsInMidNight = "ThemeStartsInMidNight";
        String themeFrozen2 = "ThemeFrozen2";
        String themeSpider = "ThemeSpider";
        String themePhantom = "ThemePhantom";
        String themeYouth = "ThemeYouth";
        String themeFrozen = "ThemeFrozen";
        String themeCool = "ThemeCool";
        String themeTechnology = "ThemeTechnology";
    }
}
