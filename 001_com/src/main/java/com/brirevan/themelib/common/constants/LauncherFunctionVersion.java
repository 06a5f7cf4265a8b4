package com.brirevan.themelib.common.constants;

/**
 * Used only as a holder for int constants. It declares no elements.
 */
public @interface LauncherFunctionVersion {

    /**
     * launcher 自己处理主题包切换
     */
    int LAUNCHER_SUPPORT_CHANGE_THEME_PACK_BY_SERVICE = 1;
}
